package net.elravel.scheduler;

/**
 * notified when the handle of this event is terminated
 */
public interface Terminable {
    void onTerminate();
}
