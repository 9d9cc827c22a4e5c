/*
 * Stand-in for the host's client library: helpers for proxies that forward calls to annotated
 * user methods.
 */
package com.ralnetra.dp.annotations;

import java.lang.reflect.Method;
import java.util.Arrays;

public class ProxyUtils {

    /**
     * True when the user method can stand for the template method: the same parameter types and
     * return type. The names may differ.
     */
    public static boolean compareMethods(Method template, Method user) {
        return template.getReturnType().equals(user.getReturnType())
                && Arrays.equals(template.getParameterTypes(), user.getParameterTypes());
    }
}
