/*
 * Stand-in for the host's client library: the value of a leaf that does not exist.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEAtom;
import com.ralnetra.proto.ConfEObject;

public class ConfNoExists extends ConfValue {

    @Override
    public ConfEObject encode() {
        return new ConfEAtom("noexists");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfNoExists;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "noexists";
    }
}
