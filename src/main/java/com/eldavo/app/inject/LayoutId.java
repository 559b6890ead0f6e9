/*
 * Runtime annotation for types that attaches an int layout id, defaulting to zero, to a class.
 */
package com.eldavo.app.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注释用于标记类对应的布局id
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LayoutId {

    int id() default 0;
}
