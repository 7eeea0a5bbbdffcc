package com.solvodor.framework.util;

/**
 * 提示与进度框，同 ToastUtil。
 */
public class UiHelper extends ToastUtil {

}
