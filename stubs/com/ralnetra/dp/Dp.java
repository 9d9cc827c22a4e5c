/*
 * Stand-in for the host's client library: a data provider, which registers a package's annotated
 * callbacks with the host on its control socket and runs them when the host asks.
 */
package com.ralnetra.dp;

import com.ralnetra.conf.ConfException;

import java.io.IOException;
import java.net.Socket;

public class Dp {
    /** Threads in the worker pool. */
    private static final int POOL_THREADS = 10;
    /** Tasks that may wait for a worker thread. */
    private static final int POOL_QUEUE_SIZE = 20;

    private final String name;
    private final Socket ctrlSocket;
    /** True runs callbacks on the worker pool, false on the thread that reads. */
    private final boolean multiThreaded;
    private DpExceptionReporter exceptionReporter;

    /** Runs the callbacks; a subclass may change its thread factory and policies. */
    protected DpWorkerThreadPool workerThreadPool;

    public Dp(String name, Socket ctrlSocket, boolean multiThreaded)
            throws IOException, ConfException {
        this.name = name;
        this.ctrlSocket = ctrlSocket;
        this.multiThreaded = multiThreaded;
        this.workerThreadPool = new DpWorkerThreadPool(POOL_THREADS, POOL_QUEUE_SIZE);
    }

    /** The name this daemon was created with. */
    public String getDaemonId() {
        return name;
    }

    public void setExceptionReporter(DpExceptionReporter reporter) {
        this.exceptionReporter = reporter;
    }

    public void registerAnnotatedMountedCbs(DpMountIdInterface mountId, Object callbacks)
            throws DpException, IOException {
        throw new UnsupportedOperationException("Dp.registerAnnotatedMountedCbs");
    }

    public void reRegisterAnnotatedMountedCbs(DpMountIdInterface mountId, Object callbacks)
            throws DpException, IOException {
        throw new UnsupportedOperationException("Dp.reRegisterAnnotatedMountedCbs");
    }

    public void registerDone() throws DpException, IOException {
        throw new UnsupportedOperationException("Dp.registerDone");
    }

    /** Reads and serves one request from the host; blocks until one arrives. */
    public void read() throws DpException, IOException {
        throw new UnsupportedOperationException("Dp.read");
    }

    public void doFinalize() throws DpException, IOException {
        throw new UnsupportedOperationException("Dp.doFinalize");
    }
}
