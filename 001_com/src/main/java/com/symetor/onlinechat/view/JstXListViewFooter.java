/*
 * LinearLayout footer for the list view, with fields for a progress view, a content view and a
 * hint text; both constructors call initView. setState, setBottomMargin, hide and show have empty
 * bodies, and getBottomMargin returns 0 whatever was passed to setBottomMargin.
 */
package com.symetor.onlinechat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edog.ELibrary;

public class JstXListViewFooter extends LinearLayout {
	private View progressView;
    private View contentView;
    private Context context;
    private TextView hintView;

    static {
        // registers the class with ELibrary
        ELibrary.getLibrary().i1("MjY4NDM3MjE4");
    }
    
    public JstXListViewFooter(Context context) {
        super(context);
        initView(context);
    }
    
    public JstXListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public void setState(int state) {

    }

    public void setBottomMargin(int height) {

    }

    public int getBottomMargin() {

    	return 0;
    }
    
    public void hide() {

    }

    public void show() {

    }

    
    private void initView(Context context) {

    }
}
