/*
 * Stand-in for the host's client library: one term read from a socket, or why none was.
 */
package com.ralnetra.conf;

import com.ralnetra.proto.ConfEObject;

public class ConfResponse {
    public ConfEObject term;
    public boolean error;
    public String errorString;
}
