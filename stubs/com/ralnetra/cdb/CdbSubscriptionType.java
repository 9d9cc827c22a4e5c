/*
 * Stand-in for the host's client library: what a CDB subscription listens to. SUB_RUNNING (the
 * plain subscribe) fires on applied running transactions, SUB_OPERATIONAL on operational ones.
 */
package com.ralnetra.cdb;

public enum CdbSubscriptionType {
    SUB_RUNNING,
    SUB_OPERATIONAL
}
