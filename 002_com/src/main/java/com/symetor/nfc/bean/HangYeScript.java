/*
 * Represents one tagged script command with its response, and splits a hex string of tagged
 * records into such objects.
 */
package com.symetor.nfc.bean;

import java.util.ArrayList;

/**
 * 脚本消息类
 *
 */
public class HangYeScript {
	/**
	 * 标签
	 */
	public String tag;

	/**
	 * 脚本
	 */
	public String script;

	/**
	 * 返回值
	 */
	public String scriptResult;

	public HangYeScript(String tag, String script) {
		super();
		this.tag = tag;
		this.script = script;
		scriptResult = "";
	}

	public HangYeScript(String tag, String script, String scriptResult) {
		super();
		this.tag = tag;
		this.script = script;
		this.scriptResult = scriptResult;
	}

	/**
	 * 按 标签(1字节) + 长度(2字节) + 脚本 的格式拆分十六进制脚本串
	 */
	public static ArrayList<HangYeScript> resolveScript(String hangyeScript) {
		// Returns null, not an empty list, when the input is shorter than four characters.
		ArrayList<HangYeScript> scriptList = new ArrayList<HangYeScript>();
		if (hangyeScript.length() < 4) {
			scriptList = null;
		} else {
			int length = Integer.parseInt(hangyeScript.substring(0, 4), 16) * 2;
			int step = 4 + 2;
			// Each record is a two-character tag, then four hex digits giving a byte length that
			// is doubled into a character count, then the script. For example, "000600010002" +
			// "1234" starts at index 6, reads tag "01", length 2 bytes (4 characters) and script
			// "1234", and ends at index 16. A truncated record throws
			// StringIndexOutOfBoundsException, and a non-hex length throws NumberFormatException.
			while (step < hangyeScript.length()) {
				String tag = hangyeScript.substring(step, step + 2);
				step += 2;
				length = Integer.parseInt(hangyeScript.substring(step, step + 4), 16) * 2;
				step += 4;
				String script = hangyeScript.substring(step, step + length);
				step = step + length;
				scriptList.add(new HangYeScript(tag, script));
			}
		}

		return scriptList;
	}

}
