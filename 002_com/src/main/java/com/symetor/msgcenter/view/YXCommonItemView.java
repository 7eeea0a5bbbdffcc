package com.symetor.msgcenter.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.msgcenter.bean.YXCommonInfo;

import java.util.List;

/**
 * 消息详情中的名称、内容列表，每行一项
 */
public class YXCommonItemView {

	private static final int NAME_COLOR = 0xFF999999;
	private static final int CONTENT_COLOR = 0xFF333333;
	private static final int HIGHLIGHT_COLOR = 0xFFE53935;// 金额等需突出的内容

	public static View getItemTextView(Context context, List<YXCommonInfo> infos) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (infos == null) {
			return layout;
		}
		int padding = dp(context, 6);
		for (YXCommonInfo info : infos) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setPadding(0, padding, 0, padding);

			TextView nameTV = new TextView(context);
			nameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			nameTV.setTextColor(NAME_COLOR);
			nameTV.setText(info.getName());
			row.addView(nameTV, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			TextView contentTV = new TextView(context);
			contentTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			contentTV.setTextColor(getColor(info.getColor()));
			contentTV.setText(info.getContent());
			contentTV.setPadding(padding, 0, 0, 0);
			row.addView(contentTV, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			layout.addView(row);
		}
		return layout;
	}

	/**
	 * 未给颜色用默认色；"#RRGGBB"形式按其值，其它标记（如"-1"）为突出显示
	 */
	private static int getColor(String color) {
		if (TextUtils.isEmpty(color)) {
			return CONTENT_COLOR;
		}
		if (color.startsWith("#")) {
			try {
				return Color.parseColor(color);
			} catch (IllegalArgumentException e) {
				return CONTENT_COLOR;
			}
		}
		return HIGHLIGHT_COLOR;
	}

	private static int dp(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
