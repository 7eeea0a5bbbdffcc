/*
 * Document node. parse checks for the start of the document, records the encoding and the
 * standalone flag, parses the top-level children, then requires the end of the document. getRoot
 * returns the element child tracked by rootIndex.
 */
package com.symetor.btwapview.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BtwapXmlReader extends XmlNode {
	protected int rootIndex = -1;

	String inputEncoding;
	Boolean standalone;

	public BtwapXmlReader() {
		super();
	}

	@Override
	public void addChild(int index, int type, Object child) {
		// rootIndex follows the latest inserted element, and inserting any other child at or
		// before it shifts it by one. With no element it stays -1, and getRoot throws.
		if (type == XmlPullParser.START_TAG) {
			rootIndex = index;
		} else if (rootIndex >= index) {
			rootIndex++;
		}

		super.addChild(index, type, child);
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_DOCUMENT, null, null);
		parser.nextToken();
		inputEncoding = parser.getInputEncoding();
		standalone = (Boolean) parser
				.getProperty("http://xmlpull.org/v1/doc/properties.html#xmldecl-standalone");

		super.parse(parser);

		if (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			throw new RuntimeException("Document end expected!");
		}

	}

	public void read(XmlPullParser parser) throws IOException, XmlPullParserException {
		parse(parser);
	}

	public BtwapXmlNode getRootElement() {
		return getRoot();
	}

	public BtwapXmlNode getRoot() {
		if (rootIndex == -1)
			throw new RuntimeException("Document has no root element!");

		return (BtwapXmlNode) getChild(rootIndex);
	}

}
