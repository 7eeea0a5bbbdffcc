/*
 * Shows a message as a system notice. The factory uses it for direction 2, and createView puts the
 * raw message content into a jst_system_message_view text view, with no emoticon conversion and no
 * wrapper.
 */
package com.symetor.onlineservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.symetor.onlineservice.model.ChatMessage;
import com.brinolin.main.R;
import com.edog.ELibrary;

/**
 * 根据消息类型生成相应的干预提醒显示视图
 */
public class RecallMessageView extends ChatMessageView {
  static {
    ELibrary.getLibrary().i1("MjY4NDM3MzQw");
  }

  public RecallMessageView(Context context, ChatMessage message) {
    super(context, message);
  }

  @SuppressLint("NewApi")
@Override
  public View createView() {
    // Inflated without a parent, so the caller must attach it.
    TextView messageView = (TextView) inflater.inflate(R.layout.jst_system_message_view, null);
    messageView.setText(message.content);
    return messageView;
  }
}
