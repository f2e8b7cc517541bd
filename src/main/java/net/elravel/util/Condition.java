/*
 * A boolean check used by ConditionalTask to decide readiness.
 */
package net.elravel.util;

public interface Condition {
    boolean test();
}
