/*
 * Turns a node's "name" and "value" params into a BTCKeyValuePair and returns it for the caller to
 * collect; nothing is drawn.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.BTCKeyValuePair;
import com.symetor.btwapview.domain.ElementNode;

public class NameValueBuilder implements ElementRenderer {

	private Context context;
	private ElementNode node;
	private WapViewController pageContext = null;

	public NameValueBuilder(Context context, ElementNode node,
			WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
	}

	@Override
	public Object draw(String message, int deep, View viewHolder,
			int paddingleft, Dialog dialog) {
		BTCKeyValuePair nameValuePair = null;
		if (node.getParams() == null) {
			return null;
		}

			String name = node.getParams().get("name");
			String value = node.getParams().get("value");
			// A null or whitespace-only name yields null and no pair is built. A name that is
			// present is kept untrimmed, so " id " stays " id ".
			if(name == null || name.trim().length() == 0){
				return null;
			}else{

				nameValuePair = new BTCKeyValuePair();
				nameValuePair.setKey(name);
				// A missing value becomes the empty string, so a returned pair never holds a null
				// value.
				if (value == null){
					value = "";
				}
				nameValuePair.setValue(value);
			}
		return nameValuePair;
	}

}
