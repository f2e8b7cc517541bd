package net.elravel.scheduler;

public interface KeyedDelayed extends Delayed {
    Object getKey();
}
