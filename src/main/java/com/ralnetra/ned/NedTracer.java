package com.ralnetra.ned;

/**
 * Receives the traffic of a NED's session to its device, e.g. to write it to the device's
 * trace. NedWorker is one.
 */
public interface NedTracer {
    /**
     * @param msg the text sent or received
     * @param direction "in" for text from the device, "out" for text to it
     * @param deviceId the device
     */
    void trace(String msg, String direction, String deviceId);
}
