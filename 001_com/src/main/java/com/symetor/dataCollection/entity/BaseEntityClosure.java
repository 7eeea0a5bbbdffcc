package com.symetor.dataCollection.entity;

import com.symetor.dataCollection.entity.db.EADBField;
import com.edog.ELibrary;

import java.lang.reflect.Field;

/**
 * Holds the entity it was built for; the single method shown returns null whatever fields are
 * passed.
 */
class BaseEntityClosure {
	final BaseEntity entity;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTIx");
	}

	BaseEntityClosure(BaseEntity entity) {
		this.entity = entity;
	}

	/**
	 * 获取字段上的EADBField注解
	 */
	public EADBField[] getAnn(Field[] fields) {
		return null;
	}
}
