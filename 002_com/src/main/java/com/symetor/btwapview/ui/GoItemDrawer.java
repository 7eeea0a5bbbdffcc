/*
 * Turns an item node into a RequestData record whose slots carry the node's attributes: the
 * element type goes in port, the placeholder-resolved name in url, src in method, dir in host and
 * fontcolor in query. The first "go" child is rendered through the element factory, and its
 * BTCRequest is stored as the config. A null node or a null parameter map yields null.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.RequestData;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.HashMap;

/**
 * The go-item element node processing class
 */
public class GoItemDrawer implements ElementRenderer {
	private Context context;
	private ElementNode element;
	private FormDataResolver resolver;
	private WapViewController actionContext;

	public GoItemDrawer(Context context, ElementNode node, WapViewController actionContext) {
		this.context = context;
		element = node;
		this.actionContext = actionContext;
	}

	@Override
	public Object draw(String prefix, int deep , View parent, int fields, Dialog dialog) {
		RequestData requestData = null;
		if(element != null && element.getParams() != null) {
			// A new resolver is created on each call from the current context and controller.
			resolver = new FormDataResolver(context, actionContext);

			HashMap<String, String> params = element.getParams();
			String nameValue = params.get("name");
			nameValue = resolver.resolvePlaceholders(nameValue);

			String srcValue = params.get("src");
			String dirValue = params.get("dir");
			String fontcolorValue = params.get("fontcolor");

			BTCRequest request = null;
			if(element.getChildren() != null) {
				for(ElementNode child : element.getChildren()) {
					if(child == null)
						continue;
					// Only the first "go" child counts, because break skips any later ones;
					// without such a child the config stays null.
					if("go".equals(child.getType())) {
						ElementRenderer renderGoItem = BTCElementFactory.create(context, child, actionContext);
						request = (BTCRequest)renderGoItem.draw(prefix, deep , parent, fields, dialog);
						break;
					}
				}
			}
			requestData = new RequestData();
			requestData.setPort(element.getType());
			requestData.setUrl(nameValue);
			requestData.setMethod(srcValue);
			requestData.setHost(dirValue);
			requestData.setQuery(fontcolorValue);
			requestData.setConfig(request);
		}
		return requestData;
	}
}
