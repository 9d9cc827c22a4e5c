package com.ralnetra.ned;

/**
 * Error of a CLI session to a device.
 */
public class SSHSessionException extends Exception {

    /**
     * Set explicitly because Exception is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public SSHSessionException(String msg) {
        super(msg);
    }
}
