/*
 * Stand-in for the host's client library: an int term; it decodes as ConfELong.
 */
package com.ralnetra.proto;

public class ConfEInt extends ConfELong {
    public ConfEInt(int value) {
        super(value);
    }
}
