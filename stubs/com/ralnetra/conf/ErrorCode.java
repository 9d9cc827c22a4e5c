/*
 * Stand-in for the host's client library: the error codes that the code names.
 */
package com.ralnetra.conf;

public enum ErrorCode {
    ERR_INTERNAL,
    CONNECTION_GONE
}
