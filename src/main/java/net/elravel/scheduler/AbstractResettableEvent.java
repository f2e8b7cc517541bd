/*
 * Base for resettable timed events whose getCount returns -1, so the scheduler never uses
 * count-based timing for them.
 */
package net.elravel.scheduler;

public abstract class AbstractResettableEvent implements ResettableTimedEvent {
    @Override
    public int getCount() {
        return -1;
    }
}
