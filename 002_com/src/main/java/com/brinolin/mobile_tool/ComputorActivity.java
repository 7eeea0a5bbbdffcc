/*
 * Builds the calculator menu screen. onCreate reads the current theme index, looks up per-theme
 * icon names in the themes/themes.json asset and resolves them to drawable ids through reflection.
 * It then appends five clickable rows to the container, with dividers between them. Rows one to
 * four open a titled web view on a decoded address, and rows two to four first read several
 * bundled assets and refuse to open if any of them differs from a fixed expected string. Row five
 * starts AnnuityCalculatorMainAct instead.
 */
package com.brinolin.mobile_tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.annuity.calculator.AnnuityCalculatorMainAct;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.btwapview.config.StringDecoder;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.comm.ui.ViewLayoutParams;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComputorActivity extends CcbBaseAct {
    private DisplayMetrics metrics;
    /**
     * These are reflected fields of R.drawable chosen by the theme config. A field left null after
     * a failed lookup makes its row skip the icon.
     */
    private Field cunkuanIconField, daikuanIconField, jijinmaimaiIconField, gupiaoIconField;
    private LinearLayout container;
    private LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2, 0);
    /**
     * The same instance is given to every row's label, so each label wraps its content in both
     * directions.
     */
    private ViewGroup.LayoutParams wrapParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Keys read from the selected theme object, in the order that matches rows one to four.
     */
    private String[] themeKeys = new String[]{"cunkuan", "daikuan", "jijinmaimai", "gupiao"};
    private String cunkuanName, daikuanName, jijinmaimaiName, gupiaoName;

    private int themeIndex = 0;
    /**
     * Static, so the parsed config outlives the activity instance. It is reassigned on every
     * onCreate, and it is null when the asset could not be read or parsed.
     */
    private static JSONObject themeConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        metrics = new DisplayMetrics();
        // Filled before dpToPx is first used for the row height below, because dpToPx multiplies
        // by metrics.density.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setContentView(R.layout.computor_activity);
        super.useDefaultTitle("计算器", false, true);
        // The click listeners read mContext, so it must be set before any row can be clicked.
        mContext = this;
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gives the arrow at the end of each row a 20 px right margin. This one instance is shared
        // by all five arrows.
        imgLayoutParams.setMargins(0, 0, 20, 0);
        // The layout must contain a LinearLayout with id container, because every row and divider
        // is appended to it.
        container = (LinearLayout) findViewById(R.id.container);
        // Every row is 40 dp high. At density 2.0 that is 80 px (see dpToPx).
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(40));
        // Weight 1 makes the empty TextView in each row take all the leftover width, which pushes
        // the arrow to the right edge.
        LinearLayout.LayoutParams plParamsWeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        //===========================================================获取动态资源
        themeIndex = ThemeManager.getInstance().getThemeId();
        themeConfig = readJsonAsset("themes/themes.json");
        // Any failure here is swallowed by the catch below. A null themeConfig throws
        // NullPointerException, an out-of-range themeIndex or a missing key throws JSONException,
        // and an unknown drawable name throws NoSuchFieldException. Steps run in order, so fields
        // assigned before the failing step keep their values and the rest stay null.
        try {
            JSONArray themes = themeConfig.getJSONArray("themes");
            cunkuanName = themes.getJSONObject(themeIndex).getString(themeKeys[0]);
            daikuanName = themes.getJSONObject(themeIndex).getString(themeKeys[1]);
            jijinmaimaiName = themes.getJSONObject(themeIndex).getString(themeKeys[2]);
            gupiaoName = themes.getJSONObject(themeIndex).getString(themeKeys[3]);
            // getField finds the public static int fields of R.drawable by name. Because the
            // fields are static, getInt(null) reads the resource id later.
            cunkuanIconField = R.drawable.class.getField(cunkuanName);
            daikuanIconField = R.drawable.class.getField(daikuanName);
            jijinmaimaiIconField = R.drawable.class.getField(jijinmaimaiName);
            gupiaoIconField = R.drawable.class.getField(gupiaoName);
        } catch (Exception e) {
            e.printStackTrace();
        }
//=================================================================第一个item
        final LinearLayout linearlayout = new LinearLayout(this);
        container.addView(linearlayout, params);
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout.setGravity(Gravity.CENTER_VERTICAL);
        linearlayout.setPadding(10, 0, 10, 0);
        try {
            // The row gets an icon only when its reflected field was found; otherwise the label
            // becomes the row's first child.
            if (cunkuanIconField != null) addIconView(linearlayout, cunkuanIconField.getInt(null));
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        final TextView txt = new TextView(this);
        txt.setText(R.string.computor_text1);
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels.
        txt.setTextColor(getResources().getColor(R.color.ccb_txt_color_blue1));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.symetor.common.R.dimen.ccb_txt_size_small));
        txt.setPadding(10, 0, 0, 0);
        linearlayout.addView(txt, wrapParams);
        linearlayout.addView(new TextView(this), plParamsWeight);
        final ImageView img = new ImageView(this);
        // The arrow drawable is set as the background, not the image source.
        img.setBackgroundResource(R.drawable.tableview_rightflag);
        img.setLayoutParams(imgLayoutParams);
        linearlayout.addView(img);
        // A click anywhere on the row opens the deposit calculator in a web view with its title
        // bar shown.
        linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewLauncher webViewIntentTool = new WebViewLauncher(mContext);
                webViewIntentTool.setTitle("个人存款计算器");
                webViewIntentTool.setShowTitle(true);
                // The address is decoded from StringDecoder.encodedStrings1 on each click rather
                // than stored.
                webViewIntentTool.open(StringDecoder.decode(StringDecoder.encodedStrings1), true, true);
            }
        });
//=================================================================分割
        addDivider();

        //=================================================================第二个item
        final LinearLayout linearlayout2 = new LinearLayout(this);
        // Built the same way as row one; only the icon field, label string and click action
        // differ.
        container.addView(linearlayout2, params);
        linearlayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout2.setGravity(Gravity.CENTER_VERTICAL);
        linearlayout2.setPadding(10, 0, 10, 0);
        try {
            if (daikuanIconField != null) addIconView(linearlayout2, daikuanIconField.getInt(null));
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        final TextView txt2 = new TextView(this);
        txt2.setText(R.string.computor_text2);
        txt2.setPadding(10, 0, 0, 0);
        txt2.setTextColor(getResources().getColor(R.color.ccb_txt_color_blue1));
        txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.symetor.common.R.dimen.ccb_txt_size_small));
        linearlayout2.addView(txt2, wrapParams);
        linearlayout2.addView(new TextView(this), plParamsWeight);
        final ImageView img2 = new ImageView(this);
        img2.setBackgroundResource(R.drawable.tableview_rightflag);
        img2.setLayoutParams(imgLayoutParams);
        linearlayout2.addView(img2);
        linearlayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = mContext;
                // Five bundled assets are read as strings. Any mismatch with its expected value
                // shows the btwap_error_timers message and returns without opening. The variable
                // names do not follow the files: years holds js/dealdata.js and data holds
                // js/time.js.
                String loansMd5 = BtwapUtils.readAsset(context, "loans.html");
                String commonMd5 = BtwapUtils.readAsset(context, "css/common.css");
                String years = BtwapUtils.readAsset(context, "js/dealdata.js");
                String data = BtwapUtils.readAsset(context, "js/time.js");
                String templetes = BtwapUtils.readAsset(context, "js/calculator.js");
                // The constant comes first in each comparison, so a null from readAsset counts as
                // a mismatch instead of throwing.
                if (!"4227b7b92e4e76edf5dd85801ae4b639".equals(commonMd5) || !"99006dad334a4df81fa022cf864f3840".equals(years) ||
                        !"9973c16d178f72192db53d5908e0da23".equals(data) ||
                        !"9734aae28d04c07cf6a74eed318a5f6e".equals(templetes) ||
                        !"1a213fd7ad15f290865ec2591aedd9b6".equals(loansMd5)) {
                    // FormDataResolver is used here only to display the message, and it gets a
                    // null second argument.
                    FormDataResolver resolver = new FormDataResolver(context, null);
                    resolver.showMessage(context.getResources().getString(R.string.btwap_error_timers));
                    return;
                }

                // Reached only when all five assets matched.
                WebViewLauncher webViewIntentTool = new WebViewLauncher(context);
                webViewIntentTool.setTitle("个人贷款计算器");
                webViewIntentTool.setShowTitle(true);
                webViewIntentTool.open(StringDecoder.decode(StringDecoder.encodedStrings2), true, true);
            }
        });
        //=================================================================分割
        addDivider();

//=================================================================第三个item
        final LinearLayout linearlayout3 = new LinearLayout(this);
        container.addView(linearlayout3, params);
        linearlayout3.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout3.setGravity(Gravity.CENTER_VERTICAL);
        linearlayout3.setPadding(10, 0, 10, 0);
        try {
            if (jijinmaimaiIconField != null) addIconView(linearlayout3, jijinmaimaiIconField.getInt(null));
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        final TextView txt3 = new TextView(this);
        txt3.setText(R.string.computor_text3);
        txt3.setPadding(10, 0, 0, 0);
        txt3.setTextColor(getResources().getColor(R.color.ccb_txt_color_blue1));
        txt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.symetor.common.R.dimen.ccb_txt_size_small));
        linearlayout3.addView(txt3, wrapParams);
        linearlayout3.addView(new TextView(this), plParamsWeight);
        final ImageView img3 = new ImageView(this);
        img3.setBackgroundResource(R.drawable.tableview_rightflag);
        img3.setLayoutParams(imgLayoutParams);
        linearlayout3.addView(img3);
        linearlayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = mContext;
                // Same gate as row two, but for fund.html, which loansMd5 holds here. All five
                // checks must pass.
                String loansMd5 = BtwapUtils.readAsset(context, "fund.html");
                String commonMd5 = BtwapUtils.readAsset(context, "css/common.css");
                String data = BtwapUtils.readAsset(context, "js/time.js");
                String templetes = BtwapUtils.readAsset(context, "js/calculator.js");
                String years = BtwapUtils.readAsset(context, "js/dealdata.js");
                if (!"6e1ba302a74458e641abe92bd563a70e".equals(loansMd5) || !"4227b7b92e4e76edf5dd85801ae4b639".equals(commonMd5) || !"9973c16d178f72192db53d5908e0da23".equals(data) ||
                        !"9734aae28d04c07cf6a74eed318a5f6e".equals(templetes) || !"99006dad334a4df81fa022cf864f3840".equals(years)) {
                    FormDataResolver resolver = new FormDataResolver(context, null);
                    resolver.showMessage(context.getResources().getString(R.string.btwap_error_timers));
                    return;
                }
                WebViewLauncher webViewIntentTool = new WebViewLauncher(context);
                webViewIntentTool.setTitle("基金买卖计算器");
                webViewIntentTool.setShowTitle(true);
                webViewIntentTool.open(StringDecoder.decode(StringDecoder.encodedStrings3), true, true);
            }
        });
        //=================================================================分割
        addDivider();

//=================================================================第四个item
        final LinearLayout linearlayout4 = new LinearLayout(this);
        container.addView(linearlayout4, params);
        linearlayout4.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout4.setGravity(Gravity.CENTER_VERTICAL);
        linearlayout4.setPadding(10, 0, 10, 0);
        try {
            if (gupiaoIconField != null) addIconView(linearlayout4, gupiaoIconField.getInt(null));
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        final TextView txt4 = new TextView(this);
        txt4.setText(R.string.computor_text4);
        txt4.setPadding(10, 0, 0, 0);
        txt4.setTextColor(getResources().getColor(R.color.ccb_txt_color_blue1));
        txt4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.symetor.common.R.dimen.ccb_txt_size_small));
        linearlayout4.addView(txt4, wrapParams);
        linearlayout4.addView(new TextView(this), plParamsWeight);
        final ImageView img4 = new ImageView(this);
        img4.setBackgroundResource(R.drawable.tableview_rightflag);
        img4.setLayoutParams(imgLayoutParams);
        linearlayout4.addView(img4);
        linearlayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = mContext;
                String loansMd5 = BtwapUtils.readAsset(context, "stock.html");
                String commonMd5 = BtwapUtils.readAsset(context, "css/common.css");
                String years = BtwapUtils.readAsset(context, "js/dealdata.js");
                String data = BtwapUtils.readAsset(context, "js/time.js");
                if (!"7d62f894b199e7adf4a1e38faeee5b68".equals(loansMd5) || !"4227b7b92e4e76edf5dd85801ae4b639".equals(commonMd5) || !"99006dad334a4df81fa022cf864f3840".equals(years) || !"9973c16d178f72192db53d5908e0da23".equals(data)) {
                    FormDataResolver resolver = new FormDataResolver(context, null);
                    resolver.showMessage(context.getResources().getString(R.string.btwap_error_timers));
                    return;
                }
                WebViewLauncher webViewIntentTool = new WebViewLauncher(context);
                webViewIntentTool.setTitle("股票买卖计算器");
                webViewIntentTool.setShowTitle(true);
                webViewIntentTool.open(StringDecoder.decode(StringDecoder.encodedStrings4), true, true);
            }
        });

        //=================================================================分割
        addDivider();


//=================================================================第五个item
        final LinearLayout linearlayout5 = new LinearLayout(this);
        container.addView(linearlayout5, params);
        linearlayout5.setOrientation(LinearLayout.HORIZONTAL);
        linearlayout5.setGravity(Gravity.CENTER_VERTICAL);
        linearlayout5.setPadding(10, 0, 10, 0);
        // Row five uses a fixed icon rather than a themed one, so it does not depend on the theme
        // config.
        addIconView(linearlayout5, R.drawable.yljejsq);

        final TextView txt5 = new TextView(this);
        txt5.setText(R.string.computor_text5);
        txt5.setPadding(10, 0, 0, 0);
        txt5.setTextColor(getResources().getColor(R.color.ccb_txt_color_blue1));
        txt5.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(com.symetor.common.R.dimen.ccb_txt_size_small));
        linearlayout5.addView(txt5, wrapParams);
        linearlayout5.addView(new TextView(this), plParamsWeight);
        final ImageView img5 = new ImageView(this);
        img5.setBackgroundResource(R.drawable.tableview_rightflag);
        img5.setLayoutParams(imgLayoutParams);
        linearlayout5.addView(img5);
        linearlayout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike rows one to four, this opens a native activity with no asset check.
                Intent intent = new Intent(ComputorActivity.this, AnnuityCalculatorMainAct.class);
                ComputorActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    public class MyBroadReceiver extends BroadcastReceiver {
        ComputorActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Converts dp to pixels by adding 0.5 before the int cast truncates. For example, 40 dp at
     * density 1.5 gives 60.5, cast to 60, and at density 2.0 gives 80.5, cast to 80. metrics must
     * be filled before this is called.
     */
    private int dpToPx(float dpValue) {
        return (int) (dpValue * metrics.density + 0.5f);
    }

    /**
     * Appends an icon with a 20 px left margin at the current end of parent, so it must be called
     * before the label is added for the icon to appear first.
     */
    private void addIconView(LinearLayout parent, int resId) {
        final ImageView iconView = new ImageView(this);
        iconView.setBackgroundResource(resId);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgLayoutParams.setMargins(20, 0, 0, 0);
        iconView.setLayoutParams(imgLayoutParams);
        parent.addView(iconView);
    }

    /**
     * Appends the divider to container itself, not to a row, so it lands below the row added most
     * recently.
     */
    private void addDivider() {
        ImageView divider = new ImageView(this);
        divider.setBackgroundResource(R.drawable.theme_list_divider);
        container.addView(divider, ViewLayoutParams.DIVIDER_PARAMS);
    }

    /**
     * 读取 assets 中的 json 配置文件并返回解析后的 JSONObject
     *
     * @param path assets 中的文件路径
     * @return 当读取失败的返回null
     */
    private static JSONObject readJsonAsset(String path) {
        String result = null;
        JSONObject jsonObject = null;
        InputStream stream = CommonUtils.openAsset(path);
        try {
            result = CommonUtils.readStream(stream, null);
        } catch (IOException e) {
            Logger.error("--------" + path + " maybe is null?----------");
        }
        // A null result means reading failed and the method returns null. In that case the stream
        // is closed in the else branch.
        if (result != null) {
            try {
                // A JSONException leaves jsonObject null, so the caller sees malformed JSON the
                // same way as an unreadable file.
                jsonObject = new JSONObject(result.toString());
            } catch (JSONException e) {
                Logger.error("format json failed");
            } finally {
                // The close is in finally so the stream is released whether parsing succeeds or
                // not.
                try {
                    stream.close();
                } catch (IOException ie) {
                    Logger.error(ie.toString());
                }
            }
        } else {
            jsonObject = null;
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ie) {
                    Logger.error(ie.toString());
                }
            }
        }

        return jsonObject;
    }

}
