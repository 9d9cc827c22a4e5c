/*
 * Stand-in for the host's client library: what a service callback is given about the service
 * being created.
 */
package com.ralnetra.dp.services;

import com.ralnetra.navu.NavuNode;

public interface ServiceContext {
    /** The service's node, in the transaction that the callback works in. */
    NavuNode getServiceNode();
}
