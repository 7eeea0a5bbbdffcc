package com.vellarex.accountpayment.pay.utils;

import com.symetor.common.safe.SafeHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付敏感字段（合同号、ccbParam 等）的加密
 */
public class AAPayAdapter {

    /**
     * 经安全组件加密；空串返回空串
     */
    public String encrypt(String plain) {
        String s = SafeHelper.encrypt(plain);
        return s == null ? "" : s;
    }

    /**
     * 加密后再做 URL 编码，用于放入请求参数
     */
    public String encode(String plain) {
        String s = encrypt(plain);
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
