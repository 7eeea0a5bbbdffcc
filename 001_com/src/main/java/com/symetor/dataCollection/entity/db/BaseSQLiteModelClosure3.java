/*
 * Keeps the BaseSQLiteModel passed to its constructor in a final field, next to a getAnn method
 * that takes an array of fields.
 */
package com.symetor.dataCollection.entity.db;

import com.edog.ELibrary;

import java.lang.reflect.Field;

class BaseSQLiteModelClosure3 {
	final BaseSQLiteModel model;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTI3");
	}

	BaseSQLiteModelClosure3(BaseSQLiteModel model) {
		this.model = model;
	}

	/**
	 * 获取字段上的EAPost注解
	 */
	public EAPost[] getAnn(Field[] fields) {
		return null;
	}
}
