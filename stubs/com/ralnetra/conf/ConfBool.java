/*
 * Stand-in for the host's client library: a boolean value, text "true" or "false".
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEBoolean;
import com.ralnetra.proto.ConfEObject;

public class ConfBool extends ConfValue {
    private final boolean value;

    public ConfBool(boolean value) {
        this.value = value;
    }

    public boolean booleanValue() {
        return value;
    }

    @Override
    public ConfEObject encode() {
        return new ConfEBoolean(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfBool && ((ConfBool) o).value == value;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(value);
    }

    @Override
    public String toString() {
        return Boolean.toString(value);
    }
}
