/*
 * Handle for timed events that holds elapsed time or passes and decides when the event is due.
 * dispatch increments and resets elapsed, and this class only compares it. The interval takes
 * precedence, and the count is checked only when the interval is -1.
 */
package net.elravel.scheduler;

public class TimedEventHandle extends EventHandle {

    /**
     * Holds milliseconds for interval events or passes for count events, depending on whether
     * getInterval is -1.
     */
    protected long elapsed = 0L;

    public TimedEventHandle(TimedEvent event) {
        super(event);

        // Scheduled events start full: with interval 200, elapsed starts at 200, so isDue is true
        // on the first dispatch.
        if (event instanceof Scheduled) {
            if (event.getInterval() != -1L) {
                elapsed = event.getInterval();
            } else if (event.getCount() != -1) {
                elapsed = event.getCount();
            }

        }
    }

    @Override
    public boolean isTerminated() {
        if (terminated) {
            return true;
        }
        // A finished resettable event counts as terminated, so the scheduler removes it on its
        // next dispatch before it runs.
        if (getEvent() instanceof ResettableTimedEvent) {
            return ((ResettableTimedEvent) getEvent()).isFinished();
        } else {
            return terminated;
        }
    }

    public boolean isDue() {
        TimedEvent timedEvent = (TimedEvent) getEvent();

        if (timedEvent.getInterval() != -1L) {
            if (elapsed >= timedEvent.getInterval()) {
                return true;
            }
        } else if (timedEvent.getCount() != -1) {
            if (elapsed >= timedEvent.getCount()) {
                return true;
            }
        }
        return false;
    }
}
