package com.vellarex.accountpayment.pay.utils;

import com.symetor.common.log.Logger;
import com.symetor.utils.Base64Codec;

/**
 * 附加码应答的解码：网银返回 Base64 编码的文本
 */
public class CodeDecoder {

    /**
     * 不是合法 Base64 时原样返回
     */
    public static String decode(String text) {
        try {
            return new String(Base64Codec.decode(text), "UTF-8");
        } catch (Exception e) {
            Logger.error("CodeDecoder: " + e);
        }
        return text;
    }
}
