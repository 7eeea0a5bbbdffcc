package com.symetor.dataCollection.entity.db;

import com.edog.ELibrary;

import java.lang.reflect.Field;

/**
 * Keeps the model it was created for and reads the column annotations of its fields.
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
		EADBField[] anns = new EADBField[fields.length];
		for (int i = 0; i < fields.length; i++) {
			anns[i] = fields[i].getAnnotation(EADBField.class);
		}
		return anns;
	}
}
