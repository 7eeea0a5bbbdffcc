/*
 * Renders a link element as a clickable TextView that, when tapped, asks for confirmation in a
 * dialog before opening the link in a web view. draw reads the node's href, method, title and text
 * attributes and turns postfield children into a key=value query string. It keeps href, the query
 * string and the resolver in fields that the click handlers read later. Title and text are
 * resolved once at draw time, while href and the query string are resolved again on every confirm
 * click against the current page state. Nothing is drawn unless the resolved title is non-empty,
 * and draw always returns null.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCKeyValuePair;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *         <br> 链接节点控件，属性有HREF、method、title、text等，显示为TextView。点击后会弹出对话框。
 */
public class LinkNodeDrawer implements ElementRenderer {
    private Context context;
    private ElementNode node;
    private WapViewController pageState;
    private String method;
    private String href;
    private FormDataResolver textFilter;
    /**
     * Built by draw as key=value pairs joined by '&'. For example, pairs (a,1) and (b,null) give
     * "a=1&b=". The confirm handler reads this field, so calling draw again on the same instance
     * changes what earlier listeners send.
     */
    private StringBuffer postParams;

    public LinkNodeDrawer(Context c, ElementNode n, WapViewController s) {
        this.context = c;
        this.node = n;
        this.pageState = s;
    }

    @Override
    public Object draw(String pageName, int recLevel, View parentScreen, int srync, Dialog parentDialog) {

        // Without a node or an attribute map there is nothing to render, so no view is added.
        if (this.node == null) {
            return null;
        }

        HashMap<String, String> params = this.node.getParams();
        if (params == null) {
            return null;
        }

        textFilter = new FormDataResolver(this.context, this.pageState);
        String urlLink = params.get("href");
        this.href = urlLink == null ? "" : urlLink;

        String linkMethod = params.get("method");
        // Any method attribute that is present gives "post", whatever its value; only an absent
        // one gives "get".
        this.method = linkMethod == null ? "get" : "post";
        String htmlTitle = params.get("title");

        // Title and text are resolved once here and captured by the listeners, so later page-state
        // changes do not alter the label or the dialog message.
        final String content = this.textFilter.resolvePlaceholders(htmlTitle);
        String htmlText = params.get("text");
        final String message = this.textFilter.resolvePlaceholders(htmlText);

        List<BTCKeyValuePair> list = new ArrayList<BTCKeyValuePair>();

        NameValueBuilder formParam;
        List<ElementNode> childList = this.node.getChildren();
        int siz = childList.size();
        for (int i = 0; i < siz; i++) {

            ElementNode eu = childList.get(i);
            // Only children of type postfield contribute parameters. Each is rendered by
            // NameValueBuilder, and its draw result is cast to a key/value pair.
            if ((eu != null) && ("postfield".equals(eu.getType()))) {

                formParam = new NameValueBuilder(this.context, eu, this.pageState);
                BTCKeyValuePair keyValuePair = (BTCKeyValuePair) formParam.draw(pageName, recLevel, parentScreen, srync,
                        parentDialog);
                list.add(keyValuePair);
            }
        }
        this.postParams = new StringBuffer();

        BTCKeyValuePair keyValuePair;
        siz = list.size();
        for (int i = 0; i < siz; i++) {

            keyValuePair = list.get(i);
            // Pairs without a key are dropped. A null value becomes empty, so its key still
            // appears as "key=".
            if ((keyValuePair == null) || (keyValuePair.getKey() == null)) {
                continue;
            }

            String fieldValue = keyValuePair.getValue() == null ? "" : keyValuePair.getValue();
            this.postParams.append(keyValuePair.getKey()).append("=").append(fieldValue).append("&");
        }

        // Removes the trailing '&' left by the loop; when there are no pairs the buffer stays
        // empty.
        if (this.postParams.length() > 0) {
            this.postParams = this.postParams.deleteCharAt(this.postParams.length() - 1);
        }

        if ((content != null) && (!"".equals(content))) {
            TextView tv = new TextView(this.context);
            tv.setText(content);
            ((ViewGroup) parentScreen).addView(tv);
            tv.setTextColor(this.context.getResources().getColor(LayoutConfig.buttonLayoutId));
            tv.setPadding(5, 15, 5, 15);
            tv.setTextSize(DisplayUtils.scaleSize(this.context, LayoutConfig.captionTextSize));
            tv.setClickable(true);

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Context c = LinkNodeDrawer.this.context;
                    // Chooses the dialog's context. The drawer's own context is used if it is the
                    // MainActivity. Otherwise the activity's parent chain is walked to its root,
                    // and if that root is a MainActivity, its shared instance is used. In any
                    // other case the original context is kept.
                    if ((LinkNodeDrawer.this.context instanceof MainActivity)) {
                        c = LinkNodeDrawer.this.context;
                    } else {
                        Activity pa = (Activity) LinkNodeDrawer.this.context;
                        while (pa.getParent() != null) {
                            pa = pa.getParent();
                        }
                        if ((pa instanceof MainActivity)) {
                            c = MainActivity.getInstance();
                        }
                    }
                    final Dialog dialog = new AlertDialog.Builder(c).create();
                    dialog.show();
                    // Back-key cancelling is disabled, so only the two buttons close the dialog.
                    dialog.setCancelable(false);
                    LayoutInflater factory = LayoutInflater.from(c);
                    View alertDialogView = factory.inflate(R.layout.alert_dialog, null);
                    LinearLayout layoutW = (LinearLayout) alertDialogView.findViewById(R.id.layoutMsgNoBtn);
                    TextView textView = new TextView(LinkNodeDrawer.this.context);
                    textView.setText(message);
                    textView.setTextColor(LinkNodeDrawer.this.context.getResources().getColor(LayoutConfig.whiteColorId));

                    textView.setTextSize(DisplayUtils.scaleSize(LinkNodeDrawer.this.context, LayoutConfig.summaryTextSize));
                    layoutW.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    ImageView iv = (ImageView) alertDialogView.findViewById(R.id.dimmableIcon);
                    iv.setPadding(0, 0, LayoutConfig.gapC, 0);

                    iv.setImageResource(R.drawable.warn);
                    LinearLayout layout = (LinearLayout) alertDialogView.findViewById(com.symetor.common.R.id.buttonLayout);
                    // Width MATCH_PARENT, height tabHeight and weight 2 apply to both buttons
                    // through this one params object, so the buttons split the row equally.
                    LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(-1, LayoutConfig.tabHeight, 2.0F);

                    Button button = new Button(LinkNodeDrawer.this.context);
                    button.setText(R.string.btn_cancel);
                    button.setBackgroundResource(R.drawable.btn_alert_grey_style);
                    button.setTextColor(LayoutConfig.highlightColor);
                    button.setTextSize(DisplayUtils.scaleSize(LinkNodeDrawer.this.context, LayoutConfig.valueTextSize));
                    layout.addView(button, vp);
                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog; nothing is opened.
                            dialog.dismiss();
                        }
                    });
                    Button button2 = new Button(LinkNodeDrawer.this.context);
                    button2.setText(R.string.button_confirm);
                    button2.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
                    button2.setTextColor(LayoutConfig.highlightColor);
                    button2.setTextSize(DisplayUtils.scaleSize(LinkNodeDrawer.this.context, LayoutConfig.valueTextSize));
                    layout.addView(button2, vp);
                    button2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Resolves the stored href into a local copy, so each click resolves
                            // the original text against the current page state.
                            String resolvedHref = LinkNodeDrawer.this.textFilter.resolvePlaceholders(LinkNodeDrawer.this.href);

                            // If the href resolves to null or empty, the dialog simply closes and
                            // no page is opened.
                            if ((resolvedHref == null) || ("".equals(resolvedHref))) {
                                return;
                            }

                            StringBuilder stringBuffer = new StringBuilder();
                            stringBuffer.append(resolvedHref);

                            String paramsValue = LinkNodeDrawer.this.textFilter.resolvePlaceholders(LinkNodeDrawer.this.postParams.toString());

                            // For example, href "p?id=1" with params "a=1" gives "p?id=1&a=1", and
                            // href "p" gives "p?a=1". When the params resolve to empty, the bare
                            // href is used.
                            if ((paramsValue != null) && (!"".equals(paramsValue))) {
                                // Parameters are appended after '?', or after '&' if href already
                                // contains a query string.
                                stringBuffer.append(resolvedHref.indexOf('?') >= 0 ? "&" : "?").append(paramsValue);
                            }
                            // The launcher is built on the drawer's context, not the dialog's. It
                            // receives the combined URL with both flags set to true.
                            WebViewLauncher launcher = new WebViewLauncher(LinkNodeDrawer.this.context);
                            launcher.openUrl("网页");
                            launcher.openUrlWithFlags(stringBuffer.toString(), true,true);
                        }
                    });
                    // The custom layout is set on the window only after show(), because an
                    // AlertDialog installs its own content when it is first shown and would
                    // otherwise replace this view.
                    dialog.getWindow().setContentView(alertDialogView);
                }
            });
        }

        return null;
    }
}
