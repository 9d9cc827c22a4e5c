/*
 * Stand-in for the host's client library: an error of a Navu call.
 */
package com.ralnetra.navu;

import com.ralnetra.conf.ConfException;

public class NavuException extends ConfException {
    private static final long serialVersionUID = 1L;

    public NavuException(String msg) {
        super(msg);
    }

    public NavuException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public NavuException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
