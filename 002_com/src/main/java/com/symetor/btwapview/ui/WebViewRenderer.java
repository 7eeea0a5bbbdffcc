/*
 * Embeds a web page. A node with both href and height parameters gets a WebView from the
 * webview_layout resource, with JavaScript on and a transparent background, sized to a share of
 * the screen height, loaded with href and added to the parent ViewGroup. Nodes missing either
 * value draw nothing, and null is returned in every case.
 */
package com.symetor.btwapview.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.brinolin.main.R;

import java.util.HashMap;

/**
 * <webView href="http://www.baidu.com" height="85%"></webView>  
 * 内嵌网页，链接在当前WebView内打开
 */
public class WebViewRenderer implements ElementRenderer {

    private Context context;
    private ElementNode node;
    private WapViewController factory;
    public WebViewRenderer(Context context, ElementNode node, 
            WapViewController factory) {
        this.context = context;
        this.node = node;
        this.factory = factory;
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
	public Object draw(String className, int level, View parent, int size,
			Dialog dialog) {
    	if(node == null || node.getParams() == null) return null;
    	HashMap<String,String> params = node.getParams();
    	String href = params.get("href");
    	String height = params.get("height");
    	if(BtwapUtils.isEmpty(href) || BtwapUtils.isEmpty(height)) {//url和高度均不能缺省
    		return null;
    	}
        LinearLayout webViewLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.webview_layout, null);
        WebView webView = (WebView)webViewLayout.findViewById(R.id.innerWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loading the URL in the same view and returning true keeps every followed link inside
        // this WebView.
        webView.setWebViewClient(new WebViewClient(){  
            @Override  
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                view.loadUrl(url);  
                return true;
            }  
        });  
        //设置高度
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Height is applied only when it contains "%": the text before the last "%" is a
        // percentage of the display height in pixels, e.g. "85%" on a 1920-pixel display gives
        // 1632. Without "%" no layout params are set here, and a non-numeric percentage makes
        // parseFloat throw.
        int index = height.lastIndexOf("%");
        if(index != -1) {
        	String percent = height.substring(0, index);
        	int heightInPercent =  (int)((float)dm.heightPixels * Float.parseFloat(percent) / 100);
        	FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, heightInPercent, Gravity.CENTER_HORIZONTAL);
        	// addView(View) keeps a view's existing layout params, so setting them before the add
        	// fixes the height.
        	webViewLayout.setLayoutParams(lp);
        }
        //加载
        webView.loadUrl(href);
        ((ViewGroup)parent).addView(webViewLayout);
        return null;
    }
    
}
