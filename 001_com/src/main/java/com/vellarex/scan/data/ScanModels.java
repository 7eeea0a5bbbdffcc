package com.vellarex.scan.data;

import java.io.Serializable;
import java.util.List;

/**
 * 电子回单查询的应答
 */
public class ScanModels {

	/**
	 * 验证码：成功时 captchaId 为验证码编号
	 */
	public static class CaptchaResult implements Serializable {

		private static final long serialVersionUID = 1L;

		public boolean success;

		public String captchaId;

		public String errorCode;

		public String errorMessage;
	}

	/**
	 * 回单查询结果：primaryItems 为标题行，secondaryItems 为备注行
	 */
	public static class QueryResult implements Serializable {

		private static final long serialVersionUID = 1L;

		public boolean success;

		public String errorCode;

		public String errorMessage;

		public String titleNum;

		public String memoNum;

		public List<Item> primaryItems;

		public List<Item> secondaryItems;
	}

	/**
	 * 回单中的一行文字
	 */
	public static class Item implements Serializable {

		private static final long serialVersionUID = 1L;

		public String value;
	}
}
