/*
 * A timed event that runs repeatedly, its timer reset after each run, until isFinished returns
 * true.
 */
package net.elravel.scheduler;

public interface ResettableTimedEvent extends TimedEvent {
    boolean isFinished();
}
