/*
 * A LoaderGroup built with 100L and null, which MusicLoader passes to its superclass.
 */
package org.elravel.rs2blitz.client;

import org.elravel.pokemon.cache.LoaderGroup;

class ThrottleTask extends LoaderGroup {
	public ThrottleTask() {
		super(100L, null);
	}
}
