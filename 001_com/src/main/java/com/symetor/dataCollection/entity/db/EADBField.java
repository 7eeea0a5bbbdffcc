package com.symetor.dataCollection.entity.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注实体中存入数据库的字段；fieldName 为空时列名即字段名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EADBField {
	String fieldName() default "";

	String type() default "text";
}
