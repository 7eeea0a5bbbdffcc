/*
 * Turns a text node into a TextView: the node's text is trimmed, its placeholders are resolved by
 * FormDataResolver, and its size is taken from dataSource. draw also picks the colour by view
 * style and the placement by page type and alignment code before adding the view to parentView.
 * createTextView builds the same view without adding it anywhere, and it always uses the colour
 * from dataSource.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.brinolin.main.R;

import java.util.HashMap;

public class TextNodeRenderer2 implements ElementRenderer {
	private ElementNode domainNode;
	private WapViewController dataSource;
	private Context context;
	private FormDataResolver textFormatter;
	// 构造方法，初始化必要的参数
	public TextNodeRenderer2(Context context, ElementNode domainNode, WapViewController dataSource) {
		this.context = context;
		this.domainNode = domainNode;
		this.dataSource = dataSource;
	}
	
	@Override
	public Object draw(String pageType, int viewStyle, View parentView, int textAlign,
			Dialog dialog) {
		// 检查文本节点是否存在
		if (domainNode != null) {
			// 获取文本内容
			String plainText = domainNode.getText();
			// 如果文本不为空，去除首尾空白
			if (!BtwapUtils.isEmpty(plainText)) {
				plainText = plainText.trim();
			}
			// 创建文本格式化工具
			textFormatter = new FormDataResolver(context, dataSource);
			// 格式化后的文本内容
			String formattedText = textFormatter.resolvePlaceholders(plainText);
			TextView theText = new TextView(context);
			theText.setText(formattedText);
			// 设置文本颜色
			if (viewStyle == FormDataResolver.ACTION_DIALOG) {
				theText.setTextColor(dataSource.getPageWidth());
			} else {
				theText.setTextColor(context.getResources().getColor(R.color.c9));
			}
			// 设置文本大小
			theText.setTextSize(DisplayUtils.scaleTextSize(context,dataSource.getPageHeight()));
			// 根据页面类型设置布局属性
			final String type = "toolbar";
			if (type.equals(pageType)) {
				// 从参数中获取样式信息，设置文本居中对齐
				HashMap<String, String> params = domainNode.getParams();
				// In a toolbar the text fills the bar's height and is centred only when
				// toolbar_styles is "page".
				if ((params != null) && "page".equals(params.get(("toolbar_styles")))) {
					theText.setGravity(Gravity.CENTER);
				}
				// 添加文本视图到父视图
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				((ViewGroup) parentView).addView(theText, layoutParams);
			} else {
				// 100 is the code ChildrenRenderer passes for text children; it centres the text
				// and adds padding, while any other value keeps the default gravity.
				if (textAlign == 100) {
					theText.setGravity(Gravity.CENTER);
					theText.setPadding(LayoutConfig.edgePaddingE, LayoutConfig.gapA, LayoutConfig.edgePaddingF, LayoutConfig.gapB);
				}
				// 添加文本视图到父视图
				((ViewGroup) parentView).addView(theText);
			}
		}
		return null;
	}
	/**
	 * Returns null only when there is no node, and the caller must add the returned view to a
	 * parent itself.
	 */
	public TextView createTextView(String pageType, int viewStyle,int textAlign,Dialog dialog){
		if (domainNode == null) { // 如果没有要显示的文本
			return null;
		}
		// 获取文本节点的文本内容
		String plainText = domainNode.getText();
		// 如果文本不为空，去除首尾空白
		if (!BtwapUtils.isEmpty(plainText)) {
			plainText = plainText.trim();
		}
		// 创建文本格式化工具
		textFormatter = new FormDataResolver(context, dataSource);
		// 格式化后的文本内容
		String formattedText = textFormatter.resolvePlaceholders(plainText);
		
		// 创建TextView以显示文本
		TextView theText = new TextView(context);
		theText.setText(formattedText); // 设置文本内容
		
		theText.setTextColor(dataSource.getPageWidth()); // 设置文本颜色
		theText.setTextSize(DisplayUtils.scaleTextSize(context,dataSource.getPageHeight())); // 设置文本大小
		
		return theText;
	}
}
