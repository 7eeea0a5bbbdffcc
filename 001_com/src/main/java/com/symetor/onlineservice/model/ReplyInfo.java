/*
 * Contact of type 83 with the staff portrait, adding the reply text and the replier's session id
 * to what ChatContact holds; the no-argument constructor passes a null key.
 */
package com.symetor.onlineservice.model;

import com.edog.ELibrary;
import com.brinolin.main.R;

public class ReplyInfo extends ChatContact {

    public String text;

    /** 回复人的会话号（重新接通该坐席时使用） */
    public String sessionId;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MzAw");
    }

    public ReplyInfo() {
        this(null);
    }

    public ReplyInfo(String key) {
        super(key);
        this.type = 83;
        this.iconResId = R.drawable.jst_portrait_staff;
    }

    protected String serialize() {
        return null;
    }

    protected ChatContact parse(String text) {
        return null;
    }
}
