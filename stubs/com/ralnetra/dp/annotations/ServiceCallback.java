/*
 * Stand-in for the host's client library: marks a method of a callback component as a callback
 * of a service point, which Dp.registerAnnotatedMountedCbs registers with the host.
 */
package com.ralnetra.dp.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A service callback. For {@link ServiceCBType#CREATE} the method's shape is
 * {@code void create(ServiceContext context, NavuNode service, NavuNode root)}, public, and may
 * throw DpCallbackException to refuse the create; the host then applies nothing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ServiceCallback {
    /** The service point: the tag of the service's list in the host's schema. */
    String servicePoint();

    ServiceCBType callType();
}
