package com.ralnetra.ncs.annotations;

/**
 * The kind of resource that a {@link Resource} field is given.
 */
public enum ResourceType {
    /**
     * A Maapi connection.
     */
    MAAPI,
    /**
     * A Cdb connection.
     */
    CDB
}
