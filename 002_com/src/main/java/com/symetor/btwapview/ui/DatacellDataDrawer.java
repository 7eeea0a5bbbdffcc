/*
 * Turns a datacell element node into a BTCDatacellData value rather than a view. It copies the
 * src, des, display and value attributes, then asks the element factory for a renderer for each
 * setinput child and merges the maps those renderers return into one request map stored as the
 * data's params. It returns null when the node or its attribute map is absent.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.BTCDatacellData;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.HashMap;
import java.util.Map;

/**
 * <datacell src="..." des="..." display="...">
 * <setinput . . . />
 * . . .
 * </datacell>
 */
public class DatacellDataDrawer implements ElementRenderer {

	private ElementNode domainNode;
	private WapViewController pageContext;
	private Context context;

	public DatacellDataDrawer(Context context, ElementNode node,
			WapViewController controller) {
		this.context = context;
		this.domainNode =node;
		this.pageContext = controller;
	}

	@Override
	public Object draw(String parentId, int currentPosition, View topContainerView,int layoutHeight,final Dialog picker) {
		BTCDatacellData data = null;
		// Children are only read when attributes exist, so a node with setinput children but no
		// attribute map still yields null.
		if(domainNode != null && domainNode.getParams() != null){
			HashMap<String,String> attributes = domainNode.getParams();
			data = new BTCDatacellData();
			data.setImage(attributes.get("src"));
			data.setDescription(attributes.get("des"));
			data.setDisplay(attributes.get("display"));
			data.setValue(attributes.get("value"));
			
			HashMap<String, String> requestMap = new HashMap<String, String>();
			
			// Entries are copied in child order with put, so a later setinput overwrites an
			// earlier one on the same key; children returning {a=1} then {a=2} leave a=2.
			if (domainNode.getChildren() != null) {
				for (ElementNode child : domainNode.getChildren()) {
					if (child != null && "setinput".equals(child.getType())) {
						ElementRenderer pieces = BTCElementFactory.create(context,  child, pageContext);
						// The cast relies on the setinput renderer returning a HashMap from draw;
						// a null result is skipped.
						HashMap<String, String> map = (HashMap<String, String>)pieces.draw(parentId, currentPosition, topContainerView, layoutHeight,picker);
						if(map != null){
							for (Map.Entry<String, String> entry : map.entrySet()) {
								requestMap.put(entry.getKey(), entry.getValue());
							}
						}
					}
					
				}
			}
			// Params are set even when no setinput child exists, leaving an empty map rather than
			// null.
			data.setParams(requestMap);
		}
		return data;
	}
}
