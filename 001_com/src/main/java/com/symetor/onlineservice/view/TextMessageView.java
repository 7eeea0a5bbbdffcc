/*
 * Shows a text message in a jst_text_message_view TextView. The content is converted to a
 * spannable by Emoticons.toSpannable, and links in it can be tapped.
 */
package com.symetor.onlineservice.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.symetor.onlinechat.emoticon.Emoticons;
import com.symetor.onlineservice.model.ChatMessage;
import com.brinolin.main.R;
import com.edog.ELibrary;

/**
 * 生成文字消息显示视图。
 */
public class TextMessageView extends ChatMessageView {
  private static final String TAG = TextMessageView.class.getSimpleName();

  public TextMessageView(Context context, ChatMessage message) {
    super(context, message);
  }

  @Override
  public View createView() {
    TextView textView = (TextView) inflater.inflate(R.layout.jst_text_message_view, null);
    // LinkMovementMethod makes clickable spans in the text respond to taps. Without it, links are
    // drawn but do nothing.
    textView.setMovementMethod(LinkMovementMethod.getInstance());

    textView.setText(Emoticons.toSpannable(context, message.content));
    
    textView.setLongClickable(true);
    textView.setOnLongClickListener(new View.OnLongClickListener() {
      static {
        ELibrary.getLibrary().i1("MjY4NDM3MzQy");
      }

      @Override
      public boolean onLongClick(View v) {
        return false;
      }
    });

    return textView;
  }
}
