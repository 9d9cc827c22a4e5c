/*
 * Stand-in for the host's client library: a tuple term.
 */
package com.ralnetra.proto;

import java.io.DataOutputStream;
import java.io.IOException;

public class ConfETuple extends ConfEObject {
    private final ConfEObject[] elems;

    public ConfETuple(ConfEObject[] elems) {
        this.elems = elems;
    }

    public ConfEObject[] elements() {
        return elems;
    }

    public ConfEObject elementAt(int i) {
        return elems[i];
    }

    public int arity() {
        return elems.length;
    }

    @Override
    void encode(DataOutputStream out) throws IOException {
        if (elems.length < 256) {
            out.write(SMALL_TUPLE);
            out.write(elems.length);
        } else {
            out.write(LARGE_TUPLE);
            out.writeInt(elems.length);
        }
        writeElements(out, elems);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < elems.length; i++) {
            b.append(i > 0 ? "," : "").append(elems[i]);
        }
        return b.append("}").toString();
    }
}
