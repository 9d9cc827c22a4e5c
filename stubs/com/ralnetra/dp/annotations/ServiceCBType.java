/*
 * Stand-in for the host's client library: the kinds of service callback.
 */
package com.ralnetra.dp.annotations;

public enum ServiceCBType {
    /** Writes the service's config and plan in the host's transaction. */
    CREATE
}
