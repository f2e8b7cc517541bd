/*
 * A conditional event that is ready only when every condition tests true, checked in order and
 * stopping at the first false. With no conditions it is always ready. run passes the same
 * conditions array to execute.
 */
package net.elravel.util;

import net.elravel.scheduler.ConditionalEvent;

public abstract class ConditionalTask implements ConditionalEvent {

    private final Condition[] conditions;

    public ConditionalTask(Condition... conditions) {
        this.conditions = conditions;
    }

    @Override
    public boolean isReady() {
        for (Condition condition : conditions) {
            if (!condition.test()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void run() {
        execute(conditions);
    }

    public abstract void execute(Condition[] conditions);
}
