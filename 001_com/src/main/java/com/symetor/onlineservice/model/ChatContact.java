package com.symetor.onlineservice.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话参与者（客户、客服、客户经理）。特有信息由子类序列化为features保存，读回时按kind还原子类。
 */
public class ChatContact {
    public String id;
    public String name;
    /** 参与者种类：67 游客/客户，82 普通，83 回复人，77 客户经理 */
    public int type;
    public int iconResId;
    /** 员工号（客户经理） */
    public String empId;
    public String phone;

    public ChatContact() {
        this(null);
    }

    public ChatContact(String key) {
        this.id = key;
    }

    /**
     * 子类特有的信息，null表示没有
     */
    protected String serialize() {
        return null;
    }

    /**
     * 由serialize()的结果还原子类特有的信息
     */
    protected ChatContact parse(String text) {
        return this;
    }

    protected String getTitle() {
        return name;
    }

    protected ChatContact setTitle(String title) {
        this.name = title;
        return this;
    }

    /**
     * 保存到库中的features：种类、员工号、电话及子类信息
     */
    public String featuresJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("kind", type);
            json.put("empId", empId == null ? "" : empId);
            json.put("phone", phone == null ? "" : phone);
            String data = serialize();
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            // 只放入字符串和整数，不会出错
        }
        return json.toString();
    }

    /**
     * 由featuresJson()的结果还原参与者；无法解析时返回普通参与者
     */
    public static ChatContact parseFeatures(String features) {
        JSONObject json = null;
        try {
            json = features == null ? null : new JSONObject(features);
        } catch (JSONException e) {
            json = null;
        }
        if (json == null) {
            return new PlainInfo();
        }
        ChatContact contact;
        switch (json.optInt("kind")) {
            case 67:
                contact = new GuestInfo();
                break;
            case 83:
                contact = new ReplyInfo();
                break;
            case 77:
                contact = new ServiceManagerHeader();
                break;
            default:
                contact = new PlainInfo();
                break;
        }
        String empId = json.optString("empId");
        contact.empId = empId.length() == 0 ? null : empId;
        String phone = json.optString("phone");
        contact.phone = phone.length() == 0 ? null : phone;
        if (json.has("data")) {
            ChatContact parsed = contact.parse(json.optString("data"));
            if (parsed != null) {
                contact = parsed;
            }
        }
        return contact;
    }
}
