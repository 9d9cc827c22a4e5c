/*
 * Stand-in for the host's client library: text to UTF-8 bytes.
 */
package com.ralnetra.util;

import java.nio.charset.StandardCharsets;

public class UTF8 {
    public static byte[] getBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
