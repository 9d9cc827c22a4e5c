package com.ralnetra.ncs.annotations;

/**
 * How a {@link Resource} is shared.
 */
public enum Scope {
    /**
     * One resource per package and qualifier, shared by every object that asks for it.
     */
    CONTEXT,
    /**
     * One resource per object and qualifier.
     */
    INSTANCE
}
