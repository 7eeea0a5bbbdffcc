/*
 * Declares parseXml, which takes XML text, returns a list of string-to-string maps, and may throw
 * parser-configuration, SAX or I/O exceptions.
 */
package com.symetor.safe.phone;

import com.edog.ELibrary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XmlUtil {

	static {
		// This runs once, at class initialization.
		ELibrary.getLibrary().i1("MjY4NDM3NDQy");
	}

	/**
	 * 
	 * 功能：解析函数
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public ArrayList<HashMap<String, String>> parseXml(String text)
			throws ParserConfigurationException, SAXException, IOException {
		return null;
	}

}
