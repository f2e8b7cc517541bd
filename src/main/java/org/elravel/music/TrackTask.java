/*
 * Conditional task that, when executed with its entry as condition, opens the entry's stream and
 * builds a player chosen by the entry's file name. The player is set to the manager's volume and
 * played. Calling stop() before execution prevents playback, and volume changes made before then
 * are dropped, since execute reads the manager's volume instead.
 */
package org.elravel.music;

import java.io.BufferedInputStream;

import net.elravel.util.Condition;

import org.elravel.pokemon.cache.EntryHandle;

public class TrackTask extends BasePlayer {

    private final MusicManager manager;

    private final EntryHandle source;

    private DelegatingPlayer player;

    private boolean stopped = false;

    public TrackTask(MusicManager manager, EntryHandle source) {
        super(source);
        this.manager = manager;
        this.source = source;
    }

    @Override
    public void execute(Condition[] es) {
        if (stopped) {
            return;
        }
        try {
            // Errors while opening or playing are printed, and the task then plays nothing.
            player = new DelegatingPlayer(source.getFileName(), new BufferedInputStream(source.openStream()));
            player.setVolume(manager.getVolume());
            play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void stop() {
        stopped = true;
        if (player != null) {
            player.stop();
        }
    }

    public void setVolume(int level) {
        if (player != null) {
            player.setVolume(level);
        }
    }

}
