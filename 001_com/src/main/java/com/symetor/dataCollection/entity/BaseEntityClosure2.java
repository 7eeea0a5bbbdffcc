package com.symetor.dataCollection.entity;

import com.symetor.dataCollection.entity.db.EADBField;
import com.edog.ELibrary;

import java.lang.reflect.Field;

/**
 * Holds the entity it was built for and reads the column annotations of its fields.
 */
class BaseEntityClosure2 {
	final BaseEntity entity;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTIy");
	}

	BaseEntityClosure2(BaseEntity entity) {
		this.entity = entity;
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
