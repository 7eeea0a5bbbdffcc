/*
 * Builds a RequestData from an item node's attributes alone: the element type goes in port, the
 * placeholder-resolved name in url, src in method, dir in host and function in path. Returns null
 * for a null node or a null parameter map.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.RequestData;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.HashMap;

/**
 * the simpleitem element node processing class
 */
public class SimpleItemDrawer implements ElementRenderer {
	private Context context;
	private ElementNode element;
	private FormDataResolver resolver;
	private WapViewController actionContext;

	public SimpleItemDrawer(Context context, ElementNode node, WapViewController actionContext) {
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
			String pathValue = params.get("function");
			requestData = new RequestData();
			requestData.setPort(element.getType());
			requestData.setUrl(nameValue);
			requestData.setMethod(srcValue);
			requestData.setHost(dirValue);
			// MenuDrawer passes this path value into each GridItem; config is never set here, so
			// such an item carries no request to run.
			requestData.setPath(pathValue);
		}
		return requestData;
	}
}
