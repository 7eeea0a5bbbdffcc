/*
 * Renders a left-message chat entry. createView splits the message content on NUL characters into
 * a type code, a reply-mode code, the message text and an optional contact. It maps the two codes
 * to labels through TYPE_LABELS and REPLY_LABELS and sizes the view to nearly the full screen
 * width.
 */
package com.symetor.onlineservice.view;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.onlineservice.model.ChatMessage;
import com.brinolin.main.R;
import com.edog.ELibrary;

import java.util.HashMap;
import java.util.Map;

public class LeaveMessageView extends ChatMessageView {

    private static final String TAG = LeaveMessageView.class.getSimpleName();

    /**
     * Codes for the kind of message: inquiry, suggestion, complaint, praise.
     */
    public static final Map<String, String> TYPE_LABELS = new HashMap<String, String>() {
        {
            this.put("00", "咨询");
            this.put("01", "建议");
            this.put("02", "投诉");
            this.put("03", "表扬");
        }
    };

    /**
     * Codes for how a reply is wanted: none, by phone, by email, by SMS.
     */
    public static final Map<String, String> REPLY_LABELS = new HashMap<String, String>() {
        {
            this.put("00", "不需回复");
            this.put("01", "电话回复");
            this.put("02", "邮件回复");
            this.put("03", "短信回复");
        }
    };

    static String getTag() {
        return TAG;
    }

    public LeaveMessageView(Context context, ChatMessage chatMessage) {
        super(context, chatMessage);
    }

    @Override
    public View createView() {
        // 获取要添加到布局的View
        View addView = inflater.inflate(R.layout.jst_leave_message_view, null);
        TextView type = (TextView) addView.findViewById(R.id.type);
        TextView replyMode = (TextView) addView.findViewById(R.id.replyMode);
        TextView linkMode = (TextView) addView.findViewById(R.id.linkMode);
        TextView content = (TextView) addView.findViewById(R.id.content);

        // At least three parts are required, or the indexing below throws. String.split drops
        // trailing empty parts, so "00\001\0text\0" gives three parts and the contact row is
        // hidden.
        final String[] data = message.content.split("\0");
        final String typeText = data[0];
        final String replyText = data[1];
        final String contentText = data[2];
        final String linkText = data.length==4? data[3] : null;

        // An unknown code has no label, so the text ends in "null".
        type.setText("留言类型：" + TYPE_LABELS.get(typeText));
        replyMode.setText("回复方式：" + REPLY_LABELS.get(replyText));
        content.setText("留言内容：\n　　" + contentText);

        if(data.length==4){
            linkMode.setText("联系方式：" + linkText);
        } else
            linkMode.setVisibility(View.GONE);

        // 当前手机屏幕的宽度
        final Display display = CcbApplication.jsonResults().activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int sw = point.x;
        // 当前手机的像素密度(屏幕分辨率，像素密度因子）
        DisplayMetrics dm = CcbApplication.jsonResults().activity.getResources().getDisplayMetrics();
        // densityDpi divided by 160 gives the dp scale, and 27 dp come off the width. Example: at
        // 480 dpi the scale is 3, so a 1080 px screen gives a minimum width of 999 px.
        float density = dm.densityDpi / 160f;
        float diff = density * 27;
        // 设置addView的宽度
        addView.setMinimumWidth((int) (sw - diff));

        addView.setLongClickable(true);
        addView.setOnLongClickListener(new View.OnLongClickListener(){
            static {
                ELibrary.getLibrary().i1("MjY4NDM3MzE1");
            }

            @Override
            public boolean onLongClick(View v) {
                // Returning false reports the long press as not handled.
                return false;
            }
        });

        return addView;
    }
}
