/*
 * Holds the stream and the stored volume percent that subclasses read in play(); the volume starts
 * at 100, meaning full level.
 */
package org.elravel.music;

import java.io.BufferedInputStream;

abstract class AbstractPlayer implements AudioPlayer {

    protected final BufferedInputStream stream;

    protected int volume = 100;

    AbstractPlayer(BufferedInputStream stream) {
        this.stream = stream;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
