/*
 * Renders a group node by passing each child to the renderer that BTCElementFactory builds for it.
 * Every child draws into the same viewHolder with the same depth, padding and dialog, in document
 * order. When the group's "function" param is "account" or "tip", its "function" and "textWidth"
 * params are put into a params map for each "cpinput" or "siminput" child just before that child
 * is drawn. draw returns null on every path.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.ElementNode;

import java.util.HashMap;
import java.util.List;

public class InputGroupDrawer implements ElementRenderer {

	private Context context;
	private ElementNode node;
	private WapViewController pageContext = null;

	public InputGroupDrawer(Context context, ElementNode node, WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
	}

	@Override
	public Object draw(String message, int deep, View viewHolder,
			int paddingleft, Dialog dialog) {
		if (node != null) {
			// 功能类型
			String function = null;
			// 输入框的宽
			String textWidthStr = null;

			// 参数
			HashMap<String, String> hash = node.getParams();
			if(hash != null){
				function = hash.get("function");
				textWidthStr = hash.get("textWidth");
			}

			List<ElementNode> elements = node.getChildren();
			if (elements != null) {
				for (int i = 0, size = elements.size(); i < size; i++) {
					ElementNode ele = elements.get(i);
					// A null child ends the whole call, so children after it are not drawn.
					if (ele == null) {
						return null;
					}
					// 如果是账户或提示,向输入框透传参数
					if("account".equals(function) || "tip".equals(function)){
						String type = ele.getType();
						if("cpinput".equals(type) || "siminput".equals(type)){
							HashMap<String, String> params = ele.getParams();
							if(params == null){
								params = new HashMap<String, String>();
							}
							params.put("function", function);
							params.put("textWidth", textWidthStr);
						}
					}
					BTCElementFactory.create(context, ele, pageContext).draw(message, deep, viewHolder,
							paddingleft, dialog);
				}
			}
		}
		return null;
	}

}
