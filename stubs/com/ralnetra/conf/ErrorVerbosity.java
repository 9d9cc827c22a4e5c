/*
 * Stand-in for the host's client library: how much an error message tells, numbered as the
 * schema's verbosity enumeration (standard 0, verbose 1, trace 2).
 */
package com.ralnetra.conf;

public enum ErrorVerbosity {
    STANDARD(0),
    VERBOSE(1),
    TRACE(2);

    private final int value;

    ErrorVerbosity(int value) {
        this.value = value;
    }

    public static ErrorVerbosity valueOf(int value) {
        for (ErrorVerbosity v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        throw new IllegalArgumentException("No error verbosity " + value);
    }
}
