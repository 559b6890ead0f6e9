/*
 * Runtime annotation for fields: Model.toHttpObject copies fields carrying it under their own
 * field names and never reads isLike.
 */
package com.eldavo.app.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于网络联网时的键
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpKey {

    boolean isLike() default false;

}
