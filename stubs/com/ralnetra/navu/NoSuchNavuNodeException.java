/*
 * Stand-in for the host's client library: a Navu node asked for by a name that the schema lacks.
 */
package com.ralnetra.navu;

public class NoSuchNavuNodeException extends NavuException {
    private static final long serialVersionUID = 1L;

    public NoSuchNavuNodeException(String msg) {
        super(msg);
    }
}
