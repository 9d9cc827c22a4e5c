/*
 * Stand-in for the host's client library: bytes that do not decode to a term.
 */
package com.ralnetra.proto;

public class ConfEDecodeException extends ConfEException {
    public ConfEDecodeException(String msg) {
        super(msg);
    }
}
