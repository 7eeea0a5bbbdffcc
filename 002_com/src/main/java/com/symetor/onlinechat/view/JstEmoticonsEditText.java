package com.symetor.onlinechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.symetor.onlinechat.emoticon.Emoticons;

/**
 * 聊天输入框：设置的文字中的表情代码显示为表情图片
 */
public class JstEmoticonsEditText extends EditText {

	public JstEmoticonsEditText(Context context) {
		super(context);
	}

	public JstEmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text == null ? null : Emoticons.toSpannable(getContext(), text.toString()), type);
	}
}
