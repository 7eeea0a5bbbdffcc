package com.symetor.common.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * XML 读取器：系统 XmlPullParser 的包装，供 XmlTreeBuilder 构建节点树
 */
public class XmlReader implements XmlPullParser {

	private final XmlPullParser parser = Xml.newPullParser();

	@Override
	public void setFeature(String arg0, boolean arg1) throws org.xmlpull.v1.XmlPullParserException {
		parser.setFeature(arg0, arg1);
	}

	@Override
	public boolean getFeature(String arg0) {
		return parser.getFeature(arg0);
	}

	@Override
	public void setProperty(String arg0, Object arg1) throws org.xmlpull.v1.XmlPullParserException {
		parser.setProperty(arg0, arg1);
	}

	@Override
	public Object getProperty(String arg0) {
		return parser.getProperty(arg0);
	}

	@Override
	public void setInput(java.io.Reader arg0) throws org.xmlpull.v1.XmlPullParserException {
		parser.setInput(arg0);
	}

	@Override
	public void setInput(java.io.InputStream arg0, String arg1) throws org.xmlpull.v1.XmlPullParserException {
		parser.setInput(arg0, arg1);
	}

	@Override
	public String getInputEncoding() {
		return parser.getInputEncoding();
	}

	@Override
	public void defineEntityReplacementText(String arg0, String arg1) throws org.xmlpull.v1.XmlPullParserException {
		parser.defineEntityReplacementText(arg0, arg1);
	}

	@Override
	public int getNamespaceCount(int arg0) throws org.xmlpull.v1.XmlPullParserException {
		return parser.getNamespaceCount(arg0);
	}

	@Override
	public String getNamespacePrefix(int arg0) throws org.xmlpull.v1.XmlPullParserException {
		return parser.getNamespacePrefix(arg0);
	}

	@Override
	public String getNamespaceUri(int arg0) throws org.xmlpull.v1.XmlPullParserException {
		return parser.getNamespaceUri(arg0);
	}

	@Override
	public String getNamespace(String arg0) {
		return parser.getNamespace(arg0);
	}

	@Override
	public int getDepth() {
		return parser.getDepth();
	}

	@Override
	public String getPositionDescription() {
		return parser.getPositionDescription();
	}

	@Override
	public int getLineNumber() {
		return parser.getLineNumber();
	}

	@Override
	public int getColumnNumber() {
		return parser.getColumnNumber();
	}

	@Override
	public boolean isWhitespace() throws org.xmlpull.v1.XmlPullParserException {
		return parser.isWhitespace();
	}

	@Override
	public String getText() {
		return parser.getText();
	}

	@Override
	public char[] getTextCharacters(int[] arg0) {
		return parser.getTextCharacters(arg0);
	}

	@Override
	public String getNamespace() {
		return parser.getNamespace();
	}

	@Override
	public String getName() {
		return parser.getName();
	}

	@Override
	public String getPrefix() {
		return parser.getPrefix();
	}

	@Override
	public boolean isEmptyElementTag() throws org.xmlpull.v1.XmlPullParserException {
		return parser.isEmptyElementTag();
	}

	@Override
	public int getAttributeCount() {
		return parser.getAttributeCount();
	}

	@Override
	public String getAttributeNamespace(int arg0) {
		return parser.getAttributeNamespace(arg0);
	}

	@Override
	public String getAttributeName(int arg0) {
		return parser.getAttributeName(arg0);
	}

	@Override
	public String getAttributePrefix(int arg0) {
		return parser.getAttributePrefix(arg0);
	}

	@Override
	public String getAttributeType(int arg0) {
		return parser.getAttributeType(arg0);
	}

	@Override
	public boolean isAttributeDefault(int arg0) {
		return parser.isAttributeDefault(arg0);
	}

	@Override
	public String getAttributeValue(int arg0) {
		return parser.getAttributeValue(arg0);
	}

	@Override
	public String getAttributeValue(String arg0, String arg1) {
		return parser.getAttributeValue(arg0, arg1);
	}

	@Override
	public int getEventType() throws org.xmlpull.v1.XmlPullParserException {
		return parser.getEventType();
	}

	@Override
	public int next() throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
		return parser.next();
	}

	@Override
	public int nextToken() throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
		return parser.nextToken();
	}

	@Override
	public void require(int arg0, String arg1, String arg2) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
		parser.require(arg0, arg1, arg2);
	}

	@Override
	public String nextText() throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
		return parser.nextText();
	}

	@Override
	public int nextTag() throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
		return parser.nextTag();
	}
}
