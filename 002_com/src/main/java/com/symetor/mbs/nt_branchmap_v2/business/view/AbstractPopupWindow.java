/*
 * Base for full-screen popups. The constructor sizes the window to match its parent, gives it a
 * transparent background and focus so it takes touches, then calls the overridable initView. A
 * subclass sets contentView and title in its own initView before calling super.initView, which
 * installs the view, shows the title, hides the navigation button and makes the back button
 * dismiss the window.
 */
package com.symetor.mbs.nt_branchmap_v2.business.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;

public abstract class AbstractPopupWindow extends PopupWindow {
    protected String TAG = "AbstractPopupWindow";
    protected Activity activity;
    /**
     * initView is called from this class's constructor, so subclass field initializers have not
     * run yet. contentView and title must be assigned inside the subclass initView, before the
     * super call.
     */
    protected View contentView;
    protected Button navButton;
    protected String title;

    @SuppressLint("NewApi")
	protected AbstractPopupWindow(Activity activity) {
    	super(activity);
    	this.activity = activity;
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置内容控件的宽度
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);//设置内容控件的高度
        this.setBackgroundDrawable(new ColorDrawable(0));//设置透明背景
        this.setFocusable(true);//设置是否可获得焦点，响应touch事件
        // Touches outside the window do not close it, so it is closed through dismiss, as the back
        // button in initView does.
        this.setOutsideTouchable(false);
        initView();
        // Runs after initView so that getContentView returns the view the subclass installed.
        CardNoFormatter.applyFormatter(getContentView());
    }
    
    protected void initView(){
    	super.setContentView(contentView);
    	// The layout must contain textView_common_title, btn_navigation and btn_back, because
    	// their lookups are used without checks.
    	TextView textView = (TextView)contentView.findViewById(ResourceUtil2.getId("textView_common_title"));
    	textView.setText(title);
    	
    	navButton = (Button)contentView.findViewById(ResourceUtil2.getId("btn_navigation"));
    	hideNavButton();
        Button returnBut = (Button) contentView.findViewById(ResourceUtil2.getId("btn_back"));  
        returnBut.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) {  
                dismiss();
            }  
        });
    }
    
    protected void hideNavButton() {
    	navButton.setVisibility(View.GONE);
    }
}
