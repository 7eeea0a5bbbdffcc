/*
 * Document-level container of the XmlContainer tree. parse checks START_DOCUMENT, records the
 * encoding and the standalone flag, reads the top-level children, and requires END_DOCUMENT
 * afterwards. insertChild keeps rootIndex pointing at the element child.
 */
package com.symetor.common.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlTreeBuilder extends XmlContainer {
    protected int rootIndex = -1;
    String encoding;
    Boolean standalone;

    @Override
    public void insertChild(int index, int childKind, Object object) {
        // rootIndex shifts when a child is inserted at or before it: with the root at 1, a comment
        // inserted at 0 moves it to 2. A second element overwrites it.
        if (childKind == 2) {
            this.rootIndex = index;
        } else if (this.rootIndex >= index) {
            this.rootIndex++;
        }
        super.insertChild(index, childKind, object);
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(0, null, null);
        parser.nextToken();
        this.encoding = parser.getInputEncoding();
        // The standalone flag is whatever the parser reports for that property, and can be null.
        this.standalone = (Boolean) parser.getProperty("http://xmlpull.org/v1/doc/properties.html#xmldecl-standalone");
        super.parse(parser);
        // A stray top-level END_TAG also stops the child loop, and is rejected here.
        if (parser.getEventType() != 1) {
            throw new RuntimeException("Document end expected!");
        }
    }

    public void build(XmlPullParser parser) throws IOException, XmlPullParserException {
        parse(parser);
    }

    public XmlNode getRootNode() {
        return getRoot();
    }

    public XmlNode getRootElement() {
        return getRoot();
    }

    public XmlNode getRoot() {
        if (this.rootIndex != -1) {
            return getChild(this.rootIndex);
        }
        throw new RuntimeException("Document has no root element!");
    }
}
