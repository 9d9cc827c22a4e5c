/*
 * Stand-in for the host's client library: how a user session came in.
 */
package com.ralnetra.maapi;

public enum MaapiUserSessionFlag {
    PROTO_TCP
}
