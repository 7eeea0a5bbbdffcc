package com.symetor.dataCollection.entity.db;

import com.edog.ELibrary;

import java.lang.reflect.Field;

/**
 * Keeps the model it was created for; getAnn returns null here.
 */
class BaseSQLiteModelClosure {
	final BaseSQLiteModel model;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTI1");
	}

	BaseSQLiteModelClosure(BaseSQLiteModel model) {
		this.model = model;
	}

	/**
	 * 获取字段上的EADBField注解
	 */
	public EADBField[] getAnn(Field[] fields) {
		return null;
	}
}
