package com.cydetec.common.dig.refer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On an activity class: ignore = true keeps it out of the refer page tracking (no page views).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Refer {
    boolean ignore() default false;
}
