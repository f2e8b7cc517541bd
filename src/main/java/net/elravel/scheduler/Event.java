/*
 * A unit of work the scheduler runs; a plain Event runs on its first dispatch and is then removed.
 */
package net.elravel.scheduler;

public interface Event {
    void run();
}
