/*
 * Compares the node's "id" param, read as a float, against a version kept in the "pversion"
 * preferences under a key read from the "cmw" store. When the new id is greater, it is saved under
 * that key and the node's children are walked. Text from "textNode" children of "p" elements is
 * gathered into a buffer, and each "page" child is drawn through its factory renderer. Otherwise
 * nothing happens, and draw returns null either way.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.prefs.PrefsEditor;
import com.symetor.btwapview.prefs.PrefsStore;

import java.util.HashMap;
import java.util.List;

/**
 * The Class VersionCheck.
 */
public class VersionCheckDrawer implements ElementRenderer {

	private Context context;
	private ElementNode node;
	private WapViewController pageContext = null;
	private PrefsStore preferenceStore;

	public VersionCheckDrawer(Context context, ElementNode node, WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext = pageContext;
	}

	@Override
	public Object draw(String message, int deep, View gogroup,
			int paddingleft, Dialog dialog) {
		if (node != null) {
			// id版本号
			String version_id = null;

			HashMap<String, String> params = node.getParams();
			if (params != null) {
				version_id = params.get("id");
				// A null or empty id skips the whole check.
				if (version_id != null && !"".equals(version_id)) {
					// 版本号
					preferenceStore = new PrefsStore(context, "pversion", 0);
					PrefsStore defaultValue = new PrefsStore(context, "cmw", 0);
					String cmw = defaultValue.getDecoded("HOST", "pversion");
					String versionCode = preferenceStore.getDecoded(cmw, "1.00");

					// Both strings must parse as floats or parseFloat throws. The comparison is
					// numeric, so "1.10" is below "1.2" because 1.1 < 1.2.
					if (Float.parseFloat(version_id) > Float.parseFloat(versionCode)) {
						// The new id is committed before the children are handled, so a later call
						// with the same id compares equal and does nothing.
						PrefsEditor editor = preferenceStore.getEditor();
						editor.putEncoded(cmw, version_id);
						editor.commit();
						StringBuffer sb = new StringBuffer("");
						List<ElementNode> elementList = node.getChildren();
						if (elementList != null) {
							for (ElementNode eletemp : elementList) {
								if (eletemp != null) {
									// 读取提示内容(p标签)
									if ("p".equals(eletemp.getType())) {
										List<ElementNode> subEleList = eletemp.getChildren();
										// Texts are appended in order with no separator between
										// them.
										for (ElementNode subEle : subEleList) {
											if ("textNode".equals(subEle.getType())) {
												sb.append(subEle.getText());
											}
										}
									}
									// 读取确认事件(Page)
									else if ("page".equals(eletemp.getType())) {
										BTCElementFactory
												.create(context, eletemp, pageContext).draw(message,
														deep, gogroup, paddingleft, dialog);
									}
								}
							}
						}

						if (!"".equals(sb.toString().trim())) {
						}
					}
				}
			}
		}
		return null;
	}

}
