/*
 * Stand-in for the host's client library: an error of a Maapi call.
 */
package com.ralnetra.maapi;

import com.ralnetra.conf.ConfException;

public class MaapiException extends ConfException {
    private static final long serialVersionUID = 1L;

    public MaapiException(String msg) {
        super(msg);
    }

    public MaapiException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
