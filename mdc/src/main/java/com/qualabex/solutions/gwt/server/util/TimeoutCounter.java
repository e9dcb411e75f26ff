package com.qualabex.solutions.gwt.server.util;

import java.io.Serializable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Counts attempts; once the count exceeds the maximum the counter is marked
 * as timed out and can no longer be reset
 */
public class TimeoutCounter implements Serializable {
    // Constants
    private static final long serialVersionUID = -263385000782369408L;

    // Fields

    private Lock lock;

    private int count;

    private int maxCount;

    /**
     * Volatile so isTimedOut can be read without taking the lock.
     */
    private volatile boolean timedOut;

    public TimeoutCounter(int timeout) {
        // Startup
        lock = new ReentrantLock();
        count = 0;
        maxCount = 0;
        timedOut = false;
        // timeout is the number of increments allowed; timing out happens on increment number
        // timeout+1.
        maxCount = timeout;
    }

    public void increment() {
        lock.lock();
        try {
            count++;
            if (count > maxCount) {
                timedOut = true;
            }
        } finally {
            lock.unlock();
        }
    }

    public void reset() {
        lock.lock();
        try {
            // Once timed out the count is frozen and the flag never clears.
            if (!timedOut) {
                count = 0;
            }
        } finally {
            lock.unlock();
        }
    }

    public boolean isTimedOut() {
        return timedOut;
    }
}
