package com.symetor.dataCollection.entity;

import android.content.ContentValues;

import com.symetor.dataCollection.entity.db.EADBField;
import com.symetor.dataCollection.entity.db.EATool;

import java.lang.reflect.Field;

/**
 * 采集记录基类：以类名为表名，带 EADBField 的字段为列，CRTD 为生成时间
 */
public abstract class BaseEntity {
	@EADBField(fieldName = "CRTD", type = "integer")
	protected long createDate;

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	/** 各列的值，供插入数据库 */
	public ContentValues persistence() {
		ContentValues values = new ContentValues();
		for (Field field : EATool.getField(getClass(), EADBField.class)) {
			EADBField column = field.getAnnotation(EADBField.class);
			String name = "".equals(column.fieldName()) ? field.getName() : column.fieldName();
			try {
				Object value = field.get(this);
				values.put(name, value == null ? null : value.toString());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	/** 建表语句 */
	public static String createTableSql(Class<? extends BaseEntity> cls) {
		StringBuilder sb = new StringBuilder("create table if not exists ").append(cls.getSimpleName())
				.append(" (_id integer primary key autoincrement");
		for (Field field : EATool.getField(cls, EADBField.class)) {
			EADBField column = field.getAnnotation(EADBField.class);
			sb.append(", ").append("".equals(column.fieldName()) ? field.getName() : column.fieldName()).append(' ')
					.append(column.type());
		}
		return sb.append(')').toString();
	}
}
