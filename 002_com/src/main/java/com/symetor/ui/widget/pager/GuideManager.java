/*
 * Shows a one-time, full-screen paged guide over an activity, using pages configured in an asset
 * JSON file. showGuide loads the config once and scans its "guidelist" entries, and
 * isGuideForActivity picks the entries that match the activity's class name and screen size. For
 * each match, showGuidePages builds one framed image per "drawablelist" item, puts the frames in a
 * ViewPager and shows it in a dialog. A per-class flag in the "com.symetor.guide_v2" preferences
 * suppresses the guide once set. The dialog and the parsed config are static and shared across
 * calls.
 */
package com.symetor.ui.widget.pager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.symetor.base.net.CommonUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.prefs.PrefsEditor;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.utils.BitmapUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brinolin.main.R;

/**
 * Shows in-page guide images for activities configured in guide/guide.json,
 * once per activity class.
 */
public class GuideManager {

    /**
     * Parsed once on the first showGuide call and kept for the process; null if the asset could
     * not be read or parsed.
     */
    private static JSONObject guideConfig = null;
    /**
     * Holds the last shown dialog, so a new one is only created when the owning activity changes.
     */
    private static Dialog guideDialog;
    private static PrefsReader guidePrefs;
    /**
     * Overwritten for every page, so after the loop these hold only the last page's bitmap and
     * view.
     */
    private static Bitmap guideBitmap;
    private static ImageView guideImage = null;
    /**
     * Rebuilt on every showGuidePages call, so pages from an earlier activity are not carried
     * over.
     */
    private static List<View> guideViews;
    private static GuideListener guideListener = null;

    interface GuideListener {
        void onGuideShown();

        void onGuideHidden();
    }

    public static void showGuide(Activity activity) {

        if (guideConfig == null) {
            guideConfig = loadGuideJson("guide/guide.json");
        }

        try {
            JSONArray guideArray = guideConfig.getJSONArray("guidelist");
            // Every matching entry opens its own pager, so two entries matching the same activity
            // would each call showGuidePages.
            for (int j = 0; j < guideArray.length(); j++) {
                JSONObject guideObj = guideArray.getJSONObject(j);
                if (isGuideForActivity(activity, guideObj)) {
                    showGuidePages(activity,guideObj.getJSONArray("drawablelist"));
                } else {
                    Logger.debug("---------未配置的Activity 不需要开启内页引导页---------");
                }

            }
        } catch (JSONException jex) {
            Logger.error(jex.toString());
        }
    }


    private static void showGuidePages(Activity activty, JSONArray drawablelist){

        // The preference key is the activity's full class name, so the guide is skipped for every
        // instance of a class once its flag is true.
        guidePrefs = new PrefsReader(activty, "com.symetor.guide_v2", Context.MODE_PRIVATE);
        if (!guidePrefs.getBoolean(activty.getClass().getName(), false)) {
            // Nothing is written through this editor here; it is handed to the dismiss listener
            // together with the activity.
            PrefsEditor pe = guidePrefs.openEditor();
            guideViews = new ArrayList<View>();
            for (int i = 0; i < drawablelist.length(); i++) {
                Bitmap closeIcon = null;
                try {
                    guideBitmap = BitmapUtils2.loadBitmap(activty, drawablelist.getJSONObject(i).getString("drawable_name"));
                    // optString yields an empty string when the key is absent, so pages without a
                    // close icon get no close view.
                    String closeBtnPath = drawablelist.getJSONObject(i).optString("close_btn_icon");
                    if (!TextUtils.isEmpty(closeBtnPath)) {
                        closeIcon = BitmapUtils2.loadBitmap(activty, closeBtnPath);
                    }
                } catch (JSONException e) {
                    // A page whose entry fails to parse still gets a frame, but its image view
                    // stays empty.
                    guideBitmap = null;
                    Logger.error(e.toString());
                }

                guideImage = new ImageView(activty);
                FrameLayout fl = new FrameLayout(activty);
                ImageView iv_close = null;
                if (closeIcon != null) {
                    iv_close = new ImageView(activty);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    int dp = DisplayUtils.dp2px(activty, 10);
                    iv_close.setPadding(dp, dp, dp, dp);
                    iv_close.setImageBitmap(closeIcon);
                    iv_close.setLayoutParams(params);
                }

                // The guide image is added first so the close icon, added after it, draws on top
                // in the top-right corner.
                fl.addView(guideImage);
                if (iv_close != null) {
                    fl.addView(iv_close);
                    iv_close.setOnClickListener(new NoopClickListener());
                }
                // Only the last page's image gets a click listener.
                if (i == drawablelist.length() - 1) {
                    guideImage.setOnClickListener(new EmptyClickListener());
                }

                if (guideBitmap != null) {
                    guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage.setImageBitmap(guideBitmap);
                }
                guideViews.add(fl);
            }

            ViewPager vp = new ViewPager(activty);
            ViewPagerAdapter vPagerAdapter = new ViewPagerAdapter(guideViews, activty);
            vp.setAdapter(vPagerAdapter);
            // The dialog is created on the showing activity and reused for that activity; later
            // calls only show it again and replace its content and dismiss listener.
            if (guideDialog == null || guideDialog.getOwnerActivity() != activty) {
                guideDialog = new Dialog(activty, R.style.Theme_Dialog_Guid);
                guideDialog.setOwnerActivity(activty);
            }
            guideDialog.show();
            // Called right after show(), so isShowing() is true and listeners get onGuideShown.
            notifyGuideListener();

            guideDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            guideDialog.setContentView(vp);
            guideDialog.setOnDismissListener(new DialogDismissListener(pe, activty));
        }
    }

    private static void notifyGuideListener() {
        // Missing listener or dialog is only logged; no callback fires.
        if (guideListener == null || guideDialog == null) {
            if (guideListener == null) {
                Logger.error("The GuideListener  is null");
            }
            if (guideDialog == null) {
                Logger.error("The Dialog is null");
            }

        } else {
            if (guideDialog.isShowing()) {
                guideListener.onGuideShown();
            } else {
                guideListener.onGuideHidden();
            }

        }
    }


    private static boolean isGuideForActivity(Activity ctx, JSONObject obj) {
        Rect frame = new Rect();
        // The visible frame's right and bottom edges serve as the screen width and height to
        // compare against the config.
        ctx.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        try {
            String width = obj.getString("width");
            String height = obj.getString("height");
            String className = obj.getString("classname");
            // Matched by suffix, so a config value of "MainActivity" matches any package ending in
            // that name.
            if (ctx.getClass().getName().endsWith(className)) {
                if (TextUtils.isEmpty(width) && TextUtils.isEmpty(height)) {
                    return true;
                } else {
                    // Both fields are compared as substrings, e.g. width "720,1080" with
                    // frame.right 1080 matches because "1080" appears in the text; if only one
                    // field is empty, contains("") is true for it, so only the other is checked.
                    if (width.contains(String.valueOf(frame.right)) && height.contains(String.valueOf(frame.bottom))) {
                        return true;
                    }
                }
            }
        } catch (JSONException jex) {
            Logger.error(jex.toString());
        }
        return false;
    }

    /**
     * Returns null when the asset cannot be read or its text is not a valid JSON object.
     */
    private static JSONObject loadGuideJson(String filePath) {
        JSONObject json = null;
        JSONObject tempObj = null;
        String tempStr = null;

        InputStream is = CommonUtils.openAsset(filePath);
        try {
            tempStr = CommonUtils.readStream(is, null);
        } catch (IOException e1) {
            Logger.error("--------" + filePath + " maybe is null?----------");
        }
        if (tempStr != null) {
            try {
                tempObj = new JSONObject(tempStr.toString());
                json = tempObj;
            } catch (JSONException e) {
                Logger.error("format json failed");
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(e.toString());
                }
            }
        }
        return json;
    }

}
