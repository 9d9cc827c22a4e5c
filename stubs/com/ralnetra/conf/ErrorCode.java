/*
 * Stand-in for the host's client library: the error codes that the code names.
 */
package com.ralnetra.conf;

public enum ErrorCode {
    ERR_INTERNAL,
    CONNECTION_GONE,
    CONNECT_BADAUTH,
    CONNECT_BADKEY,
    CONNECT_CONNECTION_REFUSED,
    CONNECT_HOST_KEY_REJECTED,
    CONNECT_KEX_FAILED,
    NED_EXTERNAL_ERROR,
    NED_INTERNAL_ERROR
}
