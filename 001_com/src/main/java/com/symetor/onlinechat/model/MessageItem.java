/*
 * Plain holder of a list entry's icon, position, tag, title, subtitle and view, read and written
 * through getters and setters; the view has only a setter.
 */
package com.symetor.onlinechat.model;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.edog.ELibrary;

/**
 * Model: 消息摘要
 */
public class MessageItem {

    private Drawable icon;

    /**
     * Stays zero until setPosition is called.
     */
    private int position;

    private String tag;

    //message title
    private String title;

    //message subtitle
    private String subtitle;

    /**
     * Holding a View keeps it reachable for as long as the item itself is.
     */
    private View view;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3MTgw");
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setView(View view) {
        this.view = view;
    }
}
