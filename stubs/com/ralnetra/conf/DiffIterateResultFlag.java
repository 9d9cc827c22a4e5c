/*
 * Stand-in for the host's client library: how a diff iteration goes on after a node, past it
 * (ITER_CONTINUE) or into it (ITER_RECURSE).
 */
package com.ralnetra.conf;

public enum DiffIterateResultFlag {
    ITER_CONTINUE,
    ITER_RECURSE
}
