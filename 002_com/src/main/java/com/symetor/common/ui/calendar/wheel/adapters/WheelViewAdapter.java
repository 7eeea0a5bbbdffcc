package com.symetor.common.ui.calendar.wheel.adapters;

/**
 * 滚轮数据
 */
public interface WheelViewAdapter {

    /** 项数 */
    int getItemsCount();

    /** 第 index 项显示的文字，越界时为 null */
    CharSequence getItemText(int index);
}
