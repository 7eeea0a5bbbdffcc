/*
 * Renders an action element as one button at the right edge, vertically centred, of the overlay
 * layout that a SessionProxy exposes, and decides what a click on it does. draw chooses among four
 * builders from the menu, close and mcppay type values, the isshow param and the controller's
 * history and cache flags. The click handlers reset the controller's params, page stack or session
 * data in various combinations, some also sending a close-payment broadcast, opening a
 * confirmation dialog or returning home. handleGoAction stores targetUrl, paramMap, logout and
 * needRebind in fields, which finishAfterAction and returnHomeIfYes read when handleGoAction calls
 * them.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.domain.BTCKeyValuePair;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.btwapview.util.SessionProxy;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.mobile_pay.PayRequest;
import com.symetor.setting.ThemeManager;
import com.symetor.shake_everyday.lottery.ShakeHelper;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 描述:该类主要是处理\<action\>标签
 */
public class PageActionDrawer implements ElementRenderer {
    private Context context;

    private ElementNode node;

    /**
     * Path part of the href handled by handleGoAction, without any query string; read when
     * building the return URL in finishAfterAction.
     */
    private String targetUrl;
    private WapViewController controller;
    /**
     * Query parameters from the href plus postfield pairs, rebuilt on each handleGoAction call and
     * consumed by finishAfterAction.
     */
    private HashMap<String, String> paramMap;

    /**
     * Raw needrebind param; only the exact string yes makes returnHomeIfYes go home.
     */
    private String needRebind;

    /**
     * Whether finishing should clear params and login and pay state; reset by each handleGoAction
     * call from its islogout param.
     */
    private boolean logout = true;

    public PageActionDrawer(Context context, ElementNode node,
                            WapViewController controller) {
        this.context = context;
        this.node = node;
        this.controller = controller;
    }

    /**
     * Always returns null; the chosen builder adds its button to the overlay. Which builder runs
     * depends on the controller's keepHistory and cacheEnabled flags and on the type and isshow
     * params.
     */
    @Override
    public Object draw(final String cacheKey, final int urlHash,
                       final View parentView, final int eleIndex, final Dialog dialog) {
        // Every builder below needs the controller, so without one nothing is drawn.
        if (controller == null) {
            return null;
        }
        // Checked before the menu type, so even a menu action needs a child list to be drawn.
        if (node == null || node.getChildren() == null) {
            return null;
        }
        HashMap<String, String> params = node.getParams();
        // menu类型的action(即menu.xml中的action)，显示首页按钮
        if ("menu".equals(params.get("type"))) {
            // Menu actions get the home button whatever the controller flags are, and nothing
            // else.
            showHomeButton();
            return null;
        }
        // 后台使用本地缓存记录历史
        if (controller.getKeepHistory() && !controller.getCacheEnabled()) {
            // 如果页面上定义有告知网银取消动作，则按照配置中的进行处理
            if (params != null && "true".equals(params.get("isshow"))) {
                // Reached only when history is kept and caching is off. With isshow=true the
                // button is built as configured: type close gives the close button, mcppay the
                // mcppay button, anything else the function button.
                if (params != null && "close".equals(params.get("type"))) {
                    showCloseButton(cacheKey, urlHash, parentView, eleIndex, dialog);
                } else if ("mcppay".equals(params.get("type"))) {
                    // 显示手机交易中心按钮
                    showMcpPayButton();
                } else {
                    // 显示navi中的button
                    showFunctionButton(cacheKey, urlHash, parentView, eleIndex, dialog);
                }
            } else {    // 系统自动进行取消告知
                // 只有存在文案不为“首页”的文本节点时才显示按钮
                boolean hasText = false;
                // Without isshow=true, the same three builders are used only if some text child,
                // once trimmed, differs from the home string resource; for example an action whose
                // only text is that home string draws nothing.
                for (ElementNode child : node.getChildren()) {
                    if (child != null && "textNode".equals(child.getType())
                            && !context.getResources().getString(R.string.home).equals(child.getText().trim())) {
                        hasText = true;
                        break;
                    }
                }
                if (!hasText) {
                    return null;
                }
                if (params != null && "close".equals(params.get("type"))) {
                    showCloseButton(cacheKey, urlHash, parentView, eleIndex, dialog);
                } else if ("mcppay".equals(params.get("type"))) {
                    // 显示手机交易中心按钮
                    showMcpPayButton();
                } else {
                    // 显示navi中的button
                    showFunctionButton(cacheKey, urlHash, parentView, eleIndex, dialog);
                }
            }
        } else {
            // 如果页面上定义有告知网银取消动作，则按照配置中的进行处理
            if (params != null && "close".equals(params.get("type"))) {
                // When history is not kept or caching is on, the type alone picks the builder and
                // no text check applies.
                showCloseButton(cacheKey, urlHash, parentView, eleIndex, dialog);
            } else if ("mcppay".equals(params.get("type"))) {
                // 显示手机交易中心按钮
                showMcpPayButton();
            } else {
                // 显示navi中的button
                showFunctionButton(cacheKey, urlHash, parentView, eleIndex, dialog);
            }
        }
        return null;
    }

    /**
     * 显示手机交易中心按钮
     */
    private void showMcpPayButton() {
        // Each builder enables WAP mode on a SessionProxy over the controller before adding its
        // button to the overlay layout it returns.
        SessionProxy proxy = new SessionProxy(controller);
        proxy.setWapEnabled(true);
        // 取得overlay，以便添加元素
        RelativeLayout overlay = proxy.getOverlayLayout();

        String text = null;

        FormDataResolver resolver = new FormDataResolver(context, controller);
        // Every text child is resolved, so the last one supplies the label; with no text child no
        // button is added.
        for (ElementNode child : node.getChildren()) {

            if (child != null && "textNode".equals(child.getType())) {
                String orgText = child.getText();
                text = resolver.resolvePlaceholders(orgText);
            }

        }
        if (text != null) {
            Button btn = new Button(context);
            btn.setText(text);
            btn.setTextSize(DisplayUtils.spToPx(context, LayoutConfig.titleTextSize));
            btn.setTextColor(LayoutConfig.accentColor);
            btn.setGravity(Gravity.CENTER);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setPadding(5, 5, 5, 5);
            // 设置监听
            btn.setOnClickListener(new OnClickListener() {

                // Clears all controller params, the page stack entries and session data, then
                // sends the close-payment broadcast.
                @Override
                public void onClick(View v) {
                    // 按首页时清除缓存
                    controller.removeParams((String[]) null);
                    controller.pageStack.clearEntries();
                    controller.clearSessionData();

                    // 通知ccbpay中断交易
                    Intent intent = new Intent();
                    intent.setAction("com.brinolin.pay.CLOSE_CCBPAY");
                    context.sendBroadcast(intent);
                }
            });
            // 对齐方式
            LayoutParams paramsNavi = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Buttons from all four builders share this placement: right edge of the overlay,
            // centred vertically.
            paramsNavi.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsNavi.addRule(RelativeLayout.CENTER_VERTICAL);
            overlay.addView(btn, paramsNavi);
        }
    }

    /**
     * 显示允许用户主动取消按钮
     */
    private void showCloseButton(final String url, final int urlHash,
                                 final View parentView, final int eleIndex, final Dialog dialog) {
        SessionProxy proxy = new SessionProxy(controller);
        proxy.setWapEnabled(true);
        // 取得overlay，以便添加元素
        RelativeLayout overlay = proxy.getOverlayLayout();

        // 按钮显示文字
        String text = null;

        // 从action children中取得该标签显示文字
        for (ElementNode child : node.getChildren()) {
            // 取得text标签显示内容
            if (child != null && "textNode".equals(child.getType())) {
                String orgText = child.getText();
                // 如果是占位符，在此进行转义
                FormDataResolver resolver = new FormDataResolver(context,
                        controller);
                // 取得转义后数据
                text = resolver.resolvePlaceholders(orgText);
            }

        }

        // As in the mcppay builder, the last text child wins and no text means no button.
        if (text != null) {

            Button btn = new Button(context);
            btn.setText(text);
            btn.setTextSize(DisplayUtils.spToPx(context, LayoutConfig.titleTextSize));
            btn.setTextColor(LayoutConfig.accentColor);
            btn.setGravity(Gravity.CENTER);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setPadding(5, 5, 5, 5);

            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If neither a login token nor a pay token is present, the click clears the
                    // controller state at once; otherwise a confirmation dialog is shown first.
                    CcbApplication app = (CcbApplication) context
                            .getApplicationContext();

                    // 如果登录或者支付已经结束，则点击按钮时不需提示
                    if (BtwapUtils.isEmpty(app.getLoginToken()) && BtwapUtils.isEmpty(app.getPayToken())) {

                        // 按首页时清除缓存
                        controller.removeParams((String[]) null);
                        controller.pageStack.clearEntries();
                        controller.clearSessionData();
                    } else {
                        // The dialog is only built when the context is an Activity; for any other
                        // context a click with a live token does nothing.
                        if (context instanceof Activity) {
                            Context tempContext = context;
                            // For a nested activity, climb getParent to the topmost one; if that
                            // is MainActivity, its instance hosts the dialog instead of the nested
                            // context.
                            if (!(context instanceof MainActivity)) {
                                Activity activity = (Activity) context;
                                while (activity.getParent() != null) {
                                    activity = activity.getParent();
                                }
                                if (activity instanceof MainActivity) {
                                    tempContext = MainActivity.getInstance();
                                }
                            }
                            final Dialog alertDialog = new AlertDialog.Builder(tempContext)
                                    .create();
                            // show() comes before setContentView on the window at the end, since
                            // an AlertDialog installs its own layout when first shown and would
                            // otherwise replace the custom view.
                            alertDialog.show();
                            // Not cancelable, so the dialog closes only through one of its two
                            // buttons.
                            alertDialog.setCancelable(false);
                            LayoutInflater layoutInflater = LayoutInflater
                                    .from(tempContext);
                            // The inflated alert layout must contain picture, contentLayout and
                            // buttonLayout views, which are looked up and filled below.
                            View view = layoutInflater.inflate(
                                    R.layout.barnabus_alert_content, null);
                            // 取得图标picture
                            ImageView picture = (ImageView) view
                                    .findViewById(R.id.picture);
                            picture.setPadding(0, 0, LayoutConfig.gapC, 0);
                            picture.setImageResource(com.brinolin.main.R.drawable.warn);
                            LinearLayout contentLayout = (LinearLayout) view
                                    .findViewById(R.id.contentLayout);
                            // 添加提示文字
                            TextView hintText = new TextView(context);
                            // 设置按钮显示文字
                            hintText.setText(R.string.wap_cancel);
                            hintText.setTextColor(context.getResources().getColor(LayoutConfig.whiteColorId));
                            hintText.setTextSize(DisplayUtils.spToPx(context, LayoutConfig.summaryTextSize));
                            contentLayout.addView(hintText, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

                            // 底部布局
                            LinearLayout buttonLayout = (LinearLayout) view
                                    .findViewById(com.symetor.common.R.id.buttonLayout);
                            // Both buttons get this same params object with weight 3, so they
                            // split the row equally.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LayoutParams.FILL_PARENT, LayoutConfig.tabHeight, 3);

                            // 关闭按钮
                            Button btCancel = new Button(
                                    context);
                            // 设置按钮显示文字
                            btCancel.setText(R.string.wap_dialog_cancel);
                            btCancel.setBackgroundResource(LayoutConfig.secondaryButtonDrawable);
                            btCancel.setTextColor(LayoutConfig.highlightColor);
                            btCancel.setTextSize(DisplayUtils.spToPx(context, LayoutConfig.valueTextSize));
                            buttonLayout.addView(btCancel, lp);
                            // 继续按钮
                            Button btContinue = new Button(
                                    context);
                            // 设置按钮显示文字
                            btContinue.setText(R.string.wap_dialog_continue);
                            btContinue.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
                            btContinue.setTextColor(LayoutConfig.highlightColor);
                            btContinue.setTextSize(DisplayUtils.spToPx(context, LayoutConfig.valueTextSize));
                            buttonLayout.addView(btContinue, lp);

                            // 为继续按钮设置监听
                            btContinue
                                    .setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 隐藏提示框
                                            alertDialog.dismiss();

                                            // Continue clears pay and login state on the
                                            // application object, then the controller's params,
                                            // page stack and session data, the same reset as the
                                            // no-token case.
                                            CcbApplication app = (CcbApplication) context
                                                    .getApplicationContext();

                                            app.clearPayState();
                                            app.clearLoginState();

                                            // 按首页时清除缓存
                                            controller.removeParams((String[]) null);
                                            controller.pageStack.clearEntries();
                                            controller.clearSessionData();
                                        }
                                    });

                            // 为返回按钮设置监听
                            btCancel.setOnClickListener(new OnClickListener() {
                                // Cancel only dismisses the dialog and leaves all state as it was.
                                @Override
                                public void onClick(View v) {
                                    // 隐藏提示框
                                    alertDialog.dismiss();

                                }
                            });
                            Window alertWindow = alertDialog.getWindow();
                            alertWindow.setContentView(view);
                        }
                    }
                }
            });
            // 对齐方式
            LayoutParams paramsNavi = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNavi.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsNavi.addRule(RelativeLayout.CENTER_VERTICAL);
            overlay.addView(btn, paramsNavi);
        }
    }

    /**
     * Builds the navigation function button. The label comes from the last text child; a go child
     * is drawn through BTCElementFactory onto the overlay, and its BTCRequest result, the last one
     * if several, decides the click when function is not notice.
     */
    private void showFunctionButton(final String cacheKey, final int urlHash,
                                    final View parentView, final int eleIndex, final Dialog dialog) {
        SessionProxy proxy = new SessionProxy(controller);
        proxy.setWapEnabled(true);
        // 取得overlay，以便添加元素
        RelativeLayout overlay = proxy.getOverlayLayout();

        // 按钮显示文字
        String text = null;

        BTCRequest item = null;
        // Set even when the go renderer yields null, in which case the button gets no click
        // listener unless function is notice.
        boolean hasGo = false;
        // 从action children中取得该标签显示文字
        FormDataResolver resolver = new FormDataResolver(context,
                controller);
        for (ElementNode child : node.getChildren()) {
            if (child == null) {
                continue;
            }
            // 取得text标签显示内容
            if ("textNode".equals(child.getType())) {
                String orgText = child.getText();
                // 取得转义后数据
                text = resolver.resolvePlaceholders(orgText);
            } else if ("go".equals(child.getType())) {
                hasGo = true;
                ElementRenderer builder = BTCElementFactory.create(context, child, controller);
                item = (BTCRequest) builder.draw(cacheKey, urlHash,
                        overlay, eleIndex, dialog);

            }

        }
        if (text != null) {
            // The function param is resolved for placeholders before comparison, so a placeholder
            // that resolves to notice also selects the notice handling.
            String function = resolver.resolvePlaceholders(node.getParams()
                    .get("function"));
            Button btn = new Button(context);
            btn.setText(text);
            btn.setTextSize(DisplayUtils.spToPx(context, LayoutConfig.titleTextSize));
            btn.setTextColor(LayoutConfig.accentColor);
            btn.setGravity(Gravity.CENTER);
            btn.setBackgroundColor(Color.TRANSPARENT);
            btn.setPadding(5, 5, 5, 5);
            // 根据function set监听
            if ("notice".equals(function)) {
                // On click, the first close child is passed to handleGoAction, which treats it
                // like a go: it gathers href and postfield parameters and then runs
                // finishAfterAction.
                btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (ElementNode node : node.getChildren()) {
                            if (node != null && "close".equals(node.getType())) {
                                handleGoAction(cacheKey, urlHash, overlay, eleIndex, dialog, node);
                                break;
                            }
                        }
                    }
                });
            } else if (hasGo) {
                if (item != null) {
                    // The request is stored as the button's tag before the DomainActionHandler
                    // listener is attached.
                    btn.setTag(item);
                    btn.setOnClickListener(
                            new DomainActionHandler(context, controller)
                                    .getItemClickListener());
                }
            } else {
                // No go child and no notice function: the click does the same reset and
                // close-payment broadcast as the mcppay button.
                btn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 按首页时清除缓存
                        controller.removeParams((String[]) null);
                        controller.pageStack.clearEntries();
                        controller.clearSessionData();

                        // 通知ccbpay中断交易
                        Intent intent = new Intent();
                        intent.setAction("com.brinolin.pay.CLOSE_CCBPAY");
                        context.sendBroadcast(intent);
                    }
                });

            }
            // 对齐方式
            LayoutParams paramsNavi = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsNavi.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsNavi.addRule(RelativeLayout.CENTER_VERTICAL);
            overlay.addView(btn, paramsNavi);
        }
    }

    /**
     * 显示首页按钮
     */
    private void showHomeButton() {
        // Unlike the other builders this button has no text; its look comes from a drawable, and
        // it does not depend on the node's children.
        SessionProxy proxy = new SessionProxy(controller);
        proxy.setWapEnabled(true);
        // 获得overlay，以便添加元素
        RelativeLayout overLay = proxy.getOverlayLayout();

        Button btn = new Button(context);
        // 显示元素必须居中
        btn.setGravity(Gravity.CENTER);
        // 显示图片不固定，高度固定
        btn.setHeight(LayoutConfig.itemWidth);
        // 背景图
        btn.setBackgroundResource(com.symetor.common.R.drawable.ccb_title_right_tohome);
        // The theme may supply its own drawable for this attribute; -1 means none, and the default
        // background set above stays.
        int id = ThemeManager.getInstance().getAttrResId(
                R.attr.ccb_title_right_tohome);
        if (id != -1) {
            btn.setBackgroundResource(id);
        }
        // 为按钮设置监听事件
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click casts the context to Activity, so this button needs an Activity
                // context. It pops the page stack to its root rather than clearing it, clears
                // session data and returns the app group to home.
                ShakeHelper.hideAllDialogs();
                CcbApplication app = (CcbApplication) (((Activity) context)
                        .getApplication());
                // 显示首页
                controller.pageStack.popToRoot();
                controller.clearSessionData();
                app.group.returnToHome();
            }
        });
        // 对齐方式
        LayoutParams paramsNavi = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsNavi.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsNavi.addRule(RelativeLayout.CENTER_VERTICAL);
        // 添加
        overLay.addView(btn, paramsNavi);
    }

    /**
     * 关联 和 go标签的处理方式一致
     */
    private Object handleGoAction(final String url, final int urlHash,
                                  final View parentView, final int eleIndex, final Dialog dialog,
                                  ElementNode node) {
        // Without a child list nothing is gathered and finishAfterAction is not run.
        if (node == null || node.getChildren() == null) {
            return null;
        }
        // 临时存放请求参数
        paramMap = new HashMap<String, String>();

        // Example: href list.do?a=1&b=x=y&flag gives targetUrl list.do and paramMap a=1, b=x=y;
        // flag has no equals sign and is dropped. An href without a question mark stays whole and
        // adds no parameters.
        targetUrl = node.getParams().get("href");
        if (targetUrl != null) {
            String[] params = targetUrl.split("\\?");
            if (params != null) {
                // 页面跳转路径
                if (params.length > 1) {
                    targetUrl = params[0];
                    String[] kv = params[1].split("\\&");
                    // 可能有多个请求参数
                    if (kv != null) {
                        // 取得每个参数的key和value添加到map中
                        for (int i = 0; i < kv.length; i++) {
                            String[] keyAndValue = kv[i].split("\\=", 2);
                            if (keyAndValue != null && keyAndValue.length > 1) {
                                paramMap.put(keyAndValue[0], keyAndValue[1]);
                            }
                        }
                    }
                }
            }

        }
        // 关联后是否退出并清空参数，值为false时不退出
        String islogout = node.getParams().get("islogout");
        // Logging out is the default: only the exact lowercase string false turns it off, while a
        // missing param or FALSE keeps it on.
        logout = (islogout == null || !"false".equals(islogout));
        needRebind = node.getParams().get("needrebind");
        // 取得action中所有标签
        for (ElementNode child : node.getChildren()) {
            if (child == null) {
                continue;
            }
            // 暂只对postfield进行处理
            if ("postfield".equals(child.getType())) {
                // postfield类型node，使用工厂类返回渲染器后，进行绘制
                BTCKeyValuePair itemData = (BTCKeyValuePair) BTCElementFactory
                        .create(context, child, controller).draw(url, urlHash, parentView,
                                eleIndex, dialog);

                // 向临时分存区中添加参数
                if (itemData != null) {
                    // A postfield whose key also appears in the href query replaces that value;
                    // among postfields the later one wins.
                    paramMap.put(itemData.getKey(), itemData.getValue());
                }
            }
        }

        // Runs with the fields just set, so the finishing steps see this call's targetUrl,
        // paramMap, logout and needRebind.
        finishAfterAction();
        return null;
    }

    /**
     * Three cases, checked in order: caching enabled, then history kept, then any controller with
     * a page stack. Only the first case uses targetUrl and paramMap, and only the latter two can
     * go home through returnHomeIfYes.
     */
    private void finishAfterAction() {
        if (controller != null && controller.getCacheEnabled()) {
            CcbApplication app = (CcbApplication) context.getApplicationContext();
            PayRequest payRequest = app.getPayRequest();

            // Login and pay state are cleared here only if logout is on and the controller reports
            // a long timeout.
            if (logout && controller.getLongTimeout()) {
                controller.removeParams((String[]) null);
                // 清除登录相关信息
                app.clearLoginState();
                // 清除交易相关信息
                app.clearPayState();
            }

            // 如果有数据的话，跳转之前把数据填入到request中
            if (app.getPayParams() != null
                    && app.getPayParams().contains("thirdAppFlag")) {
                // When the stored pay params contain thirdAppFlag, and parameters and a pay
                // request exist, the gathered parameters go to the pay request as a result map
                // instead of being built into a URL.
                if (paramMap != null && paramMap.size() > 0 && payRequest != null) {
                    payRequest.sendPayResult(context, paramMap);
                }
            } else if (paramMap != null && paramMap.size() > 0
                    && payRequest != null) {
                // Builds targetUrl?key=value&... from paramMap; for example target t with a=1 and
                // b=2 gives t?a=1&b=2, with key order following HashMap iteration. The trailing
                // ampersand is removed below.
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append(targetUrl);
                if (paramMap != null && paramMap.size() > 0) {
                    sBuffer.append("?");
                    Set<String> keys = paramMap.keySet();
                    for (Iterator<String> i = keys.iterator(); i.hasNext(); ) {
                        String key = i.next();
                        String value = paramMap.get(key);
                        sBuffer.append(key).append("=").append(value).append("&");
                    }
                    sBuffer.deleteCharAt(sBuffer.length() - 1);
                }

                payRequest.postReturnUrl(context, sBuffer.toString());
            }

            // In the cache-enabled case the close-payment broadcast and the controller reset
            // happen whether or not any parameters were sent.
            Intent intent = new Intent();
            intent.setAction("com.brinolin.pay.CLOSE_CCBPAY");
            context.sendBroadcast(intent);
            if (controller != null && controller.pageStack != null) {
                controller.removeParams((String[]) null);
                controller.pageStack.clearEntries();
                controller.clearSessionData();
            }
        } else if (controller != null && controller.getKeepHistory()) {
            if (controller.pageStack != null) {
                // With history kept, params are removed only when logging out, but the page stack
                // and session data are cleared either way.
                if (logout) {
                    controller.removeParams((String[]) null);
                }
                controller.pageStack.clearEntries();
                controller.clearSessionData();
            }

            // Login and pay state are cleared only when the long timeout applies and logout is on.
            if (controller.getLongTimeout()) {
                if (logout) {
                    CcbApplication app = (CcbApplication) context.getApplicationContext();
                    app.clearLoginState();
                    // 清除交易相关信息
                    app.clearPayState();
                }
            }

            returnHomeIfYes();
        } else if (controller != null && controller.pageStack != null) {
            // In the last case, logging out clears params and login and pay state without the
            // long-timeout condition.
            if (logout) {
                controller.removeParams((String[]) null);
                // 清除登录相关信息
                CcbApplication app = (CcbApplication) context.getApplicationContext();
                app.clearLoginState();
                // 清除交易相关信息
                app.clearPayState();
            }
            controller.pageStack.clearEntries();
            controller.clearSessionData();
            returnHomeIfYes();
        }

    }

    /**
     * 当needRebind=yes时，返回首页
     */
    private void returnHomeIfYes() {
        // The context must be an Activity here, since the application is taken from it.
        if ("yes".equals(needRebind)) {
            CcbApplication ccb = (CcbApplication) (((Activity) context)
                    .getApplication());

            ccb.group.returnToHome();
        }

    }
}
