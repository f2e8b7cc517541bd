/*
 * Queue-based scheduler. schedule puts new handles into pending. Each processEvents(0) pass moves
 * all pending handles into running and dispatches every running handle once with the time since
 * the previous pass. Handles that dispatch reports finished, or whose dispatch threw, are
 * terminated and removed. With a limit set, adding past it terminates and clears both lists. Both
 * public methods are synchronized on the scheduler, so scheduling from another thread waits for a
 * running pass.
 */
package net.elravel.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QueueScheduler extends EventScheduler {

    private final List<EventHandle> pending;
    private final List<EventHandle> running;

    /**
     * A value of 0 disables the size cap.
     */
    private int limit = 0;
    /**
     * While this is nonzero, flushIfFull leaves both lists alone even over the limit.
     */
    private int locked = 0;

    public QueueScheduler() {
        pending = new ArrayList<EventHandle>();
        running = new ArrayList<EventHandle>();
    }

    /**
     * With limit 10, 6 running and 4 pending, adding 1 gives 11 > 10, so every handle is
     * terminated and dropped before the new one is added.
     */
    private void flushIfFull(int size) {
        if (limit == 0) {
            return;
        }

        if (running.size() + pending.size() + size > limit) {
            if (locked == 0) {
                Iterator<EventHandle> it = pending.iterator();
                while (it.hasNext()) {
                    EventHandle current = it.next();
                    current.terminate();
                    it.remove();
                }

                it = running.iterator();
                while (it.hasNext()) {
                    EventHandle current = it.next();
                    current.terminate();
                    it.remove();
                }
            }
        }
    }

    public synchronized EventHandle schedule(Event event) {
        if (canFire(event)) {
            // This runs before the new handle exists, so a flush never drops the event being
            // scheduled.
            flushIfFull(1);

            EventHandle handle = createHandle(event);

            pending.add(handle);
            log("Adding event: " + event.getClass().getCanonicalName());
            if (isDebug()) {
                new Throwable().printStackTrace();
            }
            return handle;
        }

        // Null means the delay check refused the event, so callers must check for it.
        return null;
    }

    public synchronized void processEvents(int type) {
        RuntimeException error = null;
        switch (type) {
            case 0:

                // Measured once, so every handle in this pass sees the same elapsed time.
                long timePassed = System.currentTimeMillis() - lastUpdate;

                // Handles scheduled since the last pass are appended after those already running
                // and are dispatched in this same pass.
                Iterator<EventHandle> iterator = pending.iterator();
                while (iterator.hasNext()) {
                    EventHandle handle = iterator.next();

                    running.add(handle);
                    iterator.remove();
                }

                iterator = running.iterator();
                while (iterator.hasNext()) {
                    EventHandle handle = iterator.next();

                    try {
                        if (dispatch(handle, timePassed)) {
                            handle.terminate();
                            iterator.remove();
                        }
                    } catch (RuntimeException e) {
                        handle.terminate();
                        iterator.remove();
                        // The other handles still get this pass; the error is passed on after it.
                        error = e;
                    }
                }
                break;
        }

        // This is updated even when an event threw, so the next pass does not count this interval
        // again.
        lastUpdate = System.currentTimeMillis();
        if (error != null) {
            // If several handles threw, only the last exception is rethrown.
            throw error;
        }
    }
}
