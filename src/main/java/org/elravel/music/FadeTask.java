/*
 * Scheduled every period milliseconds, each run sets the manager's volume from the elapsed time.
 * The first run that finds the manager at zero calls fadeOut with the saved volume and marks the
 * task finished; later runs do nothing.
 */
package org.elravel.music;

import net.elravel.scheduler.AbstractResettableEvent;

// Lowers the manager's volume to zero over the duration, then hands the saved volume back to the manager.
public class FadeTask extends AbstractResettableEvent {

    private final MusicManager manager;

    private final long duration, period;

    private final int startVolume;

    private final int steps;

    private int volume;

    private boolean finished;

    private long startMillis = -1;

    public FadeTask(MusicManager manager, long duration, long period) {
        this.manager = manager;
        this.duration = duration;
        this.period = period;
        startVolume = manager.getVolume();
        volume = startVolume;
        int stepCount = (int) (startVolume / (duration / period));
        if (stepCount < 1) {
            stepCount = 1;
        }
        steps = stepCount;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public final long getInterval() {
        return period;
    }

    @Override
    public void run() {
        if (finished) {
            return;
        }
        if (manager.getVolume() == 0) {
            manager.fadeOut(volume);
            finished = true;
            return;
        }
        // The clock starts at the first run, not at construction.
        if (startMillis == -1) {
            startMillis = System.currentTimeMillis();
        }
        // The fade is linear in time: a start of 100, a duration of 2500 ms and 1250 ms elapsed
        // give progress 50, so volume 50. After 2500 ms it clamps to 0, and the next run hands
        // over.
        int progress = (int) ((double) (System.currentTimeMillis() - startMillis) / duration * startVolume);
        int remaining = startVolume - progress;
        if (remaining < 0) {
            remaining = 0;
        }
        // Passing false keeps these steps from replacing the saved volume.
        manager.applyVolume(remaining, false);
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

}
