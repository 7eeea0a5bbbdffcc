package com.symetor.btwapview.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * btwap 页面的 XML pull 解析器，使用系统提供的 pull 解析器完成解析
 */
public class BtwapXmlParser implements XmlPullParser {

	private final XmlPullParser parser = Xml.newPullParser();

	@Override
	public void setFeature(String name, boolean state) throws XmlPullParserException {
		parser.setFeature(name, state);
	}

	@Override
	public boolean getFeature(String name) {
		return parser.getFeature(name);
	}

	@Override
	public void setProperty(String name, Object value) throws XmlPullParserException {
		parser.setProperty(name, value);
	}

	@Override
	public Object getProperty(String name) {
		return parser.getProperty(name);
	}

	@Override
	public void setInput(Reader in) throws XmlPullParserException {
		parser.setInput(in);
	}

	@Override
	public void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException {
		parser.setInput(inputStream, inputEncoding);
	}

	@Override
	public String getInputEncoding() {
		return parser.getInputEncoding();
	}

	@Override
	public void defineEntityReplacementText(String entityName, String replacementText) throws XmlPullParserException {
		parser.defineEntityReplacementText(entityName, replacementText);
	}

	@Override
	public int getNamespaceCount(int depth) throws XmlPullParserException {
		return parser.getNamespaceCount(depth);
	}

	@Override
	public String getNamespacePrefix(int pos) throws XmlPullParserException {
		return parser.getNamespacePrefix(pos);
	}

	@Override
	public String getNamespaceUri(int pos) throws XmlPullParserException {
		return parser.getNamespaceUri(pos);
	}

	@Override
	public String getNamespace(String prefix) {
		return parser.getNamespace(prefix);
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
	public boolean isWhitespace() throws XmlPullParserException {
		return parser.isWhitespace();
	}

	@Override
	public String getText() {
		return parser.getText();
	}

	@Override
	public char[] getTextCharacters(int[] holderForStartAndLength) {
		return parser.getTextCharacters(holderForStartAndLength);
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
	public boolean isEmptyElementTag() throws XmlPullParserException {
		return parser.isEmptyElementTag();
	}

	@Override
	public int getAttributeCount() {
		return parser.getAttributeCount();
	}

	@Override
	public String getAttributeNamespace(int index) {
		return parser.getAttributeNamespace(index);
	}

	@Override
	public String getAttributeName(int index) {
		return parser.getAttributeName(index);
	}

	@Override
	public String getAttributePrefix(int index) {
		return parser.getAttributePrefix(index);
	}

	@Override
	public String getAttributeType(int index) {
		return parser.getAttributeType(index);
	}

	@Override
	public boolean isAttributeDefault(int index) {
		return parser.isAttributeDefault(index);
	}

	@Override
	public String getAttributeValue(int index) {
		return parser.getAttributeValue(index);
	}

	@Override
	public String getAttributeValue(String namespace, String name) {
		return parser.getAttributeValue(namespace, name);
	}

	@Override
	public int getEventType() throws XmlPullParserException {
		return parser.getEventType();
	}

	@Override
	public int next() throws XmlPullParserException, IOException {
		return parser.next();
	}

	@Override
	public int nextToken() throws XmlPullParserException, IOException {
		return parser.nextToken();
	}

	@Override
	public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
		parser.require(type, namespace, name);
	}

	@Override
	public String nextText() throws XmlPullParserException, IOException {
		return parser.nextText();
	}

	@Override
	public int nextTag() throws XmlPullParserException, IOException {
		return parser.nextTag();
	}
}
