package com.symetor.btwapview.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.common.log.Logger;

public class XmlDomParser {

    /**
     * 解析xml
     * @param xmlStr
     * @return List<ElementNode>
     */
    public List<ElementNode> parseXml(String xmlStr) throws Exception {
        List<ElementNode> doms = null;
        String xmlHead = "<?xml";
        int indexOf = xmlStr == null ? -1 : xmlStr.indexOf(xmlHead);
        if(indexOf > -1){
            xmlStr=xmlStr.substring(indexOf);
        }
        // A null string passes the first test but fails the null test, so null input returns null.
        if (!"".equals(xmlStr)&&null!=xmlStr) {
            InputStream is = new ByteArrayInputStream(xmlStr.getBytes("utf-8"));
            doms = new ArrayList<ElementNode>();
            BtwapXmlParser parser = new BtwapXmlParser();
            // 建立解析的xml 源
            try {
                parser.setInput(is, "utf-8");
                BtwapXmlReader doc = new BtwapXmlReader();
                doc.parse(parser);
                doms.add(toDomainObject(doc.getRoot()));
            } catch (Exception e) {
                Logger.error(e.toString());
                throw new XmlPullParserException("XmlPullParserException");
            } finally {
                is.close();
            }
        }

        return doms;

    }

    /**
     * @param node
     * @return ElementNode
     */
    public ElementNode toDomainObject(BtwapXmlNode node) {
        ElementNode dom = null;
        if (null != node) {
            dom = new ElementNode();
            HashMap<String, String> map = new HashMap<String, String>();
            List<ElementNode> list = new ArrayList<ElementNode>();
            //xml标签名转小写
            dom.setType(node.getName().toLowerCase());
            int count = node.getAttributeCount();
            for (int i = 0; i < count; i++) {
                String name = node.getAttributeName(i).toLowerCase();
                String value = node.getAttributeValue(i);
                if(null==value){
                	value = "";
                }
                if (null != name) {
                    map.put(name, value);
                }
            }

            int childCount = node.getChildCount();
            // Non-blank TEXT children become "textNode" nodes with the text as content, and
            // element children are converted recursively. CDATA, whitespace and other child types
            // are dropped.
            for (int j = 0; j < childCount; j++) {
                if (node.getChildType(j) == XmlPullParser.TEXT) {
                    String text = node.getText(j);
                    //文本节点空白的不放进children
                    if (null!=text&&!"".equals(text.trim())) {
                    	list.add(new ElementNode("textNode", null,
                                text,null));
                    }
                    
                } else if (node.getChildType(j) == XmlPullParser.START_TAG) {
                    list.add(toDomainObject(node.getChildElement(j)));
                }
            }
            dom.setParams(map);
            dom.setChildren(list);
        }
        return dom;
    }
}
