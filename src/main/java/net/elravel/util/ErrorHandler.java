package net.elravel.util;

public interface ErrorHandler {
    void handle(Exception e);
}
