package com.ralnetra.ncs.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 * The Resource annotation is used at fields in concrete implementing classes.
 * This annotation specifies access to resources to be used by a Yang model.
 * </pre>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Resource {

    /**
     * A resource type uniquely identifies the resource.
     * @return type of resource
     */
    ResourceType type();

    /**
     * The scope dictates how the resource is accessed.
     * @return scope of resource
     */
    Scope scope();

    /**
     * The qualifier identifies a particular instance of a resource.
     * @return qualifier of resource
     */
    String qualifier() default "DEFAULT";
}
