/*
 * Stand-in for the host's client library: transaction modes (1 read, 2 read-write, as the code
 * passes them).
 */
package com.ralnetra.conf;

public class Conf {
    public static final int MODE_READ = 1;
}
