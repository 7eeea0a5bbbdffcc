package com.solvodor.framework;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 代码表：银行（联行号前三位）与名称。
 */
public class CodeTable {

    public static final Map<String, String> BANKS;

    static {
        Map<String, String> banks = new LinkedHashMap<String, String>();
        banks.put("102", "中国工商银行");
        banks.put("103", "中国农业银行");
        banks.put("104", "中国银行");
        banks.put("301", "交通银行");
        banks.put("302", "中信银行");
        banks.put("303", "中国光大银行");
        banks.put("304", "华夏银行");
        banks.put("305", "中国民生银行");
        banks.put("306", "广发银行");
        banks.put("307", "平安银行");
        banks.put("308", "招商银行");
        banks.put("309", "兴业银行");
        banks.put("310", "上海浦东发展银行");
        banks.put("403", "中国邮政储蓄银行");
        BANKS = Collections.unmodifiableMap(banks);
    }
}
