/*
 * Stand-in for the host's client library: the pool of threads that run a Dp's callbacks.
 */
package com.ralnetra.dp;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DpWorkerThreadPool extends ThreadPoolExecutor {

    /** A fixed pool of {@code threads} threads, with at most {@code queueSize} waiting tasks. */
    public DpWorkerThreadPool(int threads, int queueSize) {
        super(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(queueSize));
    }
}
