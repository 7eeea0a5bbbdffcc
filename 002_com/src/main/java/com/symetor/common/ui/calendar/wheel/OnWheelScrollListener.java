package com.symetor.common.ui.calendar.wheel;

/**
 * 滚轮滚动开始/结束监听
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
