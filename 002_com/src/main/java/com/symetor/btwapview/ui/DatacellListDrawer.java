/*
 * Collects the datacell children of a datacelllist node into a list of BTCDatacellData. It creates
 * a renderer for each child through the element factory and passes its own draw arguments straight
 * through. The result is null when the node or its child list is missing, and an empty list when
 * no child yields data.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.BTCDatacellData;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.ArrayList;

/**
 * <datacelllist>
 * <datacell/>
 * . . .
 * <datacell/> 
 * </datacelllist>
 */
public class DatacellListDrawer implements ElementRenderer{
	private ElementNode domainNode;
	private WapViewController pageContext;
	private Context context;

	public DatacellListDrawer(Context context, ElementNode node,WapViewController controller) {
		this.context = context;
		this.domainNode =node;
		this.pageContext = controller;
	}

	@Override
	public Object draw(String parentId, int currentPosition, View topContainerView,int layoutHeight,final Dialog picker) {
		ArrayList<BTCDatacellData> childList = null;
		if(domainNode != null && domainNode.getChildren() != null){
			childList = new ArrayList<BTCDatacellData>();
			for (ElementNode child : domainNode.getChildren()) {
				// Children of any other type are ignored, and null results are dropped, so the
				// list holds only built items in child order.
				if(child != null && "datacell".equals(child.getType())){
					ElementRenderer pieces = BTCElementFactory.create(context,  child, pageContext);
					// The cast relies on the factory handing back, for a datacell node, a renderer
					// whose draw returns BTCDatacellData, as DatacellDataDrawer does.
					BTCDatacellData item = (BTCDatacellData) pieces.draw(parentId, currentPosition, topContainerView, layoutHeight,picker);
					if(item != null){
						childList.add(item);
					}
				}
			}
		}
		return childList;
	}
}
