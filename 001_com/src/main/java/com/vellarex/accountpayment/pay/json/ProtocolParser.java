package com.vellarex.accountpayment.pay.json;

import com.vellarex.accountpayment.pay.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析协议文件（PayProtocol.txt）：JSON 数组，每项含 key（条款标题）、value（条款内容）、remark
 */
public class ProtocolParser {

    public static List<KeyValueBean> parse(String json) throws JSONException {
        List<KeyValueBean> list = new ArrayList<KeyValueBean>();
        JSONArray array = new JSONArray(json.trim());
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            KeyValueBean bean = new KeyValueBean();
            bean.setKey(item.optString("key"));
            bean.setValue(item.optString("value"));
            bean.setRemark(item.optString("remark"));
            list.add(bean);
        }
        return list;
    }

    /**
     * 与 parse 相同
     */
    public static List<KeyValueBean> parseProtocols(String json) throws JSONException {
        return parse(json);
    }
}
