/*
 * Guest contact of type 67 with the guest portrait, carrying the user's name, id, branch, phone
 * and other identity strings. serialize and parse turn the first four into a '#'-joined string and
 * back. GUEST is a shared instance whose key comes from ChatManager.init and whose name is the
 * label 游客 (visitor).
 */
package com.symetor.onlineservice.model;

import com.symetor.onlineservice.ChatManager;
import com.solvodor.framework.util.AppContext;
import com.brinolin.main.R;

public class GuestInfo extends ChatContact {

    public static final GuestInfo GUEST = new GuestInfo(ChatManager.init(AppContext.getContext()));

    static {
        // Static initializers run in textual order, so GUEST already exists when this block sets
        // its name.
        GUEST.name = "游客";
    }

    public String userName;

    public String userId;
    public String branch;
    public String phone;
    public String extra;
    public String cardId;
    public String cardType;
    public String sKey;
    public String pushId;

    public GuestInfo() {
        this(null);
    }

    public GuestInfo(String key) {
        super(key);
        this.type = 67;
        this.iconResId = R.drawable.jst_portrait_guest;
    }

    /**
     * Null fields become empty strings, except phone, which becomes one space. Example: userName
     * "a" with the rest null gives "a### ".
     */
    protected String serialize() {
        StringBuilder builder = new StringBuilder();
        builder.append(userName == null ? "" : userName);
        builder.append("#").append(userId == null ? "" : userId);
        builder.append("#").append(branch == null ? "" : branch);
        // The space keeps the last part non-empty: String.split drops trailing empty strings, so
        // "a###" would split into one part and parse would stop after userName.
        builder.append("#").append(phone == null ? " " : phone);
        return builder.toString();
    }

    protected ChatContact parse(String text) {
        // Parts are assigned in order until one is missing; the caught index exception leaves the
        // remaining fields at their old values. Example: "a#b" sets userName and userId and leaves
        // branch and phone untouched.
        String digits[] = text.split("#");
        try {
            this.userName = digits[0];
            this.userId = digits[1];
            this.branch = digits[2];
            this.phone = digits[3];
        } catch (Exception e) {
            // ignore
        }
        return this;
    }
}
