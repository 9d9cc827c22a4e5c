package com.ralnetra.ncs.annotations;

import com.ralnetra.ncs.proto.EventCBType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used when annotate callback.<br>
 * deviceName specifies which devices.<br>
 * subscriptionName identifies your <br> callback.<br>
 * callType specifies the event callback types the method handles.<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventCallback {
    /**
     * Both names default to "*"; EventCallbackProxy groups annotated methods by these two strings,
     * so methods sharing them end up in one proxy.
     */
    public String deviceName() default "*";
    public String subscriptionName() default "*";
    /**
     * No default, so every use must list at least one type; each listed type needs a matching
     * template method in NavuEventCallback or proxy building fails.
     */
    public EventCBType [] callType();
}
