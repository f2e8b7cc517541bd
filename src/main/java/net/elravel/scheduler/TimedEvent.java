/*
 * An event run once its interval in milliseconds, or otherwise its count of passes, is reached; -1
 * disables either measure.
 */
package net.elravel.scheduler;

public interface TimedEvent extends Event {

    long getInterval();

    int getCount();
}
