/*
 * Rewrites SQL so that single-quoted literals are encrypted through a DesCipherTool, and decrypts
 * values read back from queries; a null cipher text decrypts to "".
 */
package com.symetor.mbs.personalassert.util;

public class SqlBuilder {

	private DesCipherTool desTool = new DesCipherTool();

	public SqlBuilder() throws Exception {
	}

	/**
	 * SQL语句片段加密
	 */
	private String encryptSegment(String sqlSegment) throws Exception {
		return desTool.encrypt(sqlSegment);
	}

	/**
	 * 查询返回的字符串解密
	 */
	public String decrypt(String cipherParam) throws Exception {
		if (cipherParam == null)
			return "";
		return desTool.decrypt(cipherParam);
	}

	/**
	 * 对sql语句中单引号括起的查询条件进行加密
	 */
	public String encryptQuotedValues(String sql) throws Exception {
		StringBuffer sb = new StringBuffer();
		String sqlSegment = new String();
		int sqlLen = sql.length();
		int i = 0;
		int iStart = 0;// 句子开始索引
		int iEnd = 0;// 句子结束索引
		int index = 0;// 当前检索索引
		boolean isQuotedParam = false;
		// Scans the query one character at a time, and a quote not preceded by a backslash toggles
		// isQuotedParam. For "where a='x'", the opening quote copies "where a='", the closing
		// quote appends encrypt(" x") and moves index to it, and the tail from iEnd adds the final
		// "'". With several literals, each later copy starts at the previous closing quote.
		while (i < sqlLen) {
			if ('\'' == sql.charAt(i)) {
				if (i == 0) {
					isQuotedParam = true;
					iStart = 0;
					sb.append('\'');
				} else if ('\\' != sql.charAt(i - 1)) {
					if (isQuotedParam) {
						isQuotedParam = false;
						iEnd = i;
					} else {
						isQuotedParam = true;
						iStart = i;
					}
				}
				if (iStart >= iEnd && iStart > index) {
					sqlSegment = sql.substring(index, iStart + 1);
					sb.append(sqlSegment);
					index = iStart;
				}
				if (!isQuotedParam && (iEnd > iStart)) {
					// The added leading space is part of what gets encrypted.
					sqlSegment = " " + sql.substring(iStart + 1, iEnd);
					sb.append(encryptSegment(sqlSegment));
					index = iEnd;
				}
			}
			i++;
		}
		sqlSegment = sql.substring(iEnd);
		sb.append(sqlSegment);
		return sb.toString();
	}
}
