package com.solvodor.framework.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 请求数据模型的基类，标注 @Param 的字段作为请求参数。
 */
public class DataModel {

	/**
	 * 标记作为请求参数的字段。
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Param {
	}

}
