/*
 * Stand-in for the host's client library: a leaf-list value. Its text is its elements' texts in
 * brackets, separated by spaces, each quoted like a key when needed: [a b "c d"].
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEList;
import com.ralnetra.proto.ConfEObject;

import java.util.Arrays;

public class ConfList extends ConfValue {
    private final ConfObject[] elems;

    public ConfList(ConfObject[] elems) {
        this.elems = elems.clone();
    }

    public ConfObject[] elements() {
        return elems.clone();
    }

    @Override
    public ConfEList encode() {
        ConfEObject[] t = new ConfEObject[elems.length];
        for (int i = 0; i < elems.length; i++) {
            t[i] = elems[i].encode();
        }
        return new ConfEList(t);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfList && Arrays.equals(((ConfList) o).elems, elems);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(elems);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < elems.length; i++) {
            b.append(i > 0 ? " " : "").append(ConfKey.quote(elems[i].toString()));
        }
        return b.append("]").toString();
    }
}
