package com.eldavo.app.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 用于页面级注入时的ViewId
 * 用法:<br/>
 * public class JsonBean{<br/>
 * <@ViewId(id=xx.id.id)> private View view;<br/>
 * }
 * 
 */
public @interface ViewId {

    /**
     * Resource id of the view to inject into this field; 0 means none given.
     */
    int id() default 0;

}
