/*
 * Stand-in for the host's client library: what a diff iteration reports for a node.
 */
package com.ralnetra.conf;

public enum DiffIterateOperFlag {
    MOP_CREATED,
    MOP_DELETED,
    MOP_MODIFIED,
    MOP_VALUE_SET
}
