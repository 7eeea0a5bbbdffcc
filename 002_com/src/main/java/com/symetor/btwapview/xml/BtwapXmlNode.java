/*
 * Element node of the parsed XML tree. parse reads the namespace declarations and attributes of
 * the start tag the parser is on, parses the children through the XmlNode loop, then consumes the
 * matching end tag. Attributes are kept as {namespace, name, value} string arrays.
 */
package com.symetor.btwapview.xml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BtwapXmlNode extends XmlNode {
	protected String namespace;
	protected String name;
	protected Vector attributes;
	protected XmlNode parent;
	protected Vector namespaces;

	public BtwapXmlNode() {
		super();

	}

	public void onStartChildren() {
	}

	@Override
	public BtwapXmlNode createElement(String namespace, String name) {
		// Element creation is passed up the parent chain, so the topmost node decides how elements
		// are made.
		return parent == null ? super.createElement(namespace, name) : parent
				.createElement(namespace, name);
	}

	public int getAttributeCount() {
		return attributes == null ? 0 : attributes.size();
	}

	public String getAttributeName(int index) {
		return ((String[]) attributes.elementAt(index))[1];
	}

	public String getAttributeValue(int index) {
		return ((String[]) attributes.elementAt(index))[2];
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	@Override
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// 获取namespace
		for (int i = parser.getNamespaceCount(parser.getDepth() - 1); i < parser
				.getNamespaceCount(parser.getDepth()); i++) {
			// Only declarations made on this element are added: the range runs from the count at
			// the parent depth to the count at this depth.
			addNamespace(parser.getNamespacePrefix(i), parser
					.getNamespaceUri(i));
		}

		// 获取attribute
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			addAttribute(parser.getAttributeNamespace(i), parser
					.getAttributeName(i), parser.getAttributeValue(i));
		}
		onStartChildren();
		if (parser.isEmptyElementTag()) {
			parser.nextToken();

		} else {
			parser.nextToken();
			super.parse(parser);

			// A non-empty tag whose content was all dropped, as in "<a>  </a>", gets one empty
			// whitespace child; "<a/>" gets none.
			if (getChildCount() == 0)
				append(XmlPullParser.IGNORABLE_WHITESPACE, "");

		}

		// The child loop stops at the end tag without consuming it, so this node checks that the
		// tag matches and then moves past it.
		parser.require(XmlPullParser.END_TAG, getNamespace(), getName());
		parser.nextToken();

	}

	public void addAttribute(String namespace, String name, String value) {
		if (attributes == null)
			attributes = new Vector();
		if (namespace == null)
			namespace = "";
		String[] attribute;
		// An attribute with the same namespace and name is overwritten, or removed when value is
		// null. Otherwise a new entry is appended, even with a null value.
		for (int i = attributes.size() - 1; i >= 0; i--) {
			attribute = (String[]) attributes.elementAt(i);
			if (attribute[0].equals(namespace) && attribute[1].equals(name)) {
				if (value == null) {
					attributes.removeElementAt(i);
				} else {
					attribute[2] = value;
				}
				return;
			}
		}

		attributes.addElement(new String[] { namespace, name, value });
	}

	public void addNamespace(String prefix, String nsp) {
		if (namespaces == null)
			namespaces = new Vector();
		namespaces.addElement(new String[] { prefix, nsp });
	}

	protected void setParent(XmlNode parent) {
		this.parent = parent;
	}

}
