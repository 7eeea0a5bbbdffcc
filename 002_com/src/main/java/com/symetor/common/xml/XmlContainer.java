/*
 * A small document tree built from an XmlPullParser. Each container keeps an ordered list of
 * children, each either an XmlNode element or a String, with a kind code per child taken from the
 * parser's event types. parse walks parser events, creates an XmlNode for each start tag and hands
 * the parser to it, and merges runs of text into single trimmed text children. It stops without
 * consuming at an end tag or the document end, so the enclosing XmlNode or XmlTreeBuilder can
 * check that event.
 */
package com.symetor.common.xml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlContainer {
    /**
     * Holds one char per child for its kind, at the same index as in children; 2 marks an element,
     * and other kinds mark a String.
     */
    protected StringBuffer childKinds;
    protected Vector children;

    /**
     * index may range from 0 to getChildCount(). Kind 2 (START_TAG) requires an XmlNode and makes
     * this container its parent; any other kind requires a String.
     */
    public void insertChild(int index, int childKind, Object object) {
        if (object == null) {
            throw new NullPointerException();
        }
        if (this.children == null) {
            this.children = new Vector();
            this.childKinds = new StringBuffer();
        }
        if (childKind == 2) {
            if (!(object instanceof XmlNode)) {
                throw new RuntimeException("Element obj expected)");
            }
            ((XmlNode) object).setParent(this);
        } else if (!(object instanceof String)) {
            throw new RuntimeException("String expected");
        }
        this.children.insertElementAt(object, index);
        // the kind of each child is kept as a char at the same index
        this.childKinds.insert(index, (char) childKind);
    }

    public void addChild(int childKind, Object object) {
        insertChild(getChildCount(), childKind, object);
    }

    public XmlNode createElement(String namespace, String name) {
        XmlNode xmlNode = new XmlNode();
        if (namespace == null) {
            namespace = "";
        }
        xmlNode.namespace = namespace;
        xmlNode.name = name;
        return xmlNode;
    }

    /**
     * The element child at i, null for a text child (same as getElement).
     */
    public XmlNode getChild(int i) {
        return getElement(i);
    }

    public int getChildCount() {
        return this.children == null ? 0 : this.children.size();
    }

    /**
     * Throws when nothing has been added yet, because children stays null until the first insert,
     * so check getChildCount first.
     */
    public XmlNode getElement(int i) {
        Object child = this.children.elementAt(i);
        return child instanceof XmlNode ? (XmlNode) child : null;
    }

    /**
     * Only kinds 4, 5 and 7 count as text. A String child that parse stored under another kind,
     * such as a comment, returns null here.
     */
    public String getText(int i) {
        if (isTextKind(i)) {
            return (String) this.children.elementAt(i);
        }
        return null;
    }

    public int getKind(int i) {
        return this.childKinds.charAt(i);
    }

    public int getType(int i) {
        return getKind(i);
    }

    public boolean isTextKind(int i) {
        int kind = getKind(i);
        return kind == 4 || kind == 7 || kind == 5;
    }

    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean done = false;
        do {
            int eventType = parser.getEventType();
            XmlNode element;
            StringBuffer stringBuffer;
            switch (eventType) {
                // END_DOCUMENT (1) and END_TAG (3) end this level without advancing, leaving the
                // closing event for the caller.
                case 1:
                case 3:
                    done = true;
                    break;
                case 2:
                    // The element is added before it parses, so its parent is already set when its
                    // own createElement passes creation upward.
                    element = createElement(parser.getNamespace(), parser.getName());
                    addChild(2, element);
                    element.parse(parser);
                    break;
                default:
                    // An event with no text is skipped by advancing one token.
                    if (parser.getText() == null) {
                        parser.nextToken();
                        break;
                    }
                    // consecutive text and entity reference tokens are joined into one trimmed text child
                    stringBuffer = new StringBuffer(parser.getText());
                    while (true) {
                        parser.nextToken();
                        // A run continues only while the first token was text-like (4 TEXT, 5
                        // CDSECT, 6 ENTITY_REF, 7 IGNORABLE_WHITESPACE) and the next token is TEXT
                        // or ENTITY_REF. For "a &amp; b" the tokens "a ", "&" and " b" join into
                        // one child "a & b" of kind 4, while a whitespace-only run trims to empty
                        // and is dropped.
                        if ((eventType != 4 && eventType != 5 && eventType != 6 && eventType != 7)
                                || (parser.getEventType() != 6 && parser.getEventType() != 4)) {
                            String text = stringBuffer.toString().trim();
                            if (text.length() > 0) {
                                // A run that began with an entity reference is stored as plain
                                // text.
                                if (eventType == 6) {
                                    eventType = 4;
                                }
                                addChild(eventType, text);
                            }
                            break;
                        }
                        stringBuffer.append(parser.getText());
                    }
                    break;
            }
        } while (!done);
    }
}
