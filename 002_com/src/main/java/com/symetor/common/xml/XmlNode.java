/*
 * An element of the XmlContainer tree, adding a name, a namespace, attributes, namespace
 * declarations and a link to its container. parse is entered on the element's start tag. It
 * records the declarations and attributes, calls the beforeContent hook, reads the children
 * through XmlContainer.parse, and then checks and steps past the matching end tag.
 */
package com.symetor.common.xml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlNode extends XmlContainer {
    /**
     * Each attribute is a String[] of namespace, name and value.
     */
    protected Vector attributes;
    protected XmlContainer parent;
    protected Vector namespaceDecls;
    protected String namespace;
    protected String name;

    /**
     * Empty hook that runs after the attributes are read and before the children are parsed, for
     * subclasses to override.
     */
    public void beforeContent() {
    }

    /**
     * Passes creation up the parent chain, so elements in a tree are made by the topmost
     * container's createElement. Only a node without a parent creates elements itself.
     */
    @Override
    public XmlNode createElement(String namespace, String name) {
        return this.parent == null ? super.createElement(namespace, name) : this.parent.createElement(namespace, name);
    }

    public int getAttributeCount() {
        return this.attributes == null ? 0 : this.attributes.size();
    }

    public String getAttributeName(int i) {
        return ((String[]) this.attributes.elementAt(i))[1];
    }

    public String getAttributeValue(int i) {
        return ((String[]) this.attributes.elementAt(i))[2];
    }

    /** 第 i 个属性的名称，同 getAttributeName */
    public String getValue(int i) {
        return getAttributeName(i);
    }

    /** 第 i 个属性的值，同 getAttributeValue */
    public String getAlternate(int i) {
        return getAttributeValue(i);
    }

    public String getName() {
        return this.name;
    }

    public String getNamespace() {
        return this.namespace;
    }

    @Override
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The declarations made on this element are those counted at its depth but not at the
        // parent's. For a root with one xmlns attribute the counts are 0 at depth 0 and 1 at depth
        // 1, giving one declaration.
        int previousDepth = parser.getDepth() - 1;
        int namespaceCount = parser.getNamespaceCount(previousDepth);
        while (namespaceCount < parser.getNamespaceCount(parser.getDepth())) {
            addNamespaceDecl(parser.getNamespacePrefix(namespaceCount), parser.getNamespaceUri(namespaceCount));
            namespaceCount++;
        }
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            setAttribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        beforeContent();
        // An empty tag such as <a/> gets no children, while <a></a> gets one empty child of kind
        // 7, so getText(0) on it returns "".
        if (parser.isEmptyElementTag()) {
            parser.nextToken();
        } else {
            parser.nextToken();
            super.parse(parser);
            if (getChildCount() == 0) {
                addChild(7, "");
            }
        }
        // The parser must now be on this element's END_TAG, or require throws. nextToken then
        // moves past it for the enclosing loop.
        parser.require(3, getNamespace(), getName());
        parser.nextToken();
    }

    /**
     * Searches from the end for a matching namespace and name. A match is updated in place, or
     * removed when value is null; with no match a new entry is appended, even when value is null.
     * A null namespace is stored as "" so that later lookups match it.
     */
    public void setAttribute(String namespace, String name, String value) {
        if (this.attributes == null) {
            this.attributes = new Vector();
        }
        if (namespace == null) {
            namespace = "";
        }
        for (int i = this.attributes.size() - 1; i >= 0; i--) {
            String[] entry = (String[]) this.attributes.elementAt(i);
            if (entry[0].equals(namespace) && entry[1].equals(name)) {
                // a null value removes the attribute
                if (value == null) {
                    this.attributes.removeElementAt(i);
                } else {
                    entry[2] = value;
                }
                return;
            }
        }
        this.attributes.addElement(new String[]{namespace, name, value});
    }

    /**
     * Declarations are appended in document order with no duplicate check.
     */
    public void addNamespaceDecl(String prefix, String uri) {
        if (this.namespaceDecls == null) {
            this.namespaceDecls = new Vector();
        }
        this.namespaceDecls.addElement(new String[]{prefix, uri});
    }

    protected void setParent(XmlContainer xmlContainer) {
        this.parent = xmlContainer;
    }
}
