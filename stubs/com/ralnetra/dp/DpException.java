/*
 * Stand-in for the host's client library: an error of a data provider (Dp) call.
 */
package com.ralnetra.dp;

import com.ralnetra.conf.ConfException;

public class DpException extends ConfException {
    private static final long serialVersionUID = 1L;

    public DpException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
