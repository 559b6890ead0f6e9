/*
 * Runtime annotation for fields: Model maps only fields carrying it to JSON and ContentValues, and
 * a non-empty name replaces the field name as key.
 */
package com.eldavo.app.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 用于json转换成实体及实体转换成json中字段的别名
 * 可用于对应字段的别名与实体名字段不同情况
 * 
 */
public @interface Element {

    public String name() default "";

}
