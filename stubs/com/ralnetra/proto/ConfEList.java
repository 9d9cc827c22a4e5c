/*
 * Stand-in for the host's client library: a list term; a list of ConfEChar travels as a
 * character list.
 */
package com.ralnetra.proto;

import java.io.DataOutputStream;
import java.io.IOException;

public class ConfEList extends ConfEObject {
    private final ConfEObject[] elems;

    public ConfEList() {
        this(new ConfEObject[0]);
    }

    public ConfEList(ConfEObject[] elems) {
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

    private boolean isCharList() {
        for (ConfEObject e : elems) {
            if (!(e instanceof ConfEChar) || ((ConfEChar) e).charValue() > 0xff) {
                return false;
            }
        }
        return elems.length > 0 && elems.length < 0x10000;
    }

    @Override
    void encode(DataOutputStream out) throws IOException {
        if (elems.length == 0) {
            out.write(NIL);
        } else if (isCharList()) {
            out.write(STRING);
            out.writeShort(elems.length);
            for (ConfEObject e : elems) {
                out.write(((ConfEChar) e).charValue());
            }
        } else {
            out.write(LIST);
            out.writeInt(elems.length);
            writeElements(out, elems);
            out.write(NIL);
        }
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < elems.length; i++) {
            b.append(i > 0 ? "," : "").append(elems[i]);
        }
        return b.append("]").toString();
    }
}
