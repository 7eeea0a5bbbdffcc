/*
 * Draws a notice element as a TextView built from the text of its first textNode child, after
 * placeholder resolution by FormDataResolver. The node's type, border, fontsize and orientation
 * params choose an icon, an optional bottom dotted line, the text size and a vertical layout.
 * Nothing is added when the node or its children list is null or when the resolved text is empty.
 * Views are appended to parentView in order: an optional spacer, then the text, then an optional
 * line.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NoticeRenderer implements ElementRenderer {
	/** 当前上下文 */
	private Context context;
	/** 需要解析的DOM节点 */
	private ElementNode domainNode;
	/** 数据源 */
	private WapViewController dataSource;
	/** 文本格式化器 */
	private FormDataResolver textFormatter;

	public NoticeRenderer(Context context, ElementNode domainNode,
			WapViewController dataSource) {
		this.context = context;
		this.domainNode = domainNode;
		this.dataSource = dataSource;
	}

	@Override
	public Object draw(String pageType, int viewStyle, View parentView,
			int textAlign, Dialog dialog) {
		textFormatter = new FormDataResolver(context, dataSource);
		if (domainNode != null) {
			HashMap<String, String> params = domainNode.getParams();
			String alertType = null;
			String borderStyle = null;
			String sizeStr = null;
			String oriStr = null;
			if (params != null && !params.isEmpty()) {
				alertType = params.get("type");
				borderStyle = params.get("border");
				sizeStr = params.get("fontsize");
				oriStr = params.get("orientation");
			}
		
			List<ElementNode> children = domainNode.getChildren();
			if (children != null) {
				Iterator<ElementNode> iterator = children.iterator();
				String plainText = "";
				// Only the first textNode child is used and all other children are ignored. With
				// no text child, the empty string is resolved.
				while (iterator.hasNext()) {
					ElementNode el = iterator.next();
					if (el != null && "textNode".equals(el.getType())) {
						plainText = el.getText();
						break;
					}
				}
				String formattedText = textFormatter.resolvePlaceholders(plainText);
				// An empty result, including a notice with no textNode child, adds no views at
				// all.
				if (BtwapUtils.isEmpty(formattedText)) {
					return null;
				}
				TextView noticeView = new TextView(context);
				noticeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				// 顶部内边距
				noticeView.setPadding(0, LayoutConfig.strokeWidth, 0, 0);
				if (!BtwapUtils.isEmpty(sizeStr)) {
					try {
						// The size is parsed as a float and truncated, so "14.7" gives 14. A
						// non-numeric value falls back to sectionSpacing, just like a missing one.
						noticeView.setTextSize(DisplayUtils.scaleTextSize(context,(int) Float.parseFloat(sizeStr.trim())));
					} catch (NumberFormatException e) {
						noticeView.setTextSize(DisplayUtils.scaleTextSize(context,LayoutConfig.sectionSpacing));
					}
				} else {
					noticeView.setTextSize(DisplayUtils.scaleTextSize(context,LayoutConfig.sectionSpacing));
				}
				// color
				noticeView.setTextColor(context.getResources().getColor(LayoutConfig.buttonLayoutId));
				noticeView.setText(formattedText);
				// 设置布局参数
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				noticeView.setLayoutParams(lp);

				Drawable drawable = null;
				if (!BtwapUtils.isEmpty(alertType)) {
					// Only warn and tip have icons; any other type leaves the text without one.
					if ("warn".equals(alertType)) {
						drawable = context.getResources().getDrawable(R.drawable.warm);
					} else if ("tip".equals(alertType)) {
						drawable = context.getResources().getDrawable(R.drawable.correct);
					}
					if (drawable != null) {
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
						noticeView.setCompoundDrawablePadding(LayoutConfig.smallSpacing);
						noticeView.setCompoundDrawables(drawable, null, null, null);
					}
				}
				// A vertical layout puts the success icon above the text and centres it. Because
				// setCompoundDrawables sets all four sides, it replaces any warn or tip icon. A
				// full-width spacer of dialogHeight is added to the parent first, so the spacer
				// sits before the notice.
				if (!BtwapUtils.isEmpty(oriStr) && "vertical".equals(oriStr)) {
					drawable = context.getResources().getDrawable(R.drawable.open_success);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
					noticeView.setCompoundDrawablePadding(LayoutConfig.dialogTextSize);
					noticeView.setCompoundDrawables(null, drawable, null, null);
					noticeView.setTextSize(DisplayUtils.scaleTextSize(context,LayoutConfig.leftInset));
					noticeView.setGravity(Gravity.CENTER);
					View view = new View(context);
					view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutConfig.dialogHeight));
					((ViewGroup) parentView).addView(view);
				}
				((ViewGroup) parentView).addView(noticeView);
				// The dotted line is added after the text, so in a vertical parent it appears
				// beneath it.
				if (!BtwapUtils.isEmpty(borderStyle) && "bottom".equals(borderStyle)) {
					ImageView mgv = new ImageView(context);
					mgv.setBackgroundResource(R.drawable.bar_dotted_line);
					((ViewGroup) parentView).addView(mgv);
				}
			}
		}
		return null;
	}
}
