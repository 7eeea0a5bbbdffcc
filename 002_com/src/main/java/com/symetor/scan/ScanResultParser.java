/*
 * Turns the XML reply of a scan request into a ScanResult. Blank input yields a failure with a
 * fixed message. Otherwise the tree's top-level children are searched for a "result" element: its
 * first attribute sets success and its "p" text children become the message. parse returns whether
 * such an element was found, and getResult returns the same object filled in.
 */
package com.symetor.scan;

import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.xml.XmlNode;
import com.symetor.common.xml.XmlReader;
import com.symetor.common.xml.XmlTreeBuilder;
import com.symetor.setting.RequestHelper;

import java.io.ByteArrayInputStream;
import com.brinolin.main.R;

public class ScanResultParser {	
	/**
	 * Created once in the constructor and filled in place, so repeated parse calls write into the
	 * same object.
	 */
	private ScanResult result;
	private boolean parsed = false;

	/**
	 * @return the result
	 */
	public ScanResult getResult() {
		return result;
	}

	public ScanResultParser() {
		result = new ScanResult();
	}

	/**
	 * 解析请求结果
	 * 
	 * @param xml
	 * @return 是否成功
	 * @throws Exception
	 */
	public boolean parse(String xml) throws Exception {		
		// Blank or whitespace-only input still counts as parsed (true), with success false and a
		// localized empty-reply message.
		if (xml == null || "".equals(xml.trim())) {
			parsed = true;
			result.setSuccess(false);
			result.setMessage(RequestHelper.getString2(R.string.scan_result_parse_empty));
			
			return parsed;
		}
		// 虽然是xml格式，但是传过来的头部是超文本
		int startTag = xml.indexOf("<?xml");
		if (startTag > -1) {
			// Everything before the declaration is cut off; text with no declaration is parsed as
			// given.
			xml = xml.substring(startTag);
		}
		ByteArrayInputStream inputStream = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		XmlReader reader = new XmlReader();
		reader.setInput(inputStream, "UTF-8");
		XmlTreeBuilder builder = new XmlTreeBuilder();
		builder.parse(reader);
		StringBuffer sb = new StringBuffer();

		XmlNode root = builder.getRoot();
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			XmlNode child = root.getChild(i);
			if (child == null) {
				continue;
			}
			if ("card".equals(child.getName())) {
				// 如果是card
				parsed = false;
			} else if ("result".equals(child.getName())) {
				// Only the first attribute is read, whatever its name. Values other than "Y" or
				// "N" leave success unchanged, which is false on a new parser.
				String successString = child.getAttributeValue(0);
				if ("Y".equals(successString)) {
					// 如果成功
					result.setSuccess(true);
				} else if ("N".equals(successString)) {
					// 如果失败
					result.setSuccess(false);
				}
				// 显示提示信息
				int count1 = child.getChildCount();
				for (int j = 0; j < count1; j++) {
					XmlNode child1 = child.getChild(j);
					if (child1 == null) {
						continue;
					}
					// 只处理P的文本内容（类型4），其它舍弃
					if ("p".equals(child1.getName()) && child1.getType(0) == 4) {
						String tmp = child1.getText(0);
						if(!BtwapUtils.isEmpty(tmp)) {
							// Each paragraph is trimmed and followed by a newline. Paragraphs "
							// Paid " and "OK" give "Paid\nOK\n".
							sb.append(tmp.trim());
							sb.append("\n");
						}
					}
				}
				parsed = true;
				result.setMessage(sb.toString());
				// Stops at the first "result" element, so later siblings are not read.
				break;
			}
		}
		return parsed;
	}
}
