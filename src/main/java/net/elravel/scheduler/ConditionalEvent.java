/*
 * An event that is not timed is run once, on the first dispatch where isReady returns true.
 */
package net.elravel.scheduler;

public interface ConditionalEvent extends Event {

    boolean isReady();
}
