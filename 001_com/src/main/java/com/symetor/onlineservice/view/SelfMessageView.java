/*
 * Wraps another message view as an outgoing message. createView inflates jst_out_message_view,
 * puts the wrapped view's output into out_message_content and sets the out_message_state label
 * from the message state.
 */
package com.symetor.onlineservice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;

/**
 * 生成客户发送的聊天消息的显示视图。
 */
public class SelfMessageView extends ChatMessageView {
  static {
    ELibrary.getLibrary().i1("MjY4NDM3MzI5");
  }
  /**
   * Content view that the factory builds from the message type. Its createView runs each time this
   * view's createView runs.
   */
  private final ChatMessageView wrapped;

  public SelfMessageView(Context context, ChatMessageView wrapped) {
    // The message is read from the wrapped view, so wrapped must not be null here even though
    // createView checks for null.
    super(context, wrapped.message);
    this.wrapped = wrapped;
  }

  /**
   * The content on the right; a message still sending or failed says so, and a failed one is sent
   * again when tapped.
   */
  @SuppressLint("NewApi")
  @Override
  public View createView() {
    View messageView = inflater.inflate(R.layout.jst_out_message_view, null);
    View content = wrapped == null ? null : wrapped.createView();
    if (content != null) {
      ((ViewGroup) messageView.findViewById(R.id.out_message_content)).addView(content);
    }
    TextView stateView = (TextView) messageView.findViewById(R.id.out_message_state);
    // Any state other than 0 or 2 hides the label with GONE, so it takes no layout space. The tap
    // handler on the failed label calls topClick without the read-only check that
    // SelfMessageClickListener makes.
    if (message.state == 0) {
      stateView.setText("发送中");
    } else if (message.state == 2) {
      stateView.setText("发送失败");
      stateView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          style.topClick(v, message);
        }
      });
    } else {
      stateView.setVisibility(View.GONE);
    }
    return messageView;
  }
}
