/*
 * Adds nothing to TextView, since each constructor only forwards to the matching super
 * constructor. The subtype itself is what TextAlignHelper.collectTexts selects on.
 */
package com.symetor.comm.ui.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *  标记为Align的文本，参与<b>TextView</b>的对齐计算，需要对齐的TextView必须属于该类
 */
public class CcbAlignText extends TextView {

	public CcbAlignText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public CcbAlignText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CcbAlignText(Context context) {
		super(context);
	}
}
