/*
 * Shows an update notice from a node whose parameters carry newversion and needreload. draw walks
 * the children: a "pversion" child is drawn by its own renderer and ends the walk. When the
 * version is newer, each "p" child yields a non-cancelable dialog whose text comes from its first
 * textNode. Pressing OK closes the dialog and, when needreload is "yes", clears controller
 * parameters and the page stack and starts a login activity.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.login.FirstLoginActivity;
import com.symetor.login.LoginActivity;
import com.symetor.mobile.security.UserTokenChecker;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 解析更新提示，读取newversion与needreload属性，
 * 版本较新时弹出p中textNode的提示内容，
 * 遇到pversion子元素则直接绘制该元素
 */
public class UpdateNoticeRenderer implements ElementRenderer {
	private Context context;
    private ElementNode node;
    /**
     * Read when OK is pressed rather than when the dialog is built, so a later draw on this
     * instance changes what an open dialog's button does.
     */
    private String needReload;
    private WapViewController factory;

    public UpdateNoticeRenderer(Context context, ElementNode node,
            WapViewController factory) {
        this.context = context;
        this.node = node;
        this.factory = factory;
    }

    @Override
    public Object draw(String className, int level, View parent, int size,
            Dialog dialog) {
    	if(node == null || node.getChildren() == null) return null;
    	boolean isShowNotice = false;//是否显示更新提示
    	HashMap<String, String> params = node.getParams();
    	if(params != null) {
    		needReload = params.get("needreload");
    		// The notice shows only when newversion parses as a float above 3.51; e.g. "3.6" shows
    		// it and "3.5" does not. A missing or empty value skips the check, and a non-numeric
    		// value makes parseFloat throw.
    		String newVersion = params.get("newversion");
    		if(newVersion != null && !"".equals(newVersion) 
    				&& Float.parseFloat(newVersion) > Float.parseFloat("3.51")) {
    			isShowNotice = true;//需要显示
    		}
    	}
        int childSize = node.getChildren().size();
        for (int i = 0; i < childSize; i++) {
            ElementNode child = node.getChildren().get(i);
            // Children other than p are skipped, except a pversion child, which is drawn into the
            // parent with the caller's arguments and stops the loop, so any later children, p
            // included, are ignored.
            if (child == null || !"p".equals(child.getType())) {//未找到p直接显示当前的描述即版本号
            	if(child != null && "pversion".equals(child.getType())) {
            		ElementRenderer renderer = BTCElementFactory.create(context, child, factory);
                    renderer.draw(className, level, parent, size, dialog);
                    break;
            	}
            	continue;
            }
            // When the version is not newer, p children are passed over and nothing is drawn for
            // them.
            if(!isShowNotice) continue;
            List<ElementNode> pChilds = child.getChildren();
            if(pChilds == null) continue;
            int pChildSize = pChilds.size();
            // Only the first textNode of each p is used, because the inner loop breaks after
            // building its dialog; the outer loop continues, so several p children can each open a
            // dialog.
            for (int m = 0; m < pChildSize; m++) {
                ElementNode pChild = pChilds.get(m);
                if (pChild == null || !"textNode".equals(pChild.getType())) {
                	continue;
                }
                String text = pChild.getText();
                //若是需要，则显示提示
                FormDataResolver messageHelper = new FormDataResolver(context, factory);
                String msg = messageHelper.resolvePlaceholders(text);
                final Context myContext;
        		// When the topmost parent activity of the context is a MainActivity, the dialog is
        		// built on MainActivity's instance, otherwise on the context itself. The walk
        		// casts context to Activity, so a non-activity context that is not MainActivity
        		// throws here.
        		if (!(context instanceof MainActivity)){
        			Activity act= (Activity) context;
        			while(act.getParent()!=null){
        				act=act.getParent();
        			}
        			if(act instanceof MainActivity){
        				myContext = MainActivity.getInstance();	
        			}else {
        				myContext = context;		
        			}		
        		}else {
        			myContext = context;	
        		}
                // AlertDialog installs its own layout when first shown, so setting the window
                // content after show() keeps notice_dialog from being replaced.
                final Dialog d = new AlertDialog.Builder(myContext).create();
                d.show();
                // 设置点返回键时不取消对话框
    			d.setCancelable(false);
                // This local LayoutInflater named factory hides the controller field, which is why
                // the listener reaches the controller through UpdateNoticeRenderer.this.factory.
                LayoutInflater factory = LayoutInflater.from(myContext);
                View dialogView = factory.inflate(R.layout.notice_dialog, null);
                // 提示图标
                ImageView noticeIMG = (ImageView)dialogView.findViewById(R.id.noticeIcoIMG);
                noticeIMG.setPadding(0, 0, LayoutConfig.gapC, 0);
                noticeIMG.setImageResource(R.drawable.warn);
                // 画内容
                LinearLayout alertLayout = (LinearLayout)dialogView.findViewById(R.id.noticeLayout);
                TextView textView = new TextView(context);
                textView.setText(msg);
                textView.setTextColor(context.getResources().getColor(LayoutConfig.whiteColorId));
                textView.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.summaryTextSize));
                alertLayout.addView(textView);
                
                // 画确定按钮
                LinearLayout buttonLayout = (LinearLayout)dialogView.findViewById(com.symetor.common.R.id.buttonLayout);
                // 确定按钮
                Button okBtn = new Button(context);
                okBtn.setText(R.string.ok);
                okBtn.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
                okBtn.setTextColor(LayoutConfig.highlightColor);
                okBtn.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.valueTextSize));
                LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LayoutConfig.tabHeight, 1);
                buttonLayout.addView(okBtn, buttonLp);
                
                //监听事件
                okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The dialog is always dismissed first; unless needreload is "yes",
						// nothing else happens.
						d.dismiss();
                        if ("yes".equals(needReload)) {
                            // 清除参数
                            UpdateNoticeRenderer.this.factory.removeParams((String[]) null);
                    		Intent intent = new Intent();
                    		intent.putExtra("otherBTW", UpdateNoticeRenderer.this.factory.getKeepHistory());
                    		intent.putExtra("pay", UpdateNoticeRenderer.this.factory.getLongTimeout());
                    		intent.putExtra("unitLogin", UpdateNoticeRenderer.this.factory.getCacheEnabled());
                    		intent.putExtra("showWelcom", "true");
                    		UserTokenChecker userTokenChecker = new UserTokenChecker(context);
                    		// With a valid login, LoginActivity starts for a result with request
                    		// code 700, which needs context to be an Activity; otherwise
                    		// FirstLoginActivity starts without a result. Both get the same
                    		// extras.
                    		if(userTokenChecker.isLoginValid()){
                    			intent.setClass(context, new LoginActivity().getClass());
                    			((Activity)context).startActivityForResult(intent, 700);
                    		}else{
                    			intent.setClass(context, new FirstLoginActivity().getClass());
                    			context.startActivity(intent);
                    		}
                    		// The controller's page stack is cleared after the new activity has
                    		// been started.
                    		UpdateNoticeRenderer.this.factory.pageStack.clear();
                        }
					}
				});
                d.getWindow().setContentView(dialogView);
                break;
            }
        }
        return null;
    }
}
