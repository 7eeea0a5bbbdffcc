/*
 * Reads a resend node into a SessionInfo whose fields hold the node's attributes: resentcount in
 * token, msgindex in cookie, maxtime in user and href in secret, each becoming an empty string
 * when absent. "go" children are rendered through the element factory, and their BTCRequest is
 * stored as the context. A null node or a null parameter map yields null.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.SessionInfo;
import com.symetor.btwapview.navigation.WapViewController;

import java.util.List;

/**
 * the resend-item element node processing class
 */
public class ResendDrawer implements ElementRenderer {
	private Context context;
	private ElementNode element;
	private WapViewController actionContext;

	public ResendDrawer(Context context, ElementNode node, WapViewController actionContext) {
		this.context = context;
		element = node;
		this.actionContext = actionContext;
	}

	@Override
	public Object draw(String prefix, int deep , View parent, int fields, Dialog dialog) {
		SessionInfo sessionInfo = null;
		if(element != null && element.getParams() != null) {
			sessionInfo = new SessionInfo();

			String resendCount = element.getParams().get("resentcount");
			String msgindex = element.getParams().get("msgindex");
			String maxTime = element.getParams().get("maxtime");
			String href = element.getParams().get("href");

			sessionInfo.setToken(resendCount == null ? "" : resendCount);
			sessionInfo.setCookie(msgindex == null ? "" : msgindex);
			sessionInfo.setUser(maxTime == null ? "" : maxTime);
			sessionInfo.setSecret(href == null ? "" : href);

			List<ElementNode> children = element.getChildren();
			if(children != null) {
				for(ElementNode child:children) {
					// The loop does not stop at a match, so when there are several "go" children
					// the last one's request is kept.
					if(child != null && "go".equals(child.getType())) {
						ElementRenderer rendergoItem = BTCElementFactory.create(context, child, actionContext);
						sessionInfo.setContext((BTCRequest)rendergoItem.draw(prefix, deep , parent, fields, dialog));
					}
				}
			}
		}
		return sessionInfo;
	}
}
