/*
 * Pulls values out of XML strings with an XmlPullParser. One method returns a single tag's text,
 * one builds DownloadMsgBean records from repeated elements, and one collects a tag's text for
 * each repeated element. Tag names are matched ignoring case. Parse and I/O errors are logged, and
 * whatever was gathered before the error is returned.
 */
package com.symetor.android.yxpush.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.android.yxpush.config.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xml解析器，提供取标签值等方法
 * @ClassName: XmlParser  
 */
public class XmlParser {

	private Context context;

	public XmlParser(Context context) {
		this.context = context;
	}

	/**
	 * 取标签值，有多个同名标签时取最后一个
	 * @Title: getFirstTagText  
	 * @param @param xml
	 * @param @param endTagStr
	 * @param @return      
	 * @return String      
	 */
	@SuppressWarnings("deprecation")
	public String getFirstTagText(String xml, String endTagStr) {
		
		// Returns "" for empty input or when no tag matches.
		String endText = "";
		if (TextUtils.isEmpty(xml)) {
			return endText;
		}
		
		int eventType = 0;
		String endname = "";
		ByteArrayInputStream bais =new ByteArrayInputStream(xml.getBytes());
		XmlPullParser parser;
		try {
			// PullParser
				parser = Xml.newPullParser();
				parser.setInput(bais,"UTF-8");
				eventType = parser.getEventType();
					
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						endname = parser.getName();
						if (!TextUtils.isEmpty(endname) && endname.equalsIgnoreCase(endTagStr)) {
							// Each match overwrites endText, so <a><b>1</b><b>2</b></a> with
							// endTagStr "b" gives "2". nextText leaves the parser on the end tag,
							// so next() resumes after it.
							endText = parser.nextText();
						}
						break;    
					}
					
					eventType = parser.next();
			}
				bais.close();
		}catch(XmlPullParserException e){
				Logger.error(e.toString());
		}catch(IOException ee){
				Logger.error(ee.toString());
		}
		
		return endText;
	}
	
	/**
	 * 解析消息列表
	 */
	@SuppressWarnings("deprecation")
	public List<DownloadMsgBean> parseMessages(String xml, String tagname) {

		List<DownloadMsgBean> infoLists = null;
		DownloadMsgBean dmb = null;
		if (TextUtils.isEmpty(xml)) {
			return infoLists;
		}
		
		ByteArrayInputStream bais =new ByteArrayInputStream(xml.getBytes());
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(bais,"UTF-8");
			int eventType = parser.getEventType();
				
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created only once parsing begins. Empty input therefore returns
					// null, while valid XML with no records returns an empty list.
					infoLists = new ArrayList<DownloadMsgBean>();
					break;
				case XmlPullParser.START_TAG:
					if (TextUtils.isEmpty(parser.getName())) {
						break;
					} else if (tagname.equalsIgnoreCase(parser.getName())) {
						// Each record tag starts a fresh bean, and its closing tag appends it. For
						// example, <L><R><MSG_SEQ>1</MSG_SEQ></R><R/></L> with tagname "R" gives
						// two beans, and none of the second bean's setters are called.
						dmb = new DownloadMsgBean();
					} else if ("MSG_SEQ".equalsIgnoreCase(parser.getName())) {
						// A MSG_* tag outside any record meets a null bean. The exception is
						// caught below and the list built so far is returned.
						dmb.setSeq(parser.nextText());
					} else if ("MSG_CNTNT".equalsIgnoreCase(parser.getName())) {
						dmb.setContent(parser.nextText());
					} else if ("MSG_TP".equalsIgnoreCase(parser.getName())) {
						dmb.setType(parser.nextText());
					} else if ("MSG_TMS".equalsIgnoreCase(parser.getName())) {
						dmb.setTime(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (tagname.equalsIgnoreCase(parser.getName())) {
						infoLists.add(dmb);
						dmb = null;
					}
					break;    
				}
				
				eventType = parser.next();
			}
			
			bais.close();
		}catch(XmlPullParserException e){
			Logger.error(e.toString());
		}catch(Exception ee){
			Logger.error(ee.toString());
		}
		
		return infoLists;
	}

	/**
	 * 解析多条满足条件的标签值
	 * */
	@SuppressWarnings("deprecation")
	public List<String> parseTagValues(String xml, String followStr, String targetTag) {

		List<String> destStr = null;
		String followingTagText = "";
		if (TextUtils.isEmpty(xml)) {
			return destStr;
		}
		
		ByteArrayInputStream bais =new ByteArrayInputStream(xml.getBytes());
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(bais,"UTF-8");
			int eventType = parser.getEventType();
				
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					destStr = new ArrayList<String>();
					break;
				case XmlPullParser.START_TAG:
					if (TextUtils.isEmpty(parser.getName())) {
						break;
					} else if (followStr.equalsIgnoreCase(parser.getName())) {
						// Entering a followStr element resets the text, so a value never carries
						// over from the previous element.
						followingTagText = "";
					} else if (targetTag.equalsIgnoreCase(parser.getName())) {
						// If the target tag repeats inside one element, the last value wins.
						followingTagText = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (followStr.equalsIgnoreCase(parser.getName())) {
						// Adds one entry per followStr element, or "" when it had no target tag.
						// For example, <a><i><v>x</v></i><i/></a> with followStr "i" and targetTag
						// "v" gives ["x", ""].
						destStr.add(followingTagText);
						followingTagText = "";
					}
					break;    
				}
				
				eventType = parser.next();
			}
			
			bais.close();
		}catch(XmlPullParserException e){
			Logger.error(e.toString());
		}catch(Exception ee){
			Logger.error(ee.toString());
		}
		
		return destStr;
	}
	
}
