/*
 * Stand-in for the host's client library: a boolean, sent as the atom true or false.
 */
package com.ralnetra.proto;

public class ConfEBoolean extends ConfEAtom {
    public ConfEBoolean(boolean b) {
        super(Boolean.toString(b));
    }
}
