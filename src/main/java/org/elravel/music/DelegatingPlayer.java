package org.elravel.music;

import java.io.BufferedInputStream;

// Chooses the player by the file's extension.
class DelegatingPlayer implements AudioPlayer {

    private final String path;

    private final BufferedInputStream stream;

    private AudioPlayer delegate;

    public DelegatingPlayer(String path, BufferedInputStream stream) {
        this.path = path;
        this.stream = stream;
        if (path.endsWith("mp3")) {
            delegate = new Mp3Player(stream);
        } else if (path.endsWith("mid") || path.endsWith("midi")) {
            delegate = new MidiPlayer(stream);
        }
    }

    public void play() {
        delegate.play();
    }

    public void stop() {
        delegate.stop();
    }

    public void setVolume(int level) {
        System.out.println("Attempting to set volume to " + level);
        delegate.setVolume(level);
    }

}
