/*
 * Stand-in for the host's client library: gives the mount id under which a callback object's
 * callbacks are registered.
 */
package com.ralnetra.dp;

public interface DpMountIdInterface {
    /** @return the mount id for the callbacks, or null for none */
    String retrieveMountId(Object callbacks) throws DpCallbackException;
}
