/*
 * Picks a SharedPreferences file from the node's params and hands it to a new PreferenceSaveDrawer
 * for each "item" child. A "type" of "security" selects the private file "keychain". Any other
 * present type selects the file named by "plist", which defaults to "default". The drawer adds no
 * views of its own and returns null.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.ElementNode;

import java.util.HashMap;
import java.util.List;

public class PreferenceDrawer implements ElementRenderer {

	private ElementNode node = null;
	private WapViewController pageContext = null;
	private Context context;
	private SharedPreferences sharedPreferences = null;

	public PreferenceDrawer(Context context, ElementNode node, WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
	}

	@Override
	public Object draw(String message, int deep, View viewHolder,
			int paddingleft, Dialog dialog) {
		if (node != null && node.getChildren() != null) {

			HashMap<String, String> param = node.getParams();
			// With no params at all, type stays empty and matches neither branch below, so no file
			// is opened and no item is processed.
			String type = "";
			String name = "";
			if (param != null) {
				type = param.get("type");
				if (!"security".equals(type)) {
					type = "general";
				}
				name = param.get("plist");
				if (name == null) {
					name = "default";
				}

				String decrypt = param.get("id");
			}

			if ("security".equals(type)) {
				sharedPreferences = context.getSharedPreferences(
						"keychain", Context.MODE_PRIVATE);
			} else if ("general".equals(type)) {
				if (name != null && name.length() != 0) {
					sharedPreferences = context.getSharedPreferences(name,
							Context.MODE_PRIVATE);
				}

			}
			// Null children and non-"item" children are ignored; every item is written through the
			// same preferences instance.
			if (sharedPreferences != null) {
				List<ElementNode> children = node.getChildren();
				for (ElementNode child : children) {
					if (child != null
							&& "item".equals(child.getType())) {
						PreferenceSaveDrawer saveDrawer = new PreferenceSaveDrawer(
								sharedPreferences, child);
						saveDrawer.draw(message, deep, viewHolder, paddingleft,
								dialog);
					}
				}
			}

		}
		return null;
	}

}
