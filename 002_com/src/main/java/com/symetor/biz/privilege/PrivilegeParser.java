/*
 * Turns the privilege service's XML reply into PrivilegeItem objects. parse drops anything before
 * the XML declaration, builds a node tree with XmlTreeBuilder and passes the root to parseNodes.
 * parseNodes accepts an "xml" root, from which it descends into the first "fm" child, or an "fm"
 * root whose "item" children become items. A "nowtime" child's time attribute is stored, encoded,
 * in the shopsListTime preferences. The result is null for blank input or a failure, and an empty
 * list when there is no fm or it has no items.
 */
package com.symetor.biz.privilege;

import android.content.Context;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.prefs.PrefsEditor;
import com.symetor.btwapview.prefs.PrefsStore;
import com.symetor.common.log.Logger;
import com.symetor.common.xml.XmlNode;
import com.symetor.common.xml.XmlReader;
import com.symetor.common.xml.XmlTreeBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠解析器，将收到的字符串解析成一系列的优惠信息。
 * 
 */
public class PrivilegeParser {

	/**
	 * 解析接口数据，生成需要显示的数据。
	 */
	public static List<PrivilegeItem> parse(String xml) {
		List<PrivilegeItem> items = null;
		// Null or whitespace-only input returns null without parsing.
		if (xml == null || xml.trim().length() == 0) {
			return items;
		}
		// For "abc<?xml ...>" parsing starts at the declaration; input without a declaration is
		// used whole.
		int extraIdx = xml.indexOf("<?xml");
		if (extraIdx > -1) {
			xml = xml.substring(extraIdx);
		}

		InputStream is;
		try {
			is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e2) {
			Logger.error(e2.toString());
			return items;
		}
		XmlReader reader = new XmlReader();

		try {
			reader.setInput(is, "UTF-8");
			XmlTreeBuilder decoder = new XmlTreeBuilder();
			decoder.build(reader);

			XmlNode root = decoder.getRoot();
			items = parseNodes(root);

			// Closed only when the build succeeds; an exception while building is logged and
			// leaves items null.
			is.close();
		} catch (Exception e) {
			Logger.error(e.toString());
		}

		return items;
	}

	private static List<PrivilegeItem> parseNodes(XmlNode root) {
		if (root == null) {
			return null;
		}
		List<PrivilegeItem> shops = new ArrayList<PrivilegeItem>();

		// Root names are compared without regard to case, but "item" and "nowtime" below must
		// match exactly.
		String tagName = root.getName().toLowerCase();
		if ("xml".equals(tagName)) {
			for (int i = 0; i < root.getChildCount(); i++) {
				XmlNode child = root.getChild(i);
				if (child == null) {
					continue;
				}
				if ("fm".equals(child.getName().toLowerCase())) {
					// Only the first fm child is parsed; later siblings are ignored.
					return parseNodes(child);
				}
			}
		} else if ("fm".equals(tagName)) {
			int len = root.getChildCount();
			for (int i = 0; i < len; i++) {
				PrivilegeItem shop = new PrivilegeItem();
				XmlNode child = root.getChild(i);
				if (child == null)
					continue;
				if ("item".equals(child.getName())) {
					// Attributes other than name and src are ignored; if one repeats, the last
					// value wins.
					for (int m = 0; m < child.getAttributeCount(); m++) {
						if ("name".equals(child.getAttributeName(m))) {
							shop.setName(child.getAttributeValue(m));
						} else if ("src".equals(child.getAttributeName(m))) {
							shop.setImageName(child.getAttributeValue(m));
						}
					}
					// 解析action
					for (int k = 0; k < child.getChildCount(); k++) {
						XmlNode childAction = child.getChild(k);
						if (childAction == null)
							continue;
						if (childAction == null) {
							continue;
						}
						if ("go".equals(childAction.getName().toLowerCase())) {
							for (int j = 0; j < childAction.getAttributeCount(); j++) {
								// The first href of each go child is taken, but a later go child
								// overwrites goUrl, so the last go element decides the URL.
								if ("href".equals(childAction.getAttributeName(j))) {
									String url = childAction.getAttributeValue(j);

									shop.setGoUrl(url);
									break;
								}
							}
						}
					}
					// Every item element is added, even one without name, src or go; those fields
					// then stay null.
					shops.add(shop);
				} else if ("nowtime".equals(child.getName())) {
					for (int m = 0; m < child.getAttributeCount(); m++) {
						if ("time".equals(child.getAttributeName(m))) {
							// Each time attribute is written and committed at once, so a repeated
							// one leaves the last value stored.
							CcbApplication ccb = CcbApplication.jsonResults();

							PrefsStore store = new PrefsStore(ccb,
									"shopsListTime", Context.MODE_PRIVATE);
							PrefsEditor editor = store.getEditor();
							editor.putEncoded("upTime", child.getAttributeValue(m));
							editor.commit();
						}
					}
				}
			}
		}
		return shops;
	}
}
