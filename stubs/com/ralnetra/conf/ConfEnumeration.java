/*
 * Stand-in for the host's client library: an enumeration value, held as its ordinal (the enum's
 * value in the schema). Its text is the enum's name when the maker knew it, else the ordinal.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfELong;
import com.ralnetra.proto.ConfEObject;

public class ConfEnumeration extends ConfValue {
    private final int ordinal;
    private final String label;

    /** Any ordinal is taken; the exception is part of the signature callers handle. */
    public ConfEnumeration(int ordinal) throws ConfException {
        this.ordinal = ordinal;
        this.label = null;
    }

    /** An enumeration value with its name, as the schema gives it. */
    public ConfEnumeration(int ordinal, String label) {
        this.ordinal = ordinal;
        this.label = label;
    }

    public int getOrdinalValue() {
        return ordinal;
    }

    @Override
    public ConfEObject encode() {
        return tagged("enum", new ConfELong(ordinal));
    }

    /** Equal when the ordinals are: a name is only a reading aid. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ConfEnumeration && ((ConfEnumeration) o).ordinal == ordinal;
    }

    @Override
    public int hashCode() {
        return ordinal;
    }

    @Override
    public String toString() {
        return label != null ? label : Integer.toString(ordinal);
    }
}
