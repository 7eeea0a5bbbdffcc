/*
 * Reflection-based base for response beans. toString lists every public field with its value, and
 * JsonBeanParser builds a bean by copying JSON values into public fields of the same name.
 */
package com.solvodor.business.life.payment.message;

import com.solvodor.framework.bean.BaseResponse;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class JsonBean extends BaseResponse {

	protected final String	tag	= getClass().getSimpleName();

	public String toString() {
		Class<? extends JsonBean> clazz = getClass();
		StringBuilder sb = new StringBuilder();
		sb.append(clazz.getSimpleName()).append("[");
		Field[] fields = clazz.getFields();
		// getFields includes inherited public fields, and a field that cannot be read prints as
		// null.
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				Object value = null;
				try {
					value = field.get(this);
				} catch (Throwable ignore) {
				}
				sb.append("\n").append("    ").append(field.getName()).append(" = ").append("[").append(value).append("]")
				    .append("\n");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	public static interface ResponseParser<T> {

		T parse(JSONObject object) throws FrameworkException;

	}

	public static class JsonBeanParser<T> implements JsonBean.ResponseParser<T> {

		private String	tag	= this.getClass().getSimpleName();

		private Class<T>	beanClass;

		public JsonBeanParser(Class<T> beanClass) {
			this.beanClass = beanClass;
		}

		/**
		 * Needs an accessible no-argument constructor. Fields missing from the JSON get null from
		 * opt. A value whose type does not fit, or a null for a primitive field, is logged and the
		 * field keeps its default. Any failure to create the instance becomes a
		 * FrameworkException.
		 */
		public T parse(JSONObject object) throws FrameworkException {
			try {
				T response = beanClass.newInstance();
				Field[] fields = beanClass.getFields();
				if (fields != null && fields.length > 0) {
					for (Field field : fields) {
						try {
							field.set(response, object.opt(field.getName()));
						} catch (Throwable ex) {
							Logger.info(tag, "Failed to set [" + field.getName() + "]", ex);
						}
					}
				}
				return response;
			} catch (Throwable ex) {
				Logger.error(tag, "Failed to parse NetBankResponse", ex);
				throw new FrameworkException("服务响应非法！");
			}
		}
	}
}
