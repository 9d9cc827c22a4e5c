/*
 * Stand-in for the host's client library: an unsigned 16-bit integer value.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;

public class ConfUInt16 extends ConfValue {
    private final int value;

    public ConfUInt16(int value) {
        if (value < 0 || value > 0xffff) {
            throw new IllegalArgumentException("uint16 out of range: " + value);
        }
        this.value = value;
    }

    public long longValue() {
        return value;
    }

    @Override
    public ConfEObject encode() {
        return new ConfELong(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfUInt16 && ((ConfUInt16) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
