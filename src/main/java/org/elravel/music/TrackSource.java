/*
 * Load source that offers one track entry as its only condition and has no child sources;
 * MusicManager adds it when a play asks to register.
 */
package org.elravel.music;

import java.util.Collection;

import net.elravel.util.Condition;

import org.elravel.pokemon.cache.EntryHandle;
import org.elravel.pokemon.cache.LoadSource;

public class TrackSource implements LoadSource {

    private final EntryHandle source;

    TrackSource(EntryHandle source) {
        this.source = source;
    }

    @Override
    public void collectChildren(Collection<LoadSource> collection) {
    }

    @Override
    public void collectEntries(Collection<Condition> collection) {
        collection.add(source);
    }

}
