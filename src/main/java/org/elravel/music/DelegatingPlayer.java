/*
 * Picks one concrete player when constructed and forwards play, stop and volume calls to it. With
 * no match, each call does nothing beyond printing the volume line.
 */
package org.elravel.music;

import java.io.BufferedInputStream;
import java.util.Locale;

// Chooses the player by the file's extension, in any case; another extension has no player and
// plays nothing.
class DelegatingPlayer implements AudioPlayer {

    private final String path;

    private final BufferedInputStream stream;

    private AudioPlayer delegate;

    public DelegatingPlayer(String path, BufferedInputStream stream) {
        this.path = path;
        this.stream = stream;
        // A fixed locale keeps lower-casing the same under any default locale, so "TRACK.MID" ends
        // in "mid".
        String name = path.toLowerCase(Locale.ENGLISH);
        if (name.endsWith("mp3")) {
            delegate = new Mp3Player(stream);
        } else if (name.endsWith("mid") || name.endsWith("midi")) {
            delegate = new MidiPlayer(stream);
        }
    }

    public void play() {
        if (delegate != null) {
            delegate.play();
        }
    }

    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    public void setVolume(int level) {
        System.out.println("Attempting to set volume to " + level);
        if (delegate != null) {
            delegate.setVolume(level);
        }
    }

}
