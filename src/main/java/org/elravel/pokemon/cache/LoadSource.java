package org.elravel.pokemon.cache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;

import net.elravel.util.Condition;

/**
 * A source from which working set information can be determined.
 *
 */
public interface LoadSource {

	/**
	 * Collects any child sources needed to be checked for completion.
	 *
	 * @param nodes The list that will contain the child sources.
	 */
	void collectChildren(Collection<LoadSource> nodes) throws IOException;

	/**
	 * Collects any entries associated to the source.
	 *
	 * @param handles The list that will contain the entries associated to this
	 * source.
	 */
	void collectEntries(Collection<Condition> handles) throws FileNotFoundException;

}
