/*
 * Runtime annotation for types that attaches a URL string, empty by default, to a JSON bean class.
 */
package com.eldavo.app.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注释属于json bean,标记实体对应的网络地址
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpUrl {

    String url() default "";
}
