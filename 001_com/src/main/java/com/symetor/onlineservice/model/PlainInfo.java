/*
 * Contact of type 82 shown with the staff portrait; the no-argument constructor passes a null key
 * to ChatContact.
 */
package com.symetor.onlineservice.model;

import com.edog.ELibrary;
import com.brinolin.main.R;

public class PlainInfo extends ChatContact {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mjk5");
    }

    public PlainInfo() {
        this(null);
    }

    public PlainInfo(String key) {
        super(key);
        this.type = 82;
        this.iconResId = R.drawable.jst_portrait_staff;
    }

    protected String serialize() {
        return null;
    }

    protected ChatContact parse(String text) {
        return this;
    }
}
