package com.ralnetra.ncs.alarmman.producer;

/**
 * Management view of AlarmSinkCentral: start, liveness check, stop.
 */
public interface AlarmSinkCentralMBean {

    /**
     * Start the Thread.
     */
    void start();

    /**
     * Control if it runs.
     * @return if it is running
     */
    boolean isAlive();

    /**
     * Signal that the AlarmSink should stop.
     */
    void stop();
}
