package com.vellarex.mobilepayment.ysh.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * ccbParam 参数编码：加密后的串按 URL 编码后放入请求
 */
public class CcbParamEncoder {

    public static String encode(String safeString) {
        if (safeString == null) {
            return "";
        }
        try {
            return URLEncoder.encode(safeString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return safeString;
        }
    }
}
