package net.elravel.core;

/**
 * Something that does its pending work each time it is updated.
 */
public interface Schedulable {
    /**
     * Shares its simple name with net.elravel.tasks.Schedulable, so imports must name the right
     * package.
     */
    void update();
}
