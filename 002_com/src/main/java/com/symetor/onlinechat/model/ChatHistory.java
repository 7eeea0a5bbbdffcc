/*
 * Serializable holder for a titled chat history and its list of records. Records may stay null
 * until setRecords stores the list, which is kept by reference.
 */
package com.symetor.onlinechat.model;

import java.io.Serializable;
import java.util.List;

public class ChatHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;

	public String subtitle;

	private String remark = "";

	private List<Record> records;

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<Record> getRecords() {
		return records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
	}


	/**
	 * Record is a non-static inner class, so each instance belongs to an enclosing ChatHistory and
	 * serializing it also writes that history.
	 */
	public class Record implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title = "";

		private String content = "";

		private String time = "";

		private String note = "";

		private boolean flag;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public String getTime() {
			return time;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setNote(String note) {
			this.note = note;
		}

	}
	
}
