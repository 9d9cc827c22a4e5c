/*
 * Batches trace text for one direction and device, passing the collected text to a NedTracer once
 * autoCapacity appends have accumulated, or on flush if anything is pending; each hand-off clears
 * the buffer and the count.
 */
package com.ralnetra.ned;

/**
 * Tracebuffer
 *
 * Collects trace lines and passes them to the tracer once
 * autoCapacity lines have been appended, or when flushed.
 */

public class TraceBuffer {

    private int autoCapacity = 0;
    private String direction;
    private String device_id;
    private StringBuffer buf = new StringBuffer();
    private int lineCount = 0;

    public TraceBuffer(int autoCapacity, String direction, String device_id) {
        this.autoCapacity = autoCapacity;
        this.direction = direction;
        this.device_id = device_id;
    }


    public void setLength(int newLength) {
        buf.setLength(newLength);
        lineCount = 0;
    }


    public StringBuffer append(NedTracer tracer, String line) {
        buf.append(line);
        lineCount++;
        // With autoCapacity of 0 or 1, every append is traced at once, since lineCount is already
        // at least 1 here.
        if (lineCount >= autoCapacity) {
            tracer.trace(buf.toString(), direction, device_id);
            setLength(0);
        }
        return buf;
    }


    public void flush(NedTracer tracer) {
        // Only the append count is checked, so appending an empty string still causes a trace call
        // on flush.
        if (lineCount > 0) {
            tracer.trace(buf.toString(), direction, device_id);
            setLength(0);
        }
    }

}
