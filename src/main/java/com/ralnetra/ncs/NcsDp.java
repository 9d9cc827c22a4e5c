/*
 * Builds a Dp whose worker pool creates NcsThread workers, starts all core threads while it is
 * being constructed, and makes the pool throw when it cannot accept a task.
 */
package com.ralnetra.ncs;

import com.ralnetra.conf.ConfException;
import com.ralnetra.dp.Dp;
import com.ralnetra.dp.DpWorkerThreadPool;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NcsDp extends Dp {

    /**
     * Logger instance named like this class
     */
    private static final Logger LOGGER = LogManager.getLogger(NcsDp.class);

    /**
     * Create a Dp whose worker pool uses NCS threads
     *
     * @param name       Name of instance
     * @param ctrlSocket DP control socket
     * @throws java.io.IOException
     * @throws ConfException
     */
    public NcsDp(String name, Socket ctrlSocket, int queueSize)
            throws IOException, ConfException {
        // The flag and queueSize go to Dp, which provides workerThreadPool; that pool must exist
        // before the calls below.
        super(name, ctrlSocket, true, queueSize);

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("NcsDp Initializing -->");
        }
        // The factory is replaced before prestarting, so the prestarted core threads come from
        // NcsThreadPoolFactory.
        workerThreadPool
                .setThreadFactory(new NcsThreadPoolFactory("NcsPoolThread"));

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("NcsDp Prestarting Threads -->");
        }
        workerThreadPool.prestartAllCoreThreads();
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("NcsDp Threads started --> OK");
        }

        // AbortPolicy throws RejectedExecutionException to the submitter when the pool cannot
        // accept a task.
        workerThreadPool
                .setRejectedExecutionHandler(new ThreadPoolExecutor.AbortPolicy());
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("NcsDp Initializing --> OK");
        }
    }


    /**
     * Returns the pool itself, so callers can inspect or change it.
     */
    public DpWorkerThreadPool getThreadPool() {
        return workerThreadPool;
    }

}
