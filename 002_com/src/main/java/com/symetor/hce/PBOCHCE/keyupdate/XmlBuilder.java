/*
 * Writes an ordered map as flat XML elements, optionally wrapped in a root tag; keys and values
 * are written as given, without escaping.
 */
package com.symetor.hce.PBOCHCE.keyupdate;

import java.util.LinkedHashMap;

public class XmlBuilder {

    /**
     * 构造xml
     */
    public static String buildXml(String root, LinkedHashMap<String, String> params) {
        StringBuilder buffer = new StringBuilder();
        // A null or empty root omits the wrapper. With a null map and a non-empty root, only the
        // opening tag is written.
        if (!"".equals(root) && root != null)
            buffer.append("<" + root + ">");
        if (params != null) {
            for (String key : params.keySet()) {
                buffer.append("<" + key + ">").append(params.get(key)).append("</" + key + ">");
            }
            if (!"".equals(root) && root != null)
                buffer.append("</" + root + ">");
        }
        return buffer.toString();
    }
}
