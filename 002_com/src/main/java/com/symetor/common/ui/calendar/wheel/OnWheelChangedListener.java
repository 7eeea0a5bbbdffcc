package com.symetor.common.ui.calendar.wheel;

/**
 * 滚轮当前项变化监听
 */
public interface OnWheelChangedListener {

    /**
     * 当前项改变时调用
     * @param wheel 滚轮
     * @param oldValue 原来的项序号
     * @param newValue 新的项序号
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
