package com.symetor.dataCollection.entity.db;

/**
 * Contract for a model that supplies the SQL creating its own table.
 */
public interface ITableCreate {

	/**
	 * 创建当前实体在数据库表格的sql</br>
	 * 
	 * @return Sql
	 */
	public String createTableSql();
}
