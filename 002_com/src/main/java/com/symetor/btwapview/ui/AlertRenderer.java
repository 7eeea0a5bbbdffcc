/*
 * Renders an alert element in one of two ways chosen by the action code. As a full page, it puts
 * the title in the session overlay bar, sets the card background on the enclosing views, records
 * session values and then draws the children. As a modal dialog, its children fill a content area
 * and a button row. Both paths build a fresh FormDataResolver into the shared resolver field
 * before use, and child renderers come from BTCElementFactory. When the alert asks for input, the
 * node is handed to the application object and a separate input activity is started instead of a
 * dialog.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.widget.CustomDialogActivityForAlertInput;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.List;

/**
 * alert消息框渲染器
 */
public class AlertRenderer implements ElementRenderer {

    private Context context;

    private ElementNode node;

    private WapViewController host;

    /**
     * Replaced by a new FormDataResolver each time one of the render paths runs.
     */
    private FormDataResolver resolver;

    public AlertRenderer(Context context, ElementNode node, WapViewController host) {
        super();
        this.context = context;
        this.node = node;
        this.host = host;
    }

    /**
     * Any action other than ACTION_NAVIGATE or ACTION_DIALOG draws nothing; the return value is
     * null in every case.
     */
    @Override
    public Object draw(String content, int action, View root, int fromCode, Dialog dialog) {
        if (action == FormDataResolver.ACTION_NAVIGATE) {
            renderPageContent(content, action, root, fromCode, dialog);
        } else if (action == FormDataResolver.ACTION_DIALOG) {
            showAlertDialog(content, action, root, fromCode, dialog);
        }

        return null;
    }

    // 渲染页面：标题、卡片背景及子元素
    private void renderPageContent(String content, int action, View root, int fromCode, Dialog dialog) {
        // Without params nothing is drawn, not even the children.
        HashMap<String, String> params = node.getParams();
        if (params != null) {
            resolver = new FormDataResolver(context, host);
            String id = params.get("id");
            String title = params.get("title");
            // A missing title becomes an empty string without going through the resolver, so the
            // title view is still added.
            if (title == null) {
                title = "";
            } else {
                title = resolver.resolvePlaceholders(title);
            }
            String newcontext = params.get("newcontext");
            String nav = params.get("nav");
            String saveContext = params.get("savecontext");
            String hiddenback = params.get("hiddenback");

            SessionProxy session = new SessionProxy(host);

            RelativeLayout relLayout = session.getOverlayLayout();

            TextView titleTextView = new TextView(context);
            titleTextView.setText(title);
            titleTextView.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.titleTextSize));
            titleTextView.setTextColor(LayoutConfig.activeColor);
            // The theme's comm_text_color attribute overrides activeColor when ThemeManager
            // returns a resource id other than -1.
            int value = ThemeManager.getInstance().getAttrResId(R.attr.comm_text_color);
            if (value != -1)
                titleTextView.setTextColor(ThemeManager.getInstance().getColorValue(value));
            titleTextView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams L_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            L_params.addRule(RelativeLayout.CENTER_IN_PARENT);
            relLayout.addView(titleTextView, L_params);

            String cardbgview = params.get("cardbgview");
            // Precondition: root's parent must sit inside a ScrollView whose parent is a
            // FrameLayout. Both casts run for every page whatever cardbgview holds, and any value
            // other than single or double leaves background and padding unchanged.
            FrameLayout frameLayout = (FrameLayout) root.getParent().getParent().getParent();
            ScrollView scrollView = (ScrollView) root.getParent().getParent();
            if ("single".equals(cardbgview)) {
                frameLayout.setBackgroundResource(R.drawable.ccb_comm_bg1);
                scrollView
                    .setPadding(LayoutConfig.rowPadding, LayoutConfig.rowPadding,
                            LayoutConfig.rowPadding, LayoutConfig.rowPadding);
            } else if ("double".equals(cardbgview)) {
                scrollView
                    .setPadding(LayoutConfig.fieldPadding, LayoutConfig.fieldPadding,
                            LayoutConfig.fieldPadding, LayoutConfig.fieldPadding);
                frameLayout.setBackgroundResource(R.drawable.transfer_background);
            }

            // With newcontext "true", savecontext is split on commas, e.g. "a,b" gives [a, b], and
            // that array, or null when savecontext is absent, goes to host.removeParams.
            if ("true".equals(newcontext)) {
                String[] saveParams = null;
                if (saveContext != null) {
                    saveParams = saveContext.split(",");
                }
                host.removeParams(saveParams);
            }

            // 记录当前页面标题、referrer、返回层级属性
            session.setPageTitle(nav);
            session.setReferrer(id);
            session.setHostName(hiddenback);

            List<ElementNode> children = node.getChildren();
            if (children != null) {
                // Children follow the same rules as a view page, with two changes: "nava" children
                // are drawn into the overlay layout that holds the title, and anchor rows are
                // centred horizontally. Consecutive anchors, e.g. [anchor, anchor, p], share one
                // row added to root, while p goes to root itself.
                LinearLayout layout = null;
                boolean hasLayout = false;
                int size = children.size();
                for (int i = 0; i < size; i++) {
                    ElementNode childNode = children.get(i);
                    if (childNode != null) {
                        ElementRenderer renderer = BTCElementFactory.create(context, childNode, host);
                        if (childNode.getType().equals("link")) {
                            // link子元素在此不绘制
                        } else if (childNode.getType().equals("nava")) {// 特殊处理nava子标签
                            renderer.draw(content, action, session.getOverlayLayout(), fromCode, dialog);
                        } else if (childNode.getType().equals("anchor")) {
                            if (i + 1 < size) {
                                ElementNode nextNode = children.get(i + 1);
                                // A null entry right after an anchor is treated as not being an
                                // anchor.
                                if (nextNode != null && "anchor".equals(nextNode.getType())) {
                                    if (!hasLayout) {
                                        layout = new LinearLayout(context);
                                        layout.setOrientation(LinearLayout.HORIZONTAL);
                                        layout.setGravity(Gravity.CENTER_HORIZONTAL);
                                        ((ViewGroup) root).addView(layout);
                                    }
                                    renderer.draw(content, action, layout, fromCode, dialog);
                                    hasLayout = true;
                                } else {
                                    if (hasLayout) {
                                        renderer.draw(content, action, layout, fromCode, dialog);
                                    } else {
                                        renderer.draw(content, action, root, fromCode, dialog);
                                    }
                                    hasLayout = false;
                                }
                            } else {
                                // Last child of the list: an anchor joins the row only if the
                                // previous anchor opened it.
                                if (hasLayout) {
                                    renderer.draw(content, action, layout, fromCode, dialog);
                                } else {
                                    renderer.draw(content, action, root, fromCode, dialog);
                                }
                            }
                        } else {
                            renderer.draw(content, action, root, fromCode, dialog);
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless context is an Activity. Dialog views are built on dialogContext, which
     * stays context when context is the MainActivity; otherwise it becomes
     * MainActivity.getInstance() only when the topmost activity in the getParent chain is a
     * MainActivity.
     */
    private void showAlertDialog(String content, int action, View root, int fromCode, Dialog dialog) {
        HashMap<String, String> params = node.getParams();
        if (context instanceof Activity) {
            Context dialogContext = context;
            if (!(context instanceof MainActivity)) {
                Activity activity = (Activity) context;
                // Walks up to the outermost parent activity, e.g. a child activity hosted in a
                // MainActivity resolves to that MainActivity.
                while (activity.getParent() != null) {
                    activity = activity.getParent();
                }
                if (activity instanceof MainActivity) {
                    dialogContext = MainActivity.getInstance();
                }
            }
            String title = "";
            String showinput = "";
            if (params != null) {
                title = params.get("title");
                showinput = params.get("showinput");
            }

            // showinput "yes" skips the dialog. The node is stored on the CcbApplication, so
            // dialogContext's application context must be that class, and
            // CustomDialogActivityForAlertInput is started from the original context.
            if ("yes".equals(showinput)) {
                CcbApplication application = (CcbApplication) (dialogContext.getApplicationContext());
                application.setAlertInputNode(node);
                Intent cdalIntent = new Intent(context, CustomDialogActivityForAlertInput.class);
                context.startActivity(cdalIntent);
            } else {
                // show() comes before the content view is set because an AlertDialog installs its
                // own layout the first time it is shown, which would replace a view set earlier.
                // setCancelable(false) keeps the back key from closing it.
                Dialog alertDialog = new AlertDialog.Builder(dialogContext).create();
                alertDialog.show();
                alertDialog.setCancelable(false);
                View dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.btwap_alert_dialog_view, null);

                resolver = new FormDataResolver(context, host);

                // The title goes through resolvePlaceholders and is shown only when
                // BtwapUtils.isEmpty reports it non-empty; otherwise the shortMessage view keeps
                // its layout visibility.
                if (!BtwapUtils.isEmpty(title)) {
                    String content1 = resolver.resolvePlaceholders(title);
                    TextView viewtitle = (TextView) dialogView.findViewById(R.id.shortMessage);
                    viewtitle.setVisibility(View.VISIBLE);
                    viewtitle.setText(content1);
                    viewtitle.setTextColor(LayoutConfig.labelTextColor);
                    viewtitle.setTextSize(DisplayUtils.scaleTextSize(context, LayoutConfig.dialogTextSize));
                }
                ImageView icon_img = (ImageView) dialogView.findViewById(R.id.icon);
                icon_img.setPadding(0, 0, LayoutConfig.gapC, 0);
                // params is checked for null here, as in the title lookup above; a node without
                // params gets no icon.
                String icon = params != null ? params.get("icon") : null;
                // Only warn, correct and send pick an image; any other icon value leaves the
                // ImageView as inflated.
                if ("warn".equals(icon)) {
                    icon_img.setImageResource(R.drawable.warn);
                } else if ("correct".equals(icon)) {
                    icon_img.setImageResource(R.drawable.correct);
                } else if ("send".equals(icon)) {
                    icon_img.setImageResource(R.drawable.send);
                }
                LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.contentLayout);
                LinearLayout buttonLayout = (LinearLayout) dialogView.findViewById(com.symetor.common.R.id.buttonLayout);
                buttonLayout.setGravity(Gravity.CENTER);
                List<ElementNode> children = node.getChildren();
                if (children != null) {
                    // Each child matches at most one type group. p, notification and marketing go
                    // into contentLayout; a, anchor, close and pop go into buttonLayout; other
                    // types are ignored. alertDialog, not the incoming dialog, is passed on to
                    // them.
                    for (ElementNode childNode : children) {
                        if (childNode != null) {
                            if ("p".equals(childNode.getType()) || ("notification".equals(childNode.getType()))) {
                                ElementRenderer renderer = BTCElementFactory.create(context, childNode, host);
                                renderer.draw(content, action, contentLayout, fromCode, alertDialog);
                            }
                            if ("a".equals(childNode.getType()) || "anchor".equals(childNode.getType())
                                    || "close".equals(childNode.getType()) || "pop".equals(childNode.getType())) {
                                ElementRenderer renderer = BTCElementFactory.create(context, childNode, host);
                                renderer.draw(content, action, buttonLayout, fromCode, alertDialog);
                            }
                            if ("marketing".equals(childNode.getType())) {
                                ElementRenderer renderer = BTCElementFactory.create(context, childNode, host);
                                renderer.draw(content, action, contentLayout, fromCode, alertDialog);
                            }

                        }
                    }
                }
                // Sets the window content to the filled view only after all children have been
                // drawn into it.
                alertDialog.getWindow().setContentView(dialogView);
            }
        }
    }

}
