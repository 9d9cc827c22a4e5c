/*
 * Stand-in for the host's client library: how a subscriber acknowledges a notification.
 */
package com.ralnetra.cdb;

public enum CdbSubscriptionSyncType {
    DONE_PRIORITY,
    DONE_OPERATIONAL
}
