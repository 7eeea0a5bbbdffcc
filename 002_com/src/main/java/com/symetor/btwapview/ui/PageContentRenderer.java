/*
 * Draws only the paragraph and image children of a node. Each such child goes to a renderer built
 * by the factory, which gets the same form name, indexes, parent and dialog; other children are
 * skipped and the method always returns null.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;

public class PageContentRenderer implements ElementRenderer {
	private android.content.Context context;
	private com.symetor.btwapview.domain.ElementNode model;
	private com.symetor.btwapview.navigation.WapViewController resultStore;

	public PageContentRenderer(android.content.Context layoutCreatedContext, com.symetor.btwapview.domain.ElementNode modelForRender, com.symetor.btwapview.navigation.WapViewController modelResultProcessorForCallback){
		super();
		this.context = layoutCreatedContext;
		this.model = modelForRender;
		this.resultStore = modelResultProcessorForCallback;
	}

	@Override
	public Object draw(String formName, int itemIndex, android.view.View parent, int parentItemIndex,Dialog dialog) {
		// A null model or child list draws nothing; the result is null either way.
		if (model == null || model.getChildren() == null) return null;
		com.symetor.btwapview.ui.ElementRenderer component;
		for (com.symetor.btwapview.domain.ElementNode m : model.getChildren()){
			if (m == null) continue;

			// Only "p" and "img" children are drawn, in list order, all into the same parent.
			if(m.getType().equals("p")||m.getType().equals("img")){
				component = com.symetor.btwapview.ui.BTCElementFactory.create(context, m, resultStore);
				component.draw(formName, itemIndex, parent,parentItemIndex,dialog);
			}

		}
		return null;
	}
}
