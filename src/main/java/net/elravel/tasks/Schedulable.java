package net.elravel.tasks;

/**
 * Marks a task that is handed to a scheduler.
 */
public interface Schedulable {
}
