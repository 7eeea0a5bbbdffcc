/*
 * Adds a right-aligned share button whose click passes text and a link from the node to the share
 * API. draw resolves placeholders once and stores the results in fields, so every later click uses
 * those drawn values. shareType is both parsed as the integer share type and scanned for digit
 * characters: "1" adds the text under "t_1" and "3" adds the link under "l_1". For example, "13"
 * passes type 13 with both text and link. The result listener only logs.
 */
package com.symetor.btwapview.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symetor.base.CcbApplication;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareAPI;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.brinolin.main.R;

import java.util.HashMap;
import java.util.Map;

public class ShareButtonDrawer implements ElementRenderer {
    private Context context;
    private ElementNode node;
    private WapViewController pageData;
    private String shareType;
    private String text;
    private String picture;
    private String link;
    /**
     * Each result callback only writes a log line; no state changes on success or failure.
     */
    private final nt_share_ShareResultListener shareListener = new nt_share_ShareResultListener() {
        @Override
        public void onSuccess() {
            Logger.info("share success");
        }

        @Override
        public void onFailed(String s) {
            Logger.info("share failed");
        }

        @Override
        public void onError(String s) {
            Logger.info("share error");
        }

        @Override
        public void onConfirm() {
            Logger.info("share confirm");
        }
    };

    public ShareButtonDrawer(Context context, ElementNode node, WapViewController pageData) {
        this.context = context;
        this.node = node;
        this.pageData = pageData;
    }

    @Override
    public Object draw(String action, int mode, View parentView, int containerType, Dialog dialog) {
        if (node == null || node.getAttributes() == null) return null;

        FormDataResolver formDataResolver = new FormDataResolver(context, pageData);
        HashMap<String, String> form = node.getAttributes();
        if(form != null) {
            // Every attribute goes through placeholder resolution before it is stored for the
            // click handler.
            shareType = formDataResolver.resolvePlaceholders(form.get("sharetype"));
            text = formDataResolver.resolvePlaceholders(form.get("text"));
            picture = formDataResolver.resolvePlaceholders(form.get("picture"));
            link = formDataResolver.resolvePlaceholders(form.get("link"));
        }

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Right gravity pushes the wrap-content button to the end of the horizontal row.
        layout.setGravity(Gravity.RIGHT);
        Button share = new Button(context);
        share.setBackgroundResource(R.drawable.btn_ishare_style);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty sharetype makes the click do nothing; a non-numeric one makes parseInt
                // throw when clicked.
                if (!BtwapUtils.isEmpty(shareType)) {
                    Integer type = Integer.parseInt(shareType);
                    nt_share_ShareParameters parameters = new nt_share_ShareParameters();
                    if (shareType.contains("1")) {
                        Map<String, String> texts = new HashMap<>();
                        texts.put("t_1", text);
                        parameters.setTexts(texts);
                    }
                    if (shareType.contains("2")) {
                    }
                    if (shareType.contains("3")) {
                        Map<String, String> links = new HashMap<>();
                        links.put("l_1", link);
                        parameters.setLinks(links);
                    }

                    // The share call uses the application's shareContext rather than the context
                    // this renderer was built with.
                    nt_share_ShareAPI.share(CcbApplication.jsonResults().shareContext, type, parameters, shareListener);

                }

            }
        });
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(share, param2);
        ((ViewGroup) parentView).addView(layout);

        return null;
    }
}
