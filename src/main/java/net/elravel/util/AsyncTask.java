/*
 * A Runnable that calls execute and passes any Exception to the error handler; with a null handler
 * the exception is dropped. start runs it on a new thread.
 */
package net.elravel.util;

public abstract class AsyncTask implements Runnable {

    private final ErrorHandler errorHandler;

    public AsyncTask(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            if (errorHandler != null) {
                errorHandler.handle(e);
            }
        }
    }

    public abstract void execute();

    public void start() {
        new Thread(this).start();
    }
}
