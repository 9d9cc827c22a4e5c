/*
 * Stand-in for the host's client library: the error a data provider callback reports back.
 */
package com.ralnetra.dp;

public class DpCallbackException extends DpException {
    private static final long serialVersionUID = 1L;

    public DpCallbackException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
