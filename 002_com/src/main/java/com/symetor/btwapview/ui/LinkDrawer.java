/*
 * Handles a node whose "type" param selects one of two paths. For "link", each child of type
 * "link" is drawn into viewHolder by its factory-built renderer, and nothing is returned. For any
 * other type, the node's params are resolved through FormDataResolver.resolvePlaceholders and
 * packed into a PageElement along with the BTCRequest from the first "go" child. That element is
 * returned for the caller to use, and nothing is drawn.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.PageElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LinkDrawer implements ElementRenderer {

	private Context context;
	private ElementNode node;
	private WapViewController pageContext = null;

	public LinkDrawer(Context context, ElementNode node, WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
	}

	@Override
	public Object draw(String message, int deep, View viewHolder,
			int paddingleft, Dialog dialog) {

		// Without a node or params, neither path runs and null is returned.
		if (node != null && node.getParams() != null) {
			// A missing "type" is not "link", so it takes the form-field path.
			if (!"link".equals(node.getParams().get("type"))) {
				return buildFormField(message, deep, viewHolder, paddingleft, dialog);
			} else {
				drawLinks(message, deep, viewHolder, paddingleft, dialog);
			}
		}

		return null;
	}

	private void drawLinks(String message, int deep, View viewHolder,
			int paddingleft, Dialog dialog) {
		// Null children and children of any type other than "link" are skipped without being
		// drawn.
		List<ElementNode> elements = node.getChildren();
		if (elements != null) {
			for (int i = 0, size = elements.size(); i < size; i++) {
				ElementNode ele = elements.get(i);
				if (ele == null) {
					continue;
				}
				ElementRenderer driver = BTCElementFactory.create(context, ele, pageContext);
				String type = ele.getType();
				if ("link".equals(type)) {
					driver.draw(message, deep, viewHolder, paddingleft, dialog);
				}
			}
		}
	}

	/**
	 * The setters do not match the param names: type goes to name, src to value, display to type,
	 * des to style, onpick to title, name to action, value to target, selected to script and
	 * styles to label. Code that reads the returned PageElement must use this mapping.
	 */
	private PageElement buildFormField(String message, int deep, View viewHolder, int paddingleft, Dialog dialog) {
		HashMap<String, String> param = node.getParams();
		PageElement groupData = null;

		if (param != null) {
			FormDataResolver messageSolver = new FormDataResolver(context, pageContext);

			groupData = new PageElement();

			String type = param.get("type");
			type = messageSolver.resolvePlaceholders(type);
			groupData.setName(type);

			String src = param.get("src");
			src = messageSolver.resolvePlaceholders(src);
			groupData.setValue(src);

			String display = param.get("display");
			display = messageSolver.resolvePlaceholders(display);
			groupData.setType(display);

			String des = param.get("des");
			// des and styles leave their field unset when absent, while every other field is
			// assigned whatever the resolver returns.
			if (des != null) {
				des = messageSolver.resolvePlaceholders(des);
				groupData.setStyle(des);
			}

			String onpick = param.get("onpick");
			onpick = messageSolver.resolvePlaceholders(onpick);
			groupData.setTitle(onpick);

			String name = param.get("name");
			name = messageSolver.resolvePlaceholders(name);
			groupData.setAction(name);

			String value = param.get("value");
			value = messageSolver.resolvePlaceholders(value);
			groupData.setTarget(value);

			String selected = param.get("selected");
			selected = messageSolver.resolvePlaceholders(selected);
			groupData.setScript(selected);

			String styles = param.get("styles");
			if (styles != null) {
				styles = messageSolver.resolvePlaceholders(styles);
				groupData.setLabel(styles);
			}

			// Only the first "go" child counts, and its renderer's draw result is cast to
			// BTCRequest. With no such child the request stays null.
			BTCRequest request = null;
			List<ElementNode> elementGoList = node.getChildren();
			if (node.getChildren() != null) {
				Iterator<ElementNode> eleRequestList = elementGoList.iterator();
				while (eleRequestList.hasNext()) {
					ElementNode elementGo = eleRequestList.next();
					if (elementGo != null && "go".equals(elementGo.getType())) {
						ElementRenderer goDriver = BTCElementFactory.create(context, elementGo, pageContext);
						request = (BTCRequest) goDriver.draw(message, deep, viewHolder, paddingleft, dialog);
						break;
					}
				}
			}
			groupData.setRequest(request);
		}
		return groupData;
	}
}
