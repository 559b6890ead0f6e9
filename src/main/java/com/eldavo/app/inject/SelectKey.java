/*
 * Runtime annotation for fields that marks a database query filter field, with an isLike flag
 * defaulting to false.
 */
package com.eldavo.app.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/*
 * 用于数据库查询过滤的字段
 */
public @interface SelectKey {

    boolean isLike() default false;

}
