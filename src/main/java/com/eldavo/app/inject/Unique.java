package com.eldavo.app.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
/**
 * 注释用于数据库更新删除时的where中关键字
 * 用法: <br/>
 * public class JsonBean{<br/>
 * <@Unique(isLike=true) private int id;<br/>
 * }
 * 
 */
public @interface Unique {

    /**
     * Field used in the where clause of updates and deletes; true asks for a fuzzy match.
     */
    boolean isLike() default false;
}
