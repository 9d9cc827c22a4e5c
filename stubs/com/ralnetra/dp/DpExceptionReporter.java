/*
 * Stand-in for the host's client library: told of the exceptions that a Dp's callbacks throw.
 */
package com.ralnetra.dp;

public interface DpExceptionReporter {
    /** @return true when the exception is handled here, false to let the Dp handle it too */
    boolean reportException(Throwable t);
}
