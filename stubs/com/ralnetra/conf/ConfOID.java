/*
 * Stand-in for the host's client library: an object identifier value, text in dotted form
 * ("1.3.6.1.4.1").
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEBinary;
import com.ralnetra.proto.ConfEObject;

public class ConfOID extends ConfValue {
    private final String oid;

    /** From dotted text of two or more non-negative numbers; anything else fails. */
    public ConfOID(String text) throws ConfException {
        if (text == null || !text.matches("\\d+(\\.\\d+)+")) {
            throw new ConfException("Not an object identifier: " + text);
        }
        this.oid = text;
    }

    @Override
    public ConfEObject encode() {
        return tagged("oid", new ConfEBinary(oid));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfOID && ((ConfOID) o).oid.equals(oid);
    }

    @Override
    public int hashCode() {
        return oid.hashCode();
    }

    @Override
    public String toString() {
        return oid;
    }
}
