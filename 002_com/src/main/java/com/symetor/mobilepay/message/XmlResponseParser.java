/*
 * Flattens an XML stream into a map from element name to its trimmed text, using a SAX handler
 * that writes into the parser's parsedValues field. startDocument creates a fresh map,
 * startElement records each name with an empty value, and pending text is flushed into the current
 * name at every element boundary. Repeated names concatenate their text. parse and parse2 return
 * that map, so a reused parser returns a new map on each call.
 */
package com.symetor.mobilepay.message;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlResponseParser {
			
	private HashMap<String,String> parsedValues = null;
	
	public HashMap<String,String> parse(InputStream in) throws SAXException, ParserConfigurationException, IOException {
		return parse2(in);
	}

	public HashMap<String,String> parse2(InputStream in) throws SAXException, ParserConfigurationException, IOException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		
		XmlMapHandler xmlMapHandler = new XmlMapHandler();
		parser.parse(in, xmlMapHandler);
		
		return parsedValues;
	}
	
	private class XmlMapHandler extends DefaultHandler {
		
		private String currentTag = "";
		
		private StringBuilder currentText = new StringBuilder();
		
		/**
		 * 外部实体一律解析为空内容，不读取外部资源
		 */
		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}
		
		/**
		 * 暂存当前节点分段到达的文本，在下一个节点开始或结束时存入结果
		 */
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			currentText.append(ch, start, length);
		}

		private void flushText() {
			String strValue = currentText.toString().trim();
			currentText.setLength(0);
			// Whitespace-only text is dropped and values are trimmed; e.g. <r><c>1</c><c>2</c></r>
			// yields r="" and c="12", because a repeated name appends.
			if( currentTag != null && !"".equals(currentTag.trim()) && !"".equals(strValue.trim()) && !"\n".equals(strValue.trim())) {
				if(parsedValues.containsKey(currentTag)) {
					String theValue = parsedValues.get(currentTag);
					theValue = theValue + strValue;
					parsedValues.put(currentTag, theValue);
				} else {
					parsedValues.put(currentTag, strValue);
				}
			}

		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}


		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			flushText();
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			parsedValues = new HashMap<String,String>();
		}

		/**
		 * 记录当前节点名，首次出现时先存入空值
		 */
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Flushing before switching currentTag credits pending text to the enclosing element,
			// e.g. "x" in <a>x<b/></a> goes to a.
			flushText();
			currentTag = qName;
			if(!parsedValues.containsKey(currentTag)) {
				parsedValues.put(currentTag, "");
			}
		}
		
	}
}
