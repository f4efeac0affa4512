package com.cydetec.router2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the route parameter that fills a parameter of a method route: the first of the names that
 * the request holds, else userDef, parsed to the parameter's primitive type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {

    String[] value();

    /**
     * "_NOT_SET_" means no default.
     */
    String userDef() default "_NOT_SET_";

    String desc() default "";
}
