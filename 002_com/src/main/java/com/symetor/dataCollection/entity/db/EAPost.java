/*
 * Field annotation kept at runtime so it can be read by reflection on fields; it carries one
 * postKey string that defaults to empty.
 */
package com.symetor.dataCollection.entity.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: EAPost.java
 * @PackageName :com.symetor.dataCollection.entity.db
 * @Description: 用于注解业务字段的参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EAPost {
    String postKey() default "";
}
