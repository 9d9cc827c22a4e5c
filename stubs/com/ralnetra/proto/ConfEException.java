/*
 * Stand-in for the host's client library: a term that cannot be used as it is.
 */
package com.ralnetra.proto;

public class ConfEException extends Exception {
    public ConfEException(String msg) {
        super(msg);
    }
}
