/*
 * Runtime annotation for fields that carries a where string, empty by default, for filtering
 * database queries.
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
public @interface WhereKey {

    String where() default "";

}
