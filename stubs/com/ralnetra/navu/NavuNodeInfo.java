/*
 * Stand-in for the host's client library: what kind of node a Navu node is.
 */
package com.ralnetra.navu;

public class NavuNodeInfo {
    private final boolean listEntry;

    NavuNodeInfo(boolean listEntry) {
        this.listEntry = listEntry;
    }

    public boolean isListEntry() {
        return listEntry;
    }
}
