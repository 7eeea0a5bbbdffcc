/*
 * Base for models that map their annotated fields to a table named after the simple class name.
 * createTableSql and persistence read EADBField fields through EATool.getField, and modelToPostMap
 * reads EAPost fields. getLocalData and update reach the table through the DataBaseHelper
 * singleton, so the table must exist in that database before rows are written or read.
 */
package com.symetor.dataCollection.entity.db;

import android.content.ContentValues;
import android.content.Context;

import com.edog.ELibrary;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对数据中的表格操作总基类： createTableSql 创建表格 dropTableSql 剔除表格 persistence 数据到数据库 update 更新表格
 * modelToPostMap model转post提交map getLocalData 获取当前model所有数据从本地
 */
public abstract class BaseSQLiteModel implements ITableCreate {
	protected Context mContext;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2OTI4");
	}

	public BaseSQLiteModel(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 创建当前实体在数据库表格的sql</br>
	 *
	 * @return Sql
	 */
	@Override
	public String createTableSql() {
		// For a subclass Foo with one field name marked EADBField of type text, this yields create
		// table if not exists Foo (_id integer primary key autoincrement, name text).
		StringBuilder sb = new StringBuilder("create table if not exists ").append(getClass().getSimpleName())
				.append(" (_id integer primary key autoincrement");
		for (Field field : EATool.getField(getClass(), EADBField.class)) {
			EADBField column = field.getAnnotation(EADBField.class);
			sb.append(", ").append("".equals(column.fieldName()) ? field.getName() : column.fieldName()).append(' ')
					.append(column.type());
		}
		return sb.append(')').toString();
	}

	/**
	 * 删除当前实体在数据库表格的sql</br>
	 *
	 * @return Sql
	 */
	public String dropTableSql() {
		return "drop table if exists " + getClass().getSimpleName();
	}

	/**
	 * 将当前Model所有字段持久化到数据库（不管数据库中是否已经存在数据</br>
	 *
	 * @return 成功返回插入数据的自增长标识
	 */
	public long persistence(Class<?> clanzz) {
		String name = clanzz.getSimpleName();
		ContentValues values = new ContentValues();
		Field[] fields = EATool.getField(clanzz, EADBField.class);
		// Pairs each field with its annotation by index, so mapings[i] always describes fields[i].
		EADBField[] mapings = new Object() {
			static {
				ELibrary.getLibrary().i1("MjY4NDM2OTI2");
			}

			public EADBField[] getAnn(Field[] fields) {
				EADBField[] anns = new EADBField[fields.length];
				for (int i = 0; i < fields.length; i++) {
					anns[i] = fields[i].getAnnotation(EADBField.class);
				}
				return anns;
			}
		}.getAnn(fields);
		for (int i = 0; i < mapings.length; i++) {
			Field field = fields[i];
			EADBField eadb = mapings[i];

			try {
				// Values are read from this instance and stored as text; an access failure prints
				// the trace and leaves that column out of the insert.
				values.put("".equals(eadb.fieldName()) ? field.getName() : eadb
						.fieldName(), field.get(this) + "");

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		// Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
		return DataBaseHelper.getInstance(mContext).insert(name, null, values);
	}

	/**
	 * model转post提交map</br>
	 *
	 * @return 包含标志EAPost注解的post字段及其值
	 */
	public Map<String, String> modelToPostMap() {
		Map<String, String> map = new HashMap<String, String>();
		for (Field field : EATool.getField(getClass(), EAPost.class)) {
			EAPost post = field.getAnnotation(EAPost.class);
			try {
				Object value = field.get(this);
				// A null value is posted as an empty string, and when two fields share a key only
				// the last one read is kept.
				map.put("".equals(post.postKey()) ? field.getName() : post.postKey(), value == null ? "" : value.toString());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 获取当前Model实体从数据库汇总所有值</br>
	 */
	public <T extends Object> T getLocalData(Class<T> localModel,
			String columns, String selection, String groupBy, String having,
											 String orderBy, String[] selectionArgs) {
		// With columns and selection null and orderBy "_id", the text is select * from Foo order
		// by _id; selectionArgs bind any ? placeholders in it.
		StringBuilder sql = new StringBuilder("select ").append(columns == null ? "*" : columns).append(" from ")
				.append(localModel.getSimpleName());
		if (selection != null) {
			sql.append(" where ").append(selection);
		}
		if (groupBy != null) {
			sql.append(" group by ").append(groupBy);
		}
		if (having != null) {
			sql.append(" having ").append(having);
		}
		if (orderBy != null) {
			sql.append(" order by ").append(orderBy);
		}
		List<T> list = DataBaseHelper.getInstance(mContext).getMoldel(localModel, sql.toString(), selectionArgs);
		// Only the first row is returned, or null when nothing matches.
		return list.isEmpty() ? null : list.get(0);
	}

	public void update(Class<?> classN, ContentValues values, String whereClause,
					   String[] whereArgs) {
		DataBaseHelper.getInstance(mContext).update(classN.getSimpleName(), values, whereClause, whereArgs);
	}

}
