package com.ralnetra.ncs;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ErrorCode;

/**
 * Helper extends naked ConfException
 *
 */
public class NcsException extends ConfException {

    /**
     * Fixed so serialized instances stay compatible.
     */
    private static final long serialVersionUID = -5218497282239836227L;

    /**
     * @param msg
     * @param cause
     */
    public NcsException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * @param msg
     * @param ec
     * @param cause
     */
    public NcsException(String msg, ErrorCode ec, Throwable cause) {
        super(msg, ec, cause);
    }

    /**
     * Message-only form is limited to this package and subclasses.
     */
    protected NcsException(String msg) {
        super(msg);
    }

}
