package org.elravel.pokemon.cache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.elravel.util.Condition;

/**
 * A tree node that completes when its entries are present and then every child node completes;
 * children are discovered lazily.
 */
public class LoadNode {

	/**
	 * The source that defines this node.
	 */
	public final LoadSource source;

	private List<Condition> entries;
	private List<LoadNode> children;

	public LoadNode(LoadSource source) throws FileNotFoundException {
		this.source = source;
		entries = new ArrayList<Condition>();
		source.collectEntries(entries);
	}

	/**
	 * The first call after all entries pass builds the children and returns false, so completion
	 * takes at least one more call.
	 */
	public boolean isComplete() throws IOException {
		// Once children exist, only they are checked; this node's entries are not checked again.
		if (children != null) {

			// return true only if all the children are complete.
			for (LoadNode child : children) {
				if (!child.isComplete()) {
					return false;
				}
			}
			return true;

		}

		for (Condition e : entries) {
			if (!e.test()) {
				// if any of the initial entries fail, then the load is not complete.
				return false;
			}
		}

		// all entries are complete; collect the child sources.
		final List<LoadSource> childSources = new ArrayList<LoadSource>();
		source.collectChildren(childSources);

		if (childSources.isEmpty()) {
			// there are no children, and we know the entries.
			return true;
		}

		// create a node for each child source.
		children = new ArrayList<LoadNode>();
		for (LoadSource src : childSources) {
			children.add(new LoadNode(src));
		}

		return false;
	}

}
