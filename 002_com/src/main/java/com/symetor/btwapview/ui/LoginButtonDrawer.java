/*
 * Draws a login button whose background depends on the "btnbg" param. Its label is the text of the
 * node's last "textNode" child, or the page_to_login string when that text is empty or there is
 * none. The deep value picks the layout: ACTION_DIALOG fills the holder with weight 1,
 * ACTION_NAVIGATE adds a centred wrap-content button, and any other value builds the button
 * without adding it anywhere. A click dismisses the given dialog, if any, and then either shows
 * the login page inside the page stack or clears the stack and starts a login activity.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.login.FirstLoginActivity;
import com.symetor.login.LoginActivity;
import com.symetor.mobile.security.UserTokenChecker;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

public class LoginButtonDrawer implements ElementRenderer {

	private ElementNode node;
	private Context context;
	private WapViewController pageContext = null;

	public LoginButtonDrawer(Context context, ElementNode node ,WapViewController pageContext) {
		this.context = context;
		this.node = node;
		this.pageContext=pageContext;
	}

	@Override
	public Object draw(String message, int deep, View viewHolder,
			int paddingleft, Dialog dialog) {
		if(node != null){
		    HashMap<String ,String>  param = node.getParams();
			String type = param.get("type");
			String bg = param.get("btnbg");
			String text = "";
			List<ElementNode> elements = node.getChildren();
			// Each textNode overwrites text, so the last one wins; for example, children "A" then
			// "B" give the label "B".
			for (ElementNode child : elements) {
				if (child != null && "textNode".equals(child.getType())) {
					text = child.getText();
				}
			}
			Button btn = new Button(context);
			btn.setText("".equals(text) ? context.getResources().getString(R.string.page_to_login) : text);
			// Any btnbg other than "grey", including a missing one, uses the primary drawable.
			if("grey".equals(bg)){
    		btn.setBackgroundResource(LayoutConfig.secondaryButtonDrawable);
			}else{
    		btn.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
			}
			// Both branches cast viewHolder to ViewGroup, so the holder must be one when deep
			// equals either constant.
			if(FormDataResolver.ACTION_DIALOG == deep){
	    		btn.setTextColor(LayoutConfig.highlightColor);
	    		btn.setTextSize(DisplayUtils.getScaledTextSize(context, LayoutConfig.valueTextSize));
	    		LinearLayout.LayoutParams baselayoutp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1.0F);
	    		((ViewGroup)viewHolder).addView(btn, baselayoutp);
			}else if (FormDataResolver.ACTION_NAVIGATE == deep){
	    		btn.setTextColor(LayoutConfig.highlightColor);
	    		btn.setTextSize(DisplayUtils.getScaledTextSize(context, LayoutConfig.valueTextSize));
	    		btn.setGravity(Gravity.CENTER);
	    		((ViewGroup)viewHolder).addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog captured here is the one passed to draw; it is closed before
					// navigating.
					if (dialog != null) {
						dialog.dismiss();

					}
					navigateToLogin();
				}
			});
		}
		return null;
	}

	/**
	 * Nothing happens without a controller or a page stack. If history is kept, a long timeout is
	 * set, or the stack reports it cannot open the login page, the stack shows the login page
	 * itself. Otherwise the stack is cleared and an activity is started, carrying the three
	 * controller flags as extras.
	 */
	private void navigateToLogin() {
		if (pageContext != null){
			if(pageContext.pageStack != null){
				if(pageContext.getKeepHistory() || pageContext.getLongTimeout() || !pageContext.pageStack.canOpenLoginPage()){
					pageContext.pageStack.showLoginPage();
				}else{
					Intent intent = new Intent();
					intent.putExtra("otherBTW", pageContext.getKeepHistory());
					intent.putExtra("pay", pageContext.getLongTimeout());
					intent.putExtra("unitLogin", pageContext.getCacheEnabled());
					intent.putExtra("showWelcom", "true");

					// A valid stored login selects LoginActivity; otherwise FirstLoginActivity is
					// started.
					UserTokenChecker userTokenChecker = new UserTokenChecker(context);
					if (userTokenChecker.isLoginValid()) { //如果已经登录
						intent.setClass(context, new LoginActivity().getClass());
					} else {
						intent.setClass(context, new FirstLoginActivity().getClass());
					}
					// The stack is emptied before startActivity is called.
					pageContext.pageStack.clear();
					context.startActivity(intent);
				}
			}
		}
	}

}
