package com.ralnetra.ncs.alarmman.consumer;

/**
 * MBean to be notified and be able to manage the AlarmSourceCentral
 * on demand from JMX.
 *
 */

public interface AlarmSourceCentralMBean{

    /**
     * Start the subscription if it is not already running.
     */
    public void start();

    /**
     * Check if AlarmSourceCentral is active.
     * @return true if running, otherwise false
     */
    public boolean isAlive();

    /**
     * Stops all attached AlarmSource(s)
     */
    public void stop();
}
