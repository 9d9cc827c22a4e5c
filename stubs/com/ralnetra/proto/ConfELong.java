/*
 * Stand-in for the host's client library: an integer term.
 */
package com.ralnetra.proto;

import java.io.DataOutputStream;
import java.io.IOException;

public class ConfELong extends ConfEObject {
    private final long value;

    public ConfELong(long value) {
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    public int intValue() {
        return (int) value;
    }

    @Override
    void encode(DataOutputStream out) throws IOException {
        if (value >= 0 && value < 256) {
            out.write(SMALL_INTEGER);
            out.write((int) value);
        } else if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            out.write(INTEGER);
            out.writeInt((int) value);
        } else {
            long abs = Math.abs(value);
            out.write(SMALL_BIG);
            out.write(8);
            out.write(value < 0 ? 1 : 0);
            for (int i = 0; i < 8; i++) {
                out.write((int) (abs >>> (8 * i)) & 0xff);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfELong && ((ConfELong) o).value == value;
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
