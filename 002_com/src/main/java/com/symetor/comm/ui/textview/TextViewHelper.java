package com.symetor.comm.ui.textview;

/**
 * 页面标签对齐，即 TextAlignHelper（apply(Activity)、apply(View) 等）。
 */
public class TextViewHelper extends TextAlignHelper {
}
