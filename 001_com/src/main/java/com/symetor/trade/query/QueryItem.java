/*
 * A plain holder for one query result with five public string fields, all filled by the
 * constructor.
 */
package com.symetor.trade.query;

class QueryItem {
	public String code;
	public String title;
	public String date;
	public String amount;
	public String remark;

	public QueryItem(String code, String title, String date, String amount, String remark) {
		this.code = code;
		this.title = title;
		this.date = date;
		this.amount = amount;
		this.remark = remark;
	}
}
