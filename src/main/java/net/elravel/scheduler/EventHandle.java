/*
 * Wraps a scheduled event with a termination flag and a list of child handles. Terminating is
 * idempotent: the first call marks the handle, notifies a Terminable event once and then
 * terminates every child, while later calls return at once.
 */
package net.elravel.scheduler;

import java.util.ArrayList;
import java.util.List;

public class EventHandle {

    private final Event event;

    protected final List<EventHandle> children;

    protected boolean terminated;

    public EventHandle(Event event) {
        this.event = event;
        children = new ArrayList<EventHandle>();
    }

    public boolean isTerminated() {
        return terminated;
    }

    public void terminate() {
        // A handle already terminated has notified its event and children once.
        if (terminated) {
            return;
        }
        terminated = true;

        // A null event has nothing to notify, but its children are still terminated.
        if (event != null) {
            if (event instanceof Terminable) {
                ((Terminable) event).onTerminate();
            }
        }

        for (EventHandle child : children) {
            child.terminate();
        }
    }

    public Event getEvent() {
        return event;
    }
}
