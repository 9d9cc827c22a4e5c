/*
 * Stand-in for the host's client library: the base of the library's errors.
 */
package com.ralnetra.conf;

public class ConfException extends Exception {
    private static final long serialVersionUID = 1L;
    private final ErrorCode errorCode;

    public ConfException(String msg) {
        this(msg, ErrorCode.ERR_INTERNAL, null);
    }

    public ConfException(String msg, Throwable cause) {
        this(msg, ErrorCode.ERR_INTERNAL, cause);
    }

    public ConfException(String msg, ErrorCode errorCode, Throwable cause) {
        super(msg, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
