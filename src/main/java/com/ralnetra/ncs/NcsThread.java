package com.ralnetra.ncs;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread of an NCS thread pool, named after its pool so that it can be told apart in logs,
 * e.g. "NcsPoolThread-3".
 */
public class NcsThread extends Thread {

    /**
     * Numbers the threads of all pools, so two pools with the same name still give distinct names.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger(1);

    /**
     * @param runnable
     *            what the thread runs
     * @param poolName
     *            name of the pool the thread belongs to
     */
    public NcsThread(Runnable runnable, String poolName) {
        // getAndIncrement is atomic, so threads made at the same moment for different pools still
        // never share a number. The first thread is "-1".
        super(runnable, poolName + "-" + COUNTER.getAndIncrement());
    }
}
