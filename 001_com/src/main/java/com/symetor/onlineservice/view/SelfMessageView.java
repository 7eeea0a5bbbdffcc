package com.symetor.onlineservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.edog.ELibrary;

/**
 * 生成客户发送的聊天消息的显示视图。
 */
public class SelfMessageView extends ChatMessageView {
  static {
    ELibrary.getLibrary().i1("MjY4NDM3MzI5");
  }
  private final ChatMessageView wrapped;

  /**
   * The message is taken from the wrapped view, so wrapped must not be null. A null content view
   * from the factory fails here.
   */
  public SelfMessageView(Context context, ChatMessageView wrapped) {
    super(context, wrapped.message);
    this.wrapped = wrapped;
  }

  @SuppressLint("NewApi")
  @Override
  public View createView() {
    View messageView = null;

    return messageView;
  }
}
