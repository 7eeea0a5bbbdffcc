/*
 * Draws nothing. For each direct textNode child, it passes that child's text to deletePages on the
 * controller's page stack, and it always returns null. A null node or a null children list does
 * nothing.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.List;

public class TextNodeRenderer implements ElementRenderer {

	private Context context;
	private WapViewController pageContext;
	private ElementNode node;

	public TextNodeRenderer(Context context, ElementNode node, WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
	}

	@Override
	public Object draw(String templateType, int actionType, View convertView, int clickPosition,
			Dialog flipDialog) {
		if (node != null) {
			List<ElementNode> nodes = node.getChildren();
			if (nodes == null) {
				return null;
			}
			// The loop variable hides the node field, so inside the loop node refers to the child.
			for (ElementNode node : nodes) {
				if (node == null) {
					continue;
				}
				if ("textNode".equals(node.getType())) {
					pageContext.getPageStack().deletePages(node.getText(), context);
				}
			}
		}
		return null;
	}
}
