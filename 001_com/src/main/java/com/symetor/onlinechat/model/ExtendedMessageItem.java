/*
 * MessageItem with two more settable strings, a caption and a label, which have no getters here.
 */
package com.symetor.onlinechat.model;

import com.edog.ELibrary;

/**
 * Model: 扩展的消息摘要
 */
public class ExtendedMessageItem extends MessageItem {

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MTgx");
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String caption;

    private String label;

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
