package com.ralnetra.ncs;

import java.util.concurrent.ThreadFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * NCS internal factory to create (log-)visible threads to thread pool
 *
 */
public class NcsThreadPoolFactory implements ThreadFactory {

	/**
	 * Logger instance named like this class
	 */
	private static final Logger LOGGER =
			LogManager.getLogger(NcsThreadPoolFactory.class);
	/**
	 * A NcsThreadPoolFactory --> pool
	 */
	private String poolName;

	/**
	 * Create NcsThreadPoolFactory
	 * 
	 * 
	 * @param poolName
	 */
	public NcsThreadPoolFactory(String poolName) {
		// Name passed to every NcsThread so pool threads are recognisable in logs.
		this.poolName = poolName;
	}

	/**
	 * 
	 * Implement the ThreadFactory.
	 * 
	 */
	public Thread newThread(Runnable runnable) {
		// Every pool thread is logged at info level when created.
		Thread t = new NcsThread(runnable, poolName);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Creating new WorkerThread --> [" + t.getName() + "]");
		}
		return t;
	}

	/**
	 * get pool name
	 * 
	 * @return
	 */
	public String getPoolName() {
		return poolName;
	}
}
