/*
 * Shared scheduler logic: it builds handles for events, advances and runs one handle per call to
 * dispatch, and records when delayed events fire so canFire can refuse new ones inside their
 * delay. Subclasses own the queues and implement processEvents, and update drives a type 0 pass.
 * dispatch picks its behaviour by event type in this order: timed, then conditional, then plain.
 * It returns true when the handle should be dropped. An exception from an event's run is logged
 * and rethrown wrapped in a RuntimeException.
 */
package net.elravel.scheduler;

import java.util.HashMap;
import java.util.Map;
import net.elravel.core.Schedulable;

public abstract class EventScheduler implements Schedulable {

    /**
     * Time in milliseconds of the last pass. Subclasses derive timePassed from it, and it starts
     * at construction, so the first pass measures from then.
     */
    protected long lastUpdate = System.currentTimeMillis();


    /**
     * Last dispatch time per event class for Delayed events without a key, as read by canFire.
     */
    protected final Map<Class, Long> lastFiredByType;
    /**
     * Last dispatch time per key for KeyedDelayed events, so events of one class with different
     * keys are delayed independently.
     */
    protected final Map<Object, Long> lastFiredByKey;
    private boolean debug = false;

    public EventScheduler() {
        lastFiredByType = new HashMap<Class, Long>();
        lastFiredByKey = new HashMap<Object, Long>();
    }

    protected void log(String message) {
        if (isDebug()) {
            System.out.println("[" + getClass().getSimpleName() + "]" + message);
        }
    }

    /**
     * A TimedEvent gets a TimedEventHandle because dispatch casts to it to track elapsed time;
     * every other event gets a plain handle.
     */
    protected synchronized EventHandle createHandle(Event event) {
        EventHandle handle;
        if (event instanceof TimedEvent) {
            handle = new TimedEventHandle((TimedEvent) event);
        } else {
            handle = new EventHandle(event);
        }
        return handle;
    }

    /**
     * Returns true when the handle is finished and should be removed; timePassed is the
     * milliseconds since the previous pass.
     */
    protected synchronized boolean dispatch(EventHandle handle, long timePassed) {
        Event event = handle.getEvent();
        log("Time Passed: " + (timePassed));

        // A terminated handle, or a resettable one whose event is finished, is dropped without
        // running.
        if (handle.isTerminated()) {
            log(event.getClass().getName() + " has been terminated.");
            return true;
        }

        // The fire time is recorded on every dispatch, not only when the event runs, so a timed or
        // not-yet-ready delayed event keeps moving its delay window forward while it waits.
        if (event instanceof Delayed) {
            if (event instanceof KeyedDelayed) {
                lastFiredByKey.put(((KeyedDelayed) event).getKey(), System.currentTimeMillis());
            } else {
                lastFiredByType.put(event.getClass(), System.currentTimeMillis());
            }
        }

        if (event instanceof TimedEvent) {
            TimedEvent timedEvent = (TimedEvent) event;
            // The cast holds for handles made by createHandle, which gives every TimedEvent a
            // TimedEventHandle.
            TimedEventHandle timedHandle = (TimedEventHandle) handle;

            // Interval events accumulate milliseconds, and otherwise count events accumulate one
            // per pass. With both set to -1, elapsed never grows and isDue stays false.
            if (timedEvent.getInterval() != -1L) {
                timedHandle.elapsed += timePassed;
            } else if (timedEvent.getCount() != -1) {
                timedHandle.elapsed += 1;
            }

            if (timedHandle.isDue()) {
                try {
                    timedEvent.run();
                } catch (Exception e) {
                    log("Event exception!");
                    throw new RuntimeException(e);
                }
                log(event.getClass().getName() + " has been called.");

                if (!(timedEvent instanceof ResettableTimedEvent)) { // if event is not self updatable it is fired only once
                    log(event.getClass().getName() + " has been terminated.");
                    return true;
                } else { // if event is self updatable it must be reset
                    // Restarting from zero drops any overshoot: with interval 100 and elapsed 130,
                    // the next run needs another full 100 ms.
                    timedHandle.elapsed = 0L;
                    log(event.getClass().getName() + ": Timer has been reset.");
                }
            }
        } else if (event instanceof ConditionalEvent) {

            if (((ConditionalEvent) event).isReady()) {
                try {
                    event.run();
                } catch (Exception e) {
                    log("Event exception!");
                    throw new RuntimeException(e);
                }
                log(event.getClass().getName() + " has been terminated.");

                return true;
            }
        } else if (event instanceof Event) {
            try {
                event.run();
                return true;
            } catch (Exception e) {
                log("Event exception!");
                throw new RuntimeException(e);
            }
        } else {
            throw new RuntimeException("Unknown event type: " + event.getClass().getName());
        }

        // Timed events not yet due, resettable ones after a reset, and conditional events not yet
        // ready all stay in place.
        return false;
    }

    /**
     * Allows the event unless it is Delayed and its class or key fired less than getDelay ms ago.
     * For example, with delay 500, last fire at 1000 and now 1300, 300 < 500, so it is refused. An
     * event with no recorded fire is allowed.
     */
    protected boolean canFire(Event event) {
        if (event instanceof Delayed) {
            Long lastFired;
            if (event instanceof KeyedDelayed) {
                lastFired = lastFiredByKey.get(((KeyedDelayed) event).getKey());
            } else {
                lastFired = lastFiredByType.get(event.getClass());
            }
            if (lastFired != null) {

                if (System.currentTimeMillis() - lastFired < ((Delayed) event).getDelay()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void update() {
        processEvents(0);
    }

    public abstract void processEvents(int type);

    public boolean isDebug() {
        return debug;
    }
}
