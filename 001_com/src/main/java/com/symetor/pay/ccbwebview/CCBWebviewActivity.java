/*
 * Shows a web page in a view tree built in code: a title bar, a content frame that stacks a
 * progress spinner over a WebView, and a bottom toolbar with back, forward and refresh buttons.
 * The address comes from the starting intent's url extra, and the title comes from a static value
 * set beforehand. Helper classes in this package receive the activity and use its package-private
 * fields: PageEventClient toggles pageLoading and the spinner as pages start and finish,
 * ToolbarClickListener navigates by button id, and ActivityHandler updates back and forward
 * clickability whenever either posts a message. Link clicks pass through interceptUrl first.
 */
package com.symetor.pay.ccbwebview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.pay.dialog.DrawableLoader;
import com.symetor.pay.layout.DimenConfig;
import com.symetor.pay.layout.PayStrings;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class CCBWebviewActivity extends Activity {
    /**
     * PageEventClient, ToolbarClickListener and ActivityHandler read and write these
     * package-private fields directly, so renaming them or making them private breaks those
     * classes.
     */
    WebView webView;
    ProgressBar progressBar;
    Button backButton;
    Button forwardButton;
    private Button refreshButton;
    private RelativeLayout titleBar;
    /**
     * True from onPageStarted until onPageFinished, or until the refresh button stops the load;
     * refresh reads it to choose between stop and reload.
     */
    boolean pageLoading = false;
    /**
     * Static, so a title set through setTitleText carries over to every later instance until it is
     * changed; onCreate falls back to PayStrings.defaultTitle when it is null or empty.
     */
    private static String titleText;
    private Context context;
    private LinearLayout.LayoutParams fullParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * One listener serves all three toolbar buttons and tells them apart by the ids set at the end
     * of onCreate.
     */
    private View.OnClickListener toolbarListener = new ToolbarClickListener(this);
    /**
     * Maps a URL prefix to the class name of an interceptor that has a public no-argument
     * constructor and a public doIntercept(Object) method; while the map is null, interceptUrl
     * returns false.
     */
    private static Map interceptors = null;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread constructing the
     * activity, so handleMessage runs on that thread.
     */
    Handler handler = new ActivityHandler(this);

    /**
     * Only affects instances whose onCreate runs after this call, since onCreate copies the title
     * into the TextView once.
     */
    public static void setTitleText(String str) {
        titleText = str;
    }

    /**
     * Checks url against every prefix, not only the first match. For each prefix the url starts
     * with, it loads the mapped class, creates a fresh instance and invokes doIntercept with a new
     * RequestInterceptor holding the context, url and web view. Returns true when at least one
     * invocation completed; a class that fails to load, construct or run is skipped and does not
     * count. For example, with prefixes "pay:" and "pay:ok" registered, "pay:ok?id=1" runs both
     * interceptors and returns true.
     */
    boolean interceptUrl(String url) {
        if (interceptors == null || url == null) {
            return false;
        }
        boolean intercepted = false;
        for (Map.Entry entry : (Set<Map.Entry>) interceptors.entrySet()) {
            String prefix = (String) entry.getKey();
            if (url.startsWith(prefix)) {
                String className = (String) entry.getValue();
                try {
                    Class<?> interceptorClass = Class.forName(className);
                    Object instance = interceptorClass.newInstance();
                    // getMethod matches only a public doIntercept whose single parameter is
                    // declared as Object; a method declared with RequestInterceptor instead makes
                    // it throw NoSuchMethodException, which the catch absorbs.
                    Method method = interceptorClass.getMethod("doIntercept", new Class[]{Object.class});
                    if (method != null) {
                        RequestInterceptor request = new RequestInterceptor();
                        request.setContext(context);
                        request.setUrl(url);
                        request.setWebView(webView);
                        method.invoke(instance, new Object[]{request});
                        intercepted = true;
                    }
                } catch (Exception ex) {
                    ex.toString();
                }
            }
        }
        return intercepted;
    }

    /**
     * Views are added to the vertical root in the order title bar, content frame, toolbar, and
     * that order fixes their top-to-bottom placement.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // ===== Build layout: vertical LinearLayout root =====
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "image/ccb_pay_page_background0.jpg"));
        setContentView(rootLayout, fullParams);

        // ===== Title bar(it is a Relative Layout) =====
        titleBar = new RelativeLayout(context);
        // Weight 0 keeps the title bar at its fixed height, while the content frame's weight of 1
        // takes whatever height the two bars leave.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenConfig.marginBottom, 0.0F);
        titleBar.setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "image/ccb_pay_title_background.png"));
        titleBar.setPadding(DimenConfig.paddingSmall, 0, DimenConfig.paddingMedium, 0);
        rootLayout.addView(titleBar, titleParams);

        // ===== Web content container(it is a FrameLayout) =====
        FrameLayout contentFrame = new FrameLayout(context);
        rootLayout.addView(contentFrame, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));

        // ===== Web view =====
        webView = new WebView(context);
        contentFrame.addView(webView, fullParams);

        // ===== Progress wait indicator =====
        LinearLayout progressLayout = new LinearLayout(context);
        progressLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressLayout.setGravity(Gravity.CENTER);
        // Added after the web view, so the FrameLayout draws this full-size layout on top and
        // centres the spinner over the page.
        contentFrame.addView(progressLayout, fullParams);
        progressBar = new ProgressBar(context);
        // Shown from the start so the spinner is visible before the first onPageStarted;
        // PageEventClient hides it when a page finishes.
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.addView(progressBar, wrapParams);

        // ===== Tools bar =====
        LinearLayout toolsBar = new LinearLayout(context);
        toolsBar.setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "image/btwapview_linktool_backgrounp.png"));
        toolsBar.setPadding(DimenConfig.paddingTiny, DimenConfig.borderWidth, DimenConfig.paddingTiny, DimenConfig.strokeWidth);
        toolsBar.setOrientation(LinearLayout.HORIZONTAL);
        toolsBar.setGravity(Gravity.BOTTOM);
        rootLayout.addView(toolsBar,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenConfig.marginRight));

        // ===== Back button =====
        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The back, forward and refresh groups each get weight 1 while the empty spacer gets 0, so
        // the three groups split the toolbar width equally.
        toolsBar.addView(backLayout,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));

        backButton = new Button(context);
        backButton.setGravity(Gravity.LEFT);
        backButton.setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "image/ccb_pay_ccbwebview_goback.png"));
        LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(DimenConfig.cardHeight, ViewGroup.LayoutParams.MATCH_PARENT);
        backLayout.addView(backButton, backParams);

        // ===== Forward button =====
        LinearLayout forwardLayout = new LinearLayout(context);
        forwardLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolsBar.addView(forwardLayout,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        forwardButton = new Button(context);
        forwardButton.setGravity(Gravity.LEFT);
        forwardButton.setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "image/ccb_pay_ccbwebview_goforward.png"));
        LinearLayout.LayoutParams forwardParams = new LinearLayout.LayoutParams(DimenConfig.cardHeight, ViewGroup.LayoutParams.MATCH_PARENT);
        forwardLayout.addView(forwardButton, forwardParams);

        // ===== Spacer =====
        LinearLayout spacerLayout = new LinearLayout(context);
        spacerLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolsBar.addView(spacerLayout,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0F));

        // ===== Refresh button =====
        LinearLayout refreshLayout = new LinearLayout(context);
        refreshLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolsBar.addView(refreshLayout,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F));
        refreshButton = new Button(context);
        refreshButton.setGravity(Gravity.RIGHT);
        refreshButton.setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "image/ccb_pay_ccbwebview_reflash.png"));
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(DimenConfig.cardHeight, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.addView(refreshButton, refreshParams);

        // ===== Read the url passed in the intent =====
        String url = "";
        try {
            Bundle bundle = this.getIntent().getExtras();
            url = bundle.getString("url");
        } catch (Exception ex) {
            ex.toString();
        }

        // ===== Title text =====
        TextView titleTextView = new TextView(context);
        if (titleText != null && titleText.length() > 0) {
            titleTextView.setText(titleText);
        } else {
            titleTextView.setText(PayStrings.defaultTitle);
        }
        titleTextView.setTextSize(DimenConfig.textSizeSmall);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleTextView, centerParams);

        // ===== Menu button =====
        Button menuButton = new Button(context);
        menuButton.setText(PayStrings.menuButtonText);
        menuButton.setTextSize(DimenConfig.textSizeMedium);
        menuButton.setTextColor(Color.WHITE);
        menuButton.setGravity(Gravity.CENTER);
        menuButton.setBackgroundDrawable(
                DrawableLoader.loadImage(context, "image/ccb_pay_title_menu_button.9.png"));
        if (menuButton.isPressed()) {
            menuButton.setBackgroundDrawable(
                    DrawableLoader.loadImage(context, "image/ccb_pay_title_menu_button_clicked.9.png"));
        } else {
            menuButton.setBackgroundDrawable(
                    DrawableLoader.loadImage(context, "image/ccb_pay_title_menu_button.9.png"));
        }
        menuButton.setOnClickListener(new TitleMenuClickListener(this));
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenConfig.buttonHeight);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(menuButton, rightParams);

        // ===== Configure the web view and toolbar buttons =====
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The client is installed before loadUrl so that the first page's start and finish also
        // update pageLoading, the spinner and the buttons.
        webView.setWebViewClient(new PageEventClient(this));
        webView.loadUrl(url);
        // ToolbarClickListener switches on exactly these ids (1 back, 2 forward, 3 refresh), so a
        // change here must be matched there.
        backButton.setId(1);
        forwardButton.setId(2);
        refreshButton.setId(3);
        backButton.setOnClickListener(toolbarListener);
        forwardButton.setOnClickListener(toolbarListener);
        refreshButton.setOnClickListener(toolbarListener);
    }
}
