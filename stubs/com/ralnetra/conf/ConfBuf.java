/*
 * Stand-in for the host's client library: a string value.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEObject;

public class ConfBuf extends ConfValue {
    private final String value;

    public ConfBuf(String value) {
        this.value = value;
    }

    @Override
    public ConfEObject encode() {
        return new ConfEBinary(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfBuf && ((ConfBuf) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
