/*
 * Base for timed events whose getCount returns -1, so the scheduler never uses count-based timing
 * for them.
 */
package net.elravel.scheduler;

public abstract class AbstractTimedEvent implements TimedEvent {
    @Override
    public int getCount() {
        return -1;
    }
}
