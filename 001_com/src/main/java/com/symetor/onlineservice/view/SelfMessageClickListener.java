/*
 * Click handler tied to a SelfMessageView. It passes the clicked view and that view's message to
 * the session's controller through topClick, and does nothing while the session is read-only.
 */
package com.symetor.onlineservice.view;

import android.view.View;

import com.edog.ELibrary;

/**
 * 聊天消息的点击事件处理器。
 */
class SelfMessageClickListener implements View.OnClickListener {
  final SelfMessageView outer;

  static {
    ELibrary.getLibrary().i1("MjY4NDM3MzI4");
  }

  SelfMessageClickListener(SelfMessageView outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    if(!outer.session.isReadOnly())
    {
    	outer.style.topClick(v, outer.message);
    }
  }
}
