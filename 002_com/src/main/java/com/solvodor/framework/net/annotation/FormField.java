package com.solvodor.framework.net.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记作为表单字段提交的请求字段。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormField {

	/** 字段值提交前的编码，如 "GBK"；空串表示不另行编码。 */
	String charset() default "";
}
