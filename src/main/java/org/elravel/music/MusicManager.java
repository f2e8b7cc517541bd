/*
 * Loads a track index as a load source and plays tracks or files by swapping the current player.
 * collectEntries registers the index entry, and collectChildren, which needs that entry, parses it
 * into an id-to-track map. The play methods, synchronized on one lock, either stop the old player
 * or, with fading on, start a FadeTask. When the fade ends it calls fadeOut, which restores the
 * volume and runs the newest pending play. current records what resume replays.
 */
package org.elravel.music;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import net.elravel.scheduler.AbstractTimedEvent;
import net.elravel.scheduler.QueueScheduler;
import net.elravel.util.Condition;
import net.elravel.util.ConditionalTask;

import org.elravel.pokemon.cache.EntryHandle;
import org.elravel.pokemon.cache.Fetcher;
import org.elravel.pokemon.cache.LoadSource;
import org.elravel.pokemon.cache.LoaderGroup;

public class MusicManager implements LoadSource {
    // track id, a file path, or -2 after playing from a file
    private Object current = 0;

    protected final Fetcher provider;

    protected final LoaderGroup handler;

    protected final QueueScheduler scheduler;

    /**
     * Set by collectEntries and read by collectChildren, so collectEntries must run first.
     */
    private EntryHandle index;

    /**
     * Null until collectChildren runs; until then playTrack returns without effect.
     */
    private Map<Integer, Track> tracks;

    private AudioPlayer player;

    /**
     * Monitor shared by every play method.
     */
    private final Integer lock = -1;

    private int volume = 100;

    private boolean fadeEnabled = false;

    /**
     * With the 100 ms interval, the fade runs about 25 times before reaching zero.
     */
    private long fadeDuration = 2500L;

    private long fadeInterval = 100L;

    private FadeTask fadeTask;

    /**
     * Only the latest request is kept; a newer play while a fade runs replaces it.
     */
    private Runnable pendingTask;

    public MusicManager(Fetcher provider, LoaderGroup handler, QueueScheduler scheduler) {
        this.provider = provider;
        this.handler = handler;
        this.scheduler = scheduler;
    }

    public void collectChildren(Collection<LoadSource> collection) throws IOException {
        tracks = new HashMap<Integer, Track>();
        byte[] bytes = index.readBytes();
        // the index holds a track id line followed by its path line
        StringTokenizer tokenizer = new StringTokenizer(new String(bytes), "\n");
        while (tokenizer.hasMoreTokens()) {
            // A non-numeric id line or a missing path line throws out of collectChildren.
            Track track = new Track(Integer.parseInt(tokenizer.nextToken().trim()), tokenizer.nextToken().trim());
            tracks.put(track.getTrackId(), track);
        }
    }

    public void resume() throws FileNotFoundException {
        // After the local-file playFile, current is -2, so resume calls playTrack(-2), which
        // returns unless a track has id -2. A path comes from the music-cache playFile.
        if (current instanceof Integer) {
            playTrack((Integer) current);
        } else {
            playFile((String) current, false, false);
        }
    }

    public void playTrack(int trackId) throws FileNotFoundException {
        playTrack(trackId, false);
    }

    public void playTrack(int trackId, boolean register) throws FileNotFoundException {
        playTrack(trackId, register, false);
    }

    public void playFile(String path) throws FileNotFoundException {
        playFile(path, false);
    }

    public void playFile(final String path, boolean register) throws FileNotFoundException {
        synchronized (lock) {
            if (!fadeEnabled) {
                stopPlayer();
            }
            System.out.println("Playing music from path: " + path);
            // Opening the file here makes a missing file throw before anything is scheduled,
            // though with fading off the old player is already stopped.
            final BufferedInputStream stream = new BufferedInputStream(new FileInputStream(path));
            schedule(new Runnable() {
                @Override
                public void run() {
                    player = new DelegatingPlayer(path, stream);
                    player.setVolume(getVolume());
                    player.play();
                }
            });
            current = -2;
        }
    }

    public void playFile(String path, boolean register, boolean skipPlay) throws FileNotFoundException {
        synchronized (lock) {
            if (!fadeEnabled) {
                stopPlayer();
            }
            if (path.startsWith(File.separator)) {
                path = path.substring(1);
            }
            playSource(provider.getEntryByPath("/music/" + path), register, skipPlay, path);
        }
    }

    public void playTrack(int trackId, boolean register, boolean skipPlay) throws FileNotFoundException {
        synchronized (lock) {
            if (tracks == null) {
                return;
            }
            Track track = tracks.get(trackId);
            // An unknown id returns before stopping anything, so the current track keeps playing.
            if (track == null && trackId != -1) {
                return;
            }
            // -1 only stops the current track
            if (!fadeEnabled || trackId == -1) {
                stopPlayer();
            }
            if (trackId == -1) {
                return;
            }
            String path = track.getPath();
            if (path.startsWith(File.separator)) {
                path = path.substring(1);
            }
            playSource(provider.getEntryByPath("/music/" + path), register, skipPlay, trackId);
        }
    }

    private void playSource(final EntryHandle entry, boolean register, boolean skipPlay, Object key) {
        // Registration errors are ignored, so playback still goes ahead.
        if (register) {
            TrackSource source = new TrackSource(entry);
            try {
                handler.addSource(source);
            } catch (Exception e) {
            }
        }
        // skipPlay returns before current changes, so resume still replays the previous key.
        if (skipPlay) {
            return;
        }
        schedule(new Runnable() {
            @Override
            public void run() {
                // The entry is the task's condition, and the TrackTask becomes the player that
                // later fades and stops are sent to.
                player = new TrackTask(MusicManager.this, entry);
                scheduler.schedule((ConditionalTask) player);
            }
        });
        // current is set at once, even when a fade delays the new player.
        current = key;
    }

    // With fading on, the task waits until the current track has faded out.
    private void schedule(Runnable task) {
        if (fadeEnabled && player != null) {
            pendingTask = task;
            // A fade that is still running will run the new pending task when it ends. A finished
            // fade not yet cleared by fadeOut's event is replaced by a new fade.
            if (fadeTask != null) {
                if (!fadeTask.isFinished()) {
                    return;
                }
            }
            fadeTask = new FadeTask(this, fadeDuration, fadeInterval);
            scheduler.schedule(fadeTask);
            return;
        }
        if (player != null) {
            stopPlayer();
        }
        task.run();
    }

    /**
     * Called by FadeTask once the volume reaches zero; target is the volume saved when the fade
     * began or set during it.
     */
    protected void fadeOut(final int target) {
        if (player != null) {
            player.stop();
        }
        // After 500 ms, the volume is restored before pendingTask runs, so the new player reads
        // the restored level from getVolume.
        scheduler.schedule(new AbstractTimedEvent() {
            @Override
            public long getInterval() {
                return 500L;
            }

            @Override
            public void run() {
                // Clearing fadeTask lets the next play start a new fade.
                fadeTask = null;
                applyVolume(target, false);
                pendingTask.run();
            }
        });
    }

    private void stopPlayer() {
        if (player != null) {
            player.stop();
        }
        // A null player makes schedule run the next task at once instead of fading.
        player = null;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    @Override
    public void collectEntries(Collection<Condition> collection) throws FileNotFoundException {
        index = provider.getEntryByPath("/music/index.agf");
        collection.add(index);
    }

    /**
     * Overrides what resume plays next.
     */
    public void setCurrent(Object key) {
        current = key;
    }

    public void setVolume(int level) {
        applyVolume(level, true);
    }

    /**
     * updateFade is true when called from setVolume, so a change made during a fade becomes the
     * level that is restored. FadeTask passes false so its own steps do not replace that level.
     */
    protected void applyVolume(int level, boolean updateFade) {
        System.out.println("Set volume to " + level + "%");
        volume = level;
        if (updateFade) {
            if (fadeTask != null) {
                fadeTask.setVolume(level);
            }
        }
        if (player != null) {
            player.setVolume(level);
        } else {
            System.out.println("Current player is null");
        }
    }

    public int getVolume() {
        return volume;
    }

}
