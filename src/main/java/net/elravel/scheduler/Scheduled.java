package net.elravel.scheduler;

/**
 * timed events marked with this start with a full timer, so they are due on their first dispatch
 */
public interface Scheduled {
}
