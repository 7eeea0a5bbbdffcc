package com.solvodor.business.life.payment.base;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 交易请求基类：请求参数即子类的公有字符串字段，字段名为参数名。
 * 标注了 {@link Param} 且指定了 encoding 的字段，取值按该字符集做 URL 编码。
 */
public class BaseRequest {

	/**
	 * 请求参数字段
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Param {
		/** 取值的 URL 编码字符集，为空时不编码 */
		String encoding() default "";
	}

	protected final String tag = getClass().getSimpleName();

	/** 服务器时间（毫秒），大于0时作为 reqTime 参数上送 */
	private long timeOffset = 0;

	public void setTimeOffset(long serverTime) {
		this.timeOffset = serverTime;
	}

	/**
	 * 公有、非静态、非空的字符串字段组成的参数表
	 */
	public HashMap<String, String> toParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		for (Field field : getClass().getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
				continue;
			}
			try {
				String value = (String) field.get(this);
				if (value == null) {
					continue;
				}
				Param param = field.getAnnotation(Param.class);
				if (param != null && param.encoding().length() > 0) {
					value = URLEncoder.encode(value, param.encoding());
				}
				params.put(field.getName(), value);
			} catch (IllegalAccessException e) {
				// public fields are always readable
			} catch (UnsupportedEncodingException e) {
				throw new IllegalArgumentException(e);
			}
		}
		if (timeOffset > 0) {
			params.put("reqTime", String.valueOf(timeOffset));
		}
		return params;
	}
}
