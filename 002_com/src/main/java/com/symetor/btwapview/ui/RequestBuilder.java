/*
 * Builds a BTCRequest from a node. href becomes the URL, and method defaults to get when absent.
 * Each postfield or setvar child is rendered through BTCElementFactory into a key/value pair and
 * stored in the params map or the variable map.
 */
package com.symetor.btwapview.ui;

import android.content.Context;
import android.view.View;
import android.app.Dialog;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.BTCKeyValuePair;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.HashMap;
import java.util.List;

/**
 * 根据 href、method 及 postfield/setvar 子节点构建请求
 */
public class RequestBuilder implements ElementRenderer {

	private Context context;

	private ElementNode fcnode;

	private WapViewController connection;

	public RequestBuilder(Context context, ElementNode fcnode,
			WapViewController connection) {
		this.context = context;
		this.fcnode = fcnode;
		this.connection = connection;
	}

	@Override
	public Object draw(String accessKey, int accessOperate, View contentView,
			int groupId, Dialog alert) {

		BTCRequest request = null;
		// Returns null when the node or its attributes are missing; when href is absent, the
		// request already created is discarded and null is returned too.
		if (fcnode != null && fcnode.getAttributes() != null) {
			request = new BTCRequest();
			String href = fcnode.getAttributes().get("href");
			String method = fcnode.getAttributes().get("method");

			if (href == null) {
				return null;
			}

			request.setUrl(href);

			if (method == null) {
				method = "get";
			}
			request.setMethod(method);

			HashMap<String, String> postFields = new HashMap<String, String>();
			HashMap<String, String> setVars = new HashMap<String, String>();

			List<ElementNode> fcnodes = fcnode.getChildren();

			if (fcnodes != null) {
				// Children with other names, and pairs that render as null, are skipped; a
				// repeated key keeps the value of the last child.
				for (ElementNode node : fcnodes) {
					if (node != null) {
						String nodeName = node.getName();

						BTCKeyValuePair postparam = null;
						if ("postfield".equals(nodeName)
								|| "setvar".equals(nodeName)) {
							postparam = (BTCKeyValuePair) BTCElementFactory.create(context,
									node, connection).draw(accessKey,
									accessOperate, contentView, groupId, alert);
						}

						if (postparam != null) {
							if ("postfield".equals(nodeName)) {
								postFields.put(postparam.getKey(),
										postparam.getValue());
							} else if ("setvar".equals(nodeName)) {
								setVars.put(postparam.getKey(),
										postparam.getValue());
							}
						}
					}
				}
			}
			// Both maps are set even when empty.
			request.setParams(postFields);
			request.setVarMap(setVars);
		}
		return request;
	}

}
