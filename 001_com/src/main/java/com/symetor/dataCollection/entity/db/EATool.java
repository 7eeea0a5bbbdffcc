/*
 * Reflection helpers for database models: getField collects annotated fields across a class
 * hierarchy, and entity2Json describes a model's columns as JSON.
 */
package com.symetor.dataCollection.entity.db;

import com.edog.ELibrary;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库Model工具类
 *
 */
public class EATool {
	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTMw");
	}

	/**
	 * 类（含父类）中带 ann 注解的字段，已设为可访问
	 */
	public static Field[] getField(Class cla, Class ann) {
		List<Field> result = new ArrayList<Field>();
		// Walks from the class up through its superclasses and stops before Object, so subclass
		// fields come first and inherited ones follow.
		for (Class c = cla; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(ann)) {
					// Lets callers read and write private fields with no further setup.
					field.setAccessible(true);
					result.add(field);
				}
			}
		}
		return result.toArray(new Field[result.size()]);
	}

	/**
	 * 将Model对象转换json</br>
	 */
	public static JSONObject entity2Json(Class<?> classN) {
		JSONObject json = new JSONObject();
		try {
			for (Field field : getField(classN, EADBField.class)) {
				EADBField column = field.getAnnotation(EADBField.class);
				// Maps each column name to the SQL type declared in the annotation, not to any
				// field value.
				json.put("".equals(column.fieldName()) ? field.getName() : column.fieldName(), column.type());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
