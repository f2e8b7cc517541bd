/*
 * Plays an MP3 stream with a JLayer player on a separate thread. It turns the stored volume
 * percent into a line gain when play starts and whenever the volume changes.
 */
package org.elravel.music;

import java.io.BufferedInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.Player;

public class Mp3Player extends AbstractPlayer {

    private Player player;

    Mp3Player(BufferedInputStream stream) {
        super(stream);
    }

    public void play() {
        try {
            final Player player = new Player(stream);
            this.player = player;
            // The player's play() blocks until the stream ends, so it runs on its own thread and
            // this method returns at once.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        player.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            if (volume != 100) {
                // Volume 50 gives (1 - 0.5) * -33.3 = -16.65 dB.
                float gain = (1 - ((float) volume / 100)) * -33.3f;
                this.player.setLineGain(gain);
            }
        } catch (JavaLayerException ex) {
            Logger.getLogger(Mp3Player.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void stop() {
        player.close();
    }

    @Override
    public void setVolume(int level) {
        super.setVolume(level);
        if (player == null) {
            return;
        }
        // maps 100% to 0 dB and 0% to -33.3 dB
        player.setLineGain((1 - ((float) volume / 100)) * -33.3f);
        System.out.println("MP3 volume: " + volume);
    }

}
