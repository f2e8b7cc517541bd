package net.elravel.scheduler;

/**
 * an event of this kind is not scheduled while less than the delay has passed
 * since the last dispatch of an event of its type (or of its key for KeyedDelayed)
 */
public interface Delayed {
    /**
     * Minimum milliseconds between dispatches of the same type or key, compared against wall-clock
     * time.
     */
    long getDelay();
}
