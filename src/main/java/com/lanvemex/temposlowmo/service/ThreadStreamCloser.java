package com.lanvemex.temposlowmo.service;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stops a download by both interrupting its Thread and closing its
 * FileOutputStream.
 * 
 */
public final class ThreadStreamCloser {

    private final Thread thread;
    private final FileOutputStream stream;

    public ThreadStreamCloser(Thread thread, FileOutputStream stream) {
        this.thread = thread;
        this.stream = stream;
    }

    public void stop() {
        this.thread.interrupt();
        // Interrupting only sets a flag unless the thread is waiting or sleeping. After close,
        // further writes to the stream throw IOException.
        try {
			this.stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
