/*
 * Base tree node that keeps children and their XmlPullParser event types side by side and runs the
 * event loop that builds them. Elements become BtwapXmlNode children that parse their own subtree,
 * and text-like events become trimmed strings. BtwapXmlNode and BtwapXmlReader extend it for
 * elements and for the document.
 */
package com.symetor.btwapview.xml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlNode {
	/**
	 * Holds the child objects; the same index in textBuffer holds each child's event type as a
	 * char.
	 */
	protected Vector childTypes;
	protected StringBuffer textBuffer;

	public XmlNode() {
		super();
	}

	public void addChild(int index, int type, Object child) {
		if (child == null)
			throw new NullPointerException();

		if (childTypes == null) {
			childTypes = new Vector();

			textBuffer = new StringBuffer();
		}

		// Element children must be BtwapXmlNode and get this node as their parent; every other
		// type must be a String. A null child throws.
		if (type == XmlPullParser.START_TAG) {
			if (!(child instanceof BtwapXmlNode)) {
				throw new RuntimeException("Element obj expected)");
			}
			((BtwapXmlNode) child).setParent(this);
		} else {
			if (!(child instanceof String)) {
				throw new RuntimeException("String expected");
			}
		}

		// Both stores are inserted at the same index, which keeps objects and types aligned.
		childTypes.insertElementAt(child, index);
		textBuffer.insert(index, (char) type);
	}

	public void append(int type, Object child) {
		addChild(getChildCount(), type, child);
	}

	public BtwapXmlNode createElement(String namespace, String name) {
		BtwapXmlNode res = new BtwapXmlNode();
		res.namespace = namespace == null ? "" : namespace;
		res.name = name;
		return res;
	}

	public Object getChild(int index) {
		return childTypes.elementAt(index);
	}

	public int getChildCount() {
		return childTypes == null ? 0 : childTypes.size();
	}

	/**
	 * 判断child is element
	 *
	 * @param index
	 * @return
	 */
	public BtwapXmlNode getChildElement(int index) {
		Object o = getChild(index);

		return o instanceof BtwapXmlNode ? (BtwapXmlNode) o : null;
	}

	public BtwapXmlNode getElement(int index) {
		return getChildElement(index);
	}

	public int getType(int index) {
		return getChildType(index);
	}

	public String getText(int index) {
		return isTextChild(index) ? (String) getChild(index) : null;
	}

	/**
	 * 获取child type
	 *
	 * @param index
	 * @return int
	 */
	public int getChildType(int index) {
		// The stored char is read back as its int event code.
		return textBuffer.charAt(index);
	}

	/**
	 * 判断child是不是text
	 *
	 * @param index
	 * @return
	 */
	public boolean isTextChild(int index) {
		int type = getChildType(index);
		return type == XmlPullParser.TEXT || type == XmlPullParser.IGNORABLE_WHITESPACE
				|| type == XmlPullParser.CDSECT;
	}

	/**
	 * 解析parser操作
	 */
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		boolean end = false;

		do {
			// END_TAG and END_DOCUMENT end the loop without being consumed, leaving the caller to
			// check and advance past them.
			int eventType = parser.getEventType();
			switch (eventType) {
			case XmlPullParser.END_DOCUMENT:
			case XmlPullParser.END_TAG:
				end = true;
				break;

			case XmlPullParser.START_TAG:

				BtwapXmlNode child = createElement(parser.getNamespace(),
						parser.getName());
				// The child is appended before it parses, so its parent is already set when
				// createElement is called inside its subtree.
				append(XmlPullParser.START_TAG, child);
				child.parse(parser);
				break;
			default:

				// An event with no text is skipped by one token.
				if(parser.getText()==null){
					parser.nextToken();
				}else{
					// Consecutive TEXT and ENTITY_REF events are merged, so "a ", "&amp;", " b"
					// become "a & b". The run keeps the first event's type, except that a leading
					// ENTITY_REF is recorded as TEXT.
					StringBuffer sb = new StringBuffer(parser.getText());
					do{
						parser.nextToken();
						// A run continues only while the first event was text-like and the next
						// one is TEXT or ENTITY_REF. Any other first type, such as a comment,
						// forms a run of one event.
						if((eventType!=XmlPullParser.TEXT&&eventType!=XmlPullParser.CDSECT&&eventType!=XmlPullParser.ENTITY_REF&&eventType!=XmlPullParser.IGNORABLE_WHITESPACE)
								||(parser.getEventType()!=XmlPullParser.ENTITY_REF&&parser.getEventType()!=XmlPullParser.TEXT)){
							break;
						}
					sb.append(parser.getText());
					}
					while(true);
					// Trimmed text is kept only if it is non-empty, so "  hi  " is stored as "hi"
					// and whitespace-only runs disappear.
					String txt = sb.toString().trim();
					if (txt.length() > 0) {
						if (eventType == XmlPullParser.ENTITY_REF)
							eventType = XmlPullParser.TEXT;
						append(eventType, txt);
					}
				}
				break;
			}
		} while (!end);
	}

}
