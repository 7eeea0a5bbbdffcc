package com.symetor.btwapview.domain;

import android.database.Cursor;

import java.util.HashMap;
import java.util.List;

/**
 * 一个页面的加载结果：页面节点、SQL 查询游标、页面变量及原始内容
 */
public class QueryResult {

	private List<ElementNode> rows;
	private HashMap<String, Cursor> cursors = new HashMap<String, Cursor>();
	private HashMap<String, String> variables = new HashMap<String, String>();
	private String statement;

	public List<ElementNode> getRows() {
		return rows;
	}

	public void setRows(List<ElementNode> rows) {
		this.rows = rows;
	}

	/** 页面节点，同 getRows */
	public List<ElementNode> getElements() {
		return rows;
	}

	public HashMap<String, Cursor> getCursors() {
		return cursors;
	}

	public void setCursors(HashMap<String, Cursor> cursors) {
		this.cursors = cursors;
	}

	public HashMap<String, String> getVariables() {
		return variables;
	}

	public void setVariables(HashMap<String, String> variables) {
		this.variables = variables;
	}

	public void setStatement(String statement) {
		this.statement = statement;
	}
}
