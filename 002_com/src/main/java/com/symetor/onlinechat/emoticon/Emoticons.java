package com.symetor.onlinechat.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.symetor.onlinechat.model.Token;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天表情：文字中以"[emot]N[/emot]"表示，显示时换成图片jst_emoticon_N（没有该图片时保留文字）
 */
public class Emoticons {

    private static final int COUNT = 105;
    private static final Pattern CODE = Pattern.compile("\\[emot\\](\\d{1,3})\\[/emot\\]");

    /** 全部表情，按顺序排列 */
    public static final List<Token> emoticons = new ArrayList<Token>();

    static {
        for (int i = 1; i <= COUNT; i++) {
            emoticons.add(new Token("[emot]" + i + "[/emot]"));
        }
    }

    public static Spannable toSpannable(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = CODE.matcher(spannable);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        while (matcher.find()) {
            int resId = context.getResources().getIdentifier("jst_emoticon_" + matcher.group(1), "drawable",
                    context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
