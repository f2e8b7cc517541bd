/*
 * A player that is also a conditional task, built from the given conditions.
 */
package org.elravel.music;

import net.elravel.util.Condition;
import net.elravel.util.ConditionalTask;

abstract class BasePlayer extends ConditionalTask implements AudioPlayer {

    public BasePlayer(Condition... es) {
        super(es);
    }
}
