package com.instabug.library.util;

/**
 * Listener for uncaught exceptions.
 */
public interface UncaughtExceptionListener {

    /**
     * Called with the thread that threw and the throwable nobody caught.
     */
    public void onUncaughtException(Thread thread, Throwable ex);
}
