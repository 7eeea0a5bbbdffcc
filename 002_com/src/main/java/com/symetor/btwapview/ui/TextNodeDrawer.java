/*
 * Handles a text element in two ways. draw trims each textNode child's text and resolves its
 * placeholders, then either adds a styled TextView to the container or, for type "setvar", stores
 * the text in the controller's session data. createTextView instead hands each textNode child to
 * the TextNodeRenderer2 the element factory returns and applies the element's colour, size and
 * space styling to the view it gets back. Both return null when the node is absent, and draw
 * returns null in every case.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;

import java.util.HashMap;
import java.util.List;
import com.brinolin.main.R;

/**
 * Renders the text nodes of a text element, or stores them as a session
 * variable when its type is "setvar".
 */
public class TextNodeDrawer implements ElementRenderer {

	private ElementNode domainNode;
	private WapViewController pageContext;
	private FormDataResolver textResolver;
	private Context context;

	public TextNodeDrawer(Context context,ElementNode node,WapViewController controller) {
		this.context = context;
		this.pageContext = controller;
		this.domainNode = node;
	}

	@Override
	public Object draw(String parentId, int currentPosition, View topContainerView,
			int layoutHeight,final Dialog picker) {
		if(domainNode == null ){
			return null;
		}
			
		String color = null;
		String textSize = null;
		String type = null;
		String name = null;
		String sessionTag = null;
		// Without an attribute map all of these stay null, so views get default colour and size
		// and are added rather than stored.
		if(domainNode.getParams() != null){
			HashMap<String,String> attrs = domainNode.getParams();
			color = attrs.get("color");
			textSize = attrs.get("size");
			
			type = attrs.get("type");
			name = attrs.get("name");
			sessionTag = attrs.get("id");
		}
			
		List<ElementNode> children = domainNode.getChildren();
		if(children != null){
			for (ElementNode child : children) {
				if(child != null && "textNode".equals(child.getType())){
					String text = child.getText();
					if(!BtwapUtils.isEmpty(text)){
						text = text.trim();
					}
					textResolver = new FormDataResolver(context,pageContext);
					text = textResolver.resolvePlaceholders(text);
					
					// Each child replaces the session entry under the id with a new one-entry map,
					// so only the last text stays: texts "a" then "b" with id "t" and name "n"
					// leave t -> {n=b}.
					if("setvar".equals(type)){
						HashMap<String,HashMap<String,String>> pageSessionData = pageContext.getSessionData();
						HashMap<String,String> formData = new HashMap<String,String>();
						formData.put(name, text);
						pageSessionData.put(sessionTag, formData);
						pageContext.setSessionData(pageSessionData);
					}else{
						TextView tv = new TextView(context);
						tv.setText(text);
						if(color != null && color.length() > 0){
							// An unparsable colour is logged and the view keeps its default
							// colour.
							try {
								tv.setTextColor(Color.parseColor(color));
							} catch (IllegalArgumentException e) {
								Logger.error(e.toString());
							}
						}
						// The size attribute is parsed as an integer before scaling, so
						// non-numeric text makes parseInt throw.
						if(textSize != null && textSize.length() > 0){
							tv.setTextSize(DisplayUtils.scaleTextSize(context, Integer.parseInt(textSize)));
						}
						// Applied after the colour attribute, so type "space" overrides any colour
						// given.
						if(!BtwapUtils.isEmpty(type) && "space".equals(type)){
							tv.setTextColor(context.getResources().getColor(R.color.tou));
						}
						((ViewGroup)topContainerView).addView(tv);
					}						
				}
			}
		}

		return  null;
	}

	/**
	 * Returns null when there is no textNode child; every child's view is styled, but only the
	 * last one is returned, and none are added to a container here.
	 */
	public TextView createTextView(String parentId, int currentPosition, int elementPosition,final Dialog picker){
		TextView tv = null;
		String color = null;
		String textSize = null;
		String type = null;
		if(domainNode == null ){
			return null;
		}
			
		
		if(domainNode.getParams() != null){
			HashMap<String,String> attrs = domainNode.getParams();
			color = attrs.get("color");
			textSize = attrs.get("size");
			type = attrs.get("type");
		}
		
		List<ElementNode> children = domainNode.getChildren();
		if(children != null){
			for (ElementNode child : children) {
				if(child != null && "textNode".equals(child.getType())){
					// The cast relies on the factory returning a TextNodeRenderer2 for textNode
					// children.
					TextNodeRenderer2 rdr = (TextNodeRenderer2) BTCElementFactory.create(context,  child, pageContext);
					tv = rdr.createTextView(parentId, currentPosition, elementPosition,picker);
					if(color != null && color.length() > 0){
						try {
							tv.setTextColor(Color.parseColor(color));
						} catch (IllegalArgumentException e) {
							Logger.error(e.toString());
						}
					}
					if(textSize != null && textSize.length() > 0){
						tv.setTextSize(DisplayUtils.scaleTextSize(context, Integer.parseInt(textSize)));
					}
					if(!BtwapUtils.isEmpty(type) && "space".equals(type)){
						tv.setTextColor(context.getResources().getColor(R.color.tou));
					}
				}
			}
		}
		return  tv;
	}
}
