/*
 * Renders one image element from a parsed node. draw reads the node's alt and src params, plus
 * optional des, isshowshare, width and height, expands placeholders through a FormDataResolver and
 * builds the image URL. With no parent view it downloads at once and returns the Drawable. With a
 * parent it adds a caption-only FrameLayout right away, downloads on a background thread and posts
 * the result to the handler. On success the handler places the image and wires a click that opens
 * an enlarged copy in a dialog. The view fields and sizes are set by draw and read later by the
 * handler, so draw must run before any message arrives.
 */
package com.symetor.btwapview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.symetor.utils.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;

/**
 * One instance serves one node; calling draw again overwrites the label, image and container
 * fields that a pending handler message will use.
 */
public class ImageTagRenderer implements ElementRenderer {

    private Context context;
    private ElementNode tagNode;
    private int imageWidth;
    private int imageHeight;
    private ImageView image;
    private TextView label;
    private FrameLayout container;
    private String imageUrl = "";
    private String altText = "";
    /**
     * Taken from des, falling back to alt, and not passed through the resolver, unlike altText.
     */
    private String description;
    private FormDataResolver resolver;
    private WapViewController config;
    /**
     * Starts true and stays true unless isshowshare expands to exactly the string false.
     */
    private boolean showShare = true;

    public ImageTagRenderer(Context context, ElementNode tag, WapViewController config) {
        this.context = context;
        this.tagNode = tag;
        this.config = config;
    }

    @Override
    public Object draw(String component, int remainingWidth, View parent, int recursionDepth, Dialog dialog) {
        // Null is returned both for an unusable node and, further down, after starting an
        // asynchronous load, so callers cannot tell the two apart by the return value.
        if (this.tagNode == null || this.tagNode.getParams() == null) {
            return null;
        }
        Map<String, String> params = tagNode.getParams();
        String alt = params.get("alt");
        String src = params.get("src");
        // Both alt and src are required; if either is missing, nothing is drawn.
        if (alt == null || src == null) {
            return null;
        }
        String des = params.get("des");
        // A non-empty des wins over alt as the description; an empty or absent des falls back to
        // alt.
        if (BtwapUtils.isEmpty(des)) {
            description = alt;
        } else {
            description = des;
        }
        resolver = new FormDataResolver(context, config);
        altText = resolver.resolvePlaceholders(alt);
        String replacedSrc = resolver.resolvePlaceholders(src);
        String isShowShareStr = tagNode.getParams().get("isshowshare");
        isShowShareStr = resolver.resolvePlaceholders(isShowShareStr);
        // The comparison is case-sensitive, so FALSE or a blank value keeps sharing on.
        showShare = !"false".equals(isShowShareStr);
        // relative sources are resolved against the configured base
        if (!replacedSrc.startsWith("http")) {
            // The prefix and the source are joined with no separator added, and startsWith("http")
            // also matches https sources.
            imageUrl = StringTable.getAppKey() + replacedSrc;
        } else {
            imageUrl = replacedSrc;
        }

        // A null parent means the caller wants the Drawable itself; the download then runs on the
        // calling thread and blocks for up to the request timeout.
        if (parent == null) {
            ImageLoader imageLoad = new ImageLoader(context);
            return imageLoad.downloadImage(this.imageUrl);
        } else {
            String height = tagNode.getParams().get("height");
            // WRAP_CONTENT stays in place when the attribute is absent or empty; otherwise the
            // value is parsed as a plain integer number of pixels.
            imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (height != null && !"".equals(height)) {
                imageHeight = Integer.parseInt(height);

            }

            String width = tagNode.getParams().get("width");
            imageWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (width != null && !"".equals(width)) {
                imageWidth = Integer.parseInt(width);
            }

            resolver = new FormDataResolver(context, config);
            // The label shows the alt text while loading and stays as the failure text if loading
            // fails.
            label = new TextView(context);
            label.setText(altText);
            label.setTextColor(context.getResources().getColor(LayoutConfig.buttonLayoutId));
            label.setTextSize(DisplayUtils.getScaledTextSize(context, LayoutConfig.captionTextSize));
            label.setGravity(Gravity.CENTER);
            image = new ImageView(context);
            container = new FrameLayout(context);
            // The label spans the parent's width and an eighth of the screen height, reserving
            // room before the image arrives; for example, a 1920-pixel-high screen gives 240
            // pixels.
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    DeviceInfo.getScreenHeight() / 8);
            container.addView(label, fl);
            ((ViewGroup) parent).addView(container);
            // The download runs off the UI thread, and the views are only touched from the
            // handler. Message 1 signals failure and message 10 carries the decoded Drawable.
            new Thread(new Runnable() {
                public void run() {
                    ImageLoader load = new ImageLoader(context);
                    Drawable drawable = load.downloadImage(imageUrl);
                    if (drawable == null) {
                        android.os.Message msg = handler.obtainMessage(1, null);
                        handler.sendMessage(msg);
                    } else {
                        android.os.Message msg = handler.obtainMessage(10, drawable);
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
        // When a parent is given, the result is always null, because the view was added to the
        // parent instead.
        return null;



    }

    /**
     * Created during construction with no Looper argument, so it binds to the Looper of the thread
     * that built this renderer.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // On failure the caption text is set again and turned red; the image view is
                    // never added.
                    label.setText(altText);
                    label.setTextColor(Color.RED);
                    break;
                case 10:
                    final Drawable drawable = (Drawable) msg.obj;
                    // INVISIBLE rather than GONE keeps the label's slot, so the container keeps
                    // its reserved height.
                    label.setVisibility(View.INVISIBLE);

                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // Removing the image first keeps a repeated success message from adding a view
                    // that already has a parent, which addView would reject.
                    container.removeViewInLayout(image);
                    // small images are scaled up to a quarter of the screen width
                    if (drawable.getIntrinsicWidth() < dm.widthPixels / 4) {
                        imageWidth = dm.widthPixels / 4;
                        imageHeight = imageWidth * drawable.getIntrinsicHeight()
                                / drawable.getIntrinsicWidth();
                    }
                    FrameLayout.LayoutParams ap = new FrameLayout.LayoutParams(
                            imageWidth, imageHeight);

                    container.addView(image, ap);
                    image.setImageDrawable(drawable);
                    image.setClickable(true);
                    image.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            Context iActivity = null;

                            iActivity = context;
                            // If the context is not MainActivity, the code walks getParent up to
                            // the root activity and, if that root is MainActivity, uses its shared
                            // instance. Otherwise the original context is used, which must be an
                            // Activity for the cast to hold.
                            if (!(context instanceof MainActivity)) {
                                Activity act = (Activity) context;
                                while (act.getParent() != null) {
                                    act = act.getParent();
                                }
                                if (act instanceof MainActivity) {
                                    iActivity = MainActivity.getInstance();
                                }
                            }
                            // The dialog is shown first and its window content is replaced
                            // afterwards by setContentView.
                            final TouchDismissDialog dialog = new TouchDismissDialog(iActivity);

                            dialog.show();
                            Context ctx = context;
                            ImageView v = new ImageView(ctx);
                            v.setImageDrawable(drawable);
                            DisplayMetrics dm = new DisplayMetrics();
                            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                            LinearLayout layout1 = new LinearLayout(context);
                            layout1.setOrientation(LinearLayout.VERTICAL);

                            // The enlarged copy is two thirds of the screen width with the aspect
                            // ratio kept, computed left to right in integers; for example, at 1080
                            // wide a 200x100 drawable becomes 720 by 720*100/200 = 360.
                            int wid = dm.widthPixels * 2 / 3;
                            int hight = drawable.getIntrinsicHeight();
                            hight = dm.widthPixels * 2 / 3 * hight / drawable.getIntrinsicWidth();
                            layout1.addView(v, new LinearLayout.LayoutParams(wid, hight));

                            final ImageLoader loader = new ImageLoader(context);

                            // The confirm and save buttons are added only when /sdcard is a
                            // directory; otherwise the dialog holds just the image and closes on
                            // touch.
                            if (loader.isSdcardAvailable()) {
                                LinearLayout layout = new LinearLayout(context);
                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                int h = LayoutConfig.tabHeight;
                                // Both buttons share these weighted parameters, so they split the
                                // row equally at the tab height with fixed margins.
                                LinearLayout.LayoutParams lp =
                                        new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.FILL_PARENT, h,
                                                1.0f);
                                lp.setMargins(5, 20, 5, 20);

                                Button button = new Button(context);
                                button.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                button.setText(R.string.confirm_string);
                                button.setBackgroundResource(LayoutConfig.secondaryButtonDrawable);
                                button.setTextColor(LayoutConfig.highlightColor);
                                layout.addView(button, lp);

                                Button saveButton = new Button(context);
                                saveButton.setText(context.getResources().getString(R.string.save_image));
                                saveButton.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
                                saveButton.setTextColor(LayoutConfig.highlightColor);
                                saveButton.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // The name is a 14-digit timestamp to the second, so two
                                        // saves in the same second target the same file.
                                        CharSequence time = DateFormat.format("yyyyMMddHHmmss", new Date());

                                        String fileName = "/sdcard/ccb/card/" + time + ".jpg";
                                        if (loader.saveImage(fileName, drawable)) {
                                            Toast.makeText(context,
                                                    context.getResources().getString(
                                                            R.string.save_image_success),
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context,
                                                    context.getResources().getString(
                                                            R.string.save_image_failed),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                        // The dialog closes after the toast whether saving
                                        // succeeded or not.
                                        dialog.dismiss();
                                    }
                                });
                                layout.addView(saveButton, lp);

                                layout1.addView(layout);
                            }
                            layout1.setBackgroundColor(context.getResources().getColor(R.color.image_dialog_color));
                            dialog.getWindow().setContentView(layout1);
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Any touch delivered to the dialog itself closes it before normal handling continues.
     */
    class TouchDismissDialog extends AlertDialog {

        protected TouchDismissDialog(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dismiss();
            return super.onTouchEvent(event);
        }
    }

    /**
     * As an inner class it reads the outer config when building download requests.
     */
    public class ImageLoader {

        private Context context = null;

        public ImageLoader(Context context) {
            this.context = context;
        }

        /**
         * True only when /sdcard is an existing directory; any exception is logged and the result
         * is false.
         */
        public boolean isSdcardAvailable() {
            try {
                File sdcard = new File("/sdcard");
                if (sdcard != null && sdcard.isDirectory()) {
                    if (sdcard.exists()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            return false;
        }

        /**
         * Saves the drawable as a JPEG file, creating the parent directories if needed.
         *
         * @param file save path
         * @return true => saving success
         */
        public boolean saveImage(String file, Drawable dr) {
            boolean ret = false;
            StringBuffer buf = new StringBuffer();
            // The parent directory is rebuilt from every segment but the last, with "." segments
            // dropped. For /sdcard/a/b.jpg the leading empty segment gives //sdcard/a, which
            // java.io.File normalizes to /sdcard/a.
            String[] path = file.split("/");
            for (int i = 0; i < path.length - 1; i++) {
                if (!".".equals(path[i]))
                    buf.append("/").append(path[i]);
            }
            File saveFile = new File(buf.toString());
            if (!saveFile.isDirectory()) {
                // The mkdirs result is not checked; if the directory is missing, opening the
                // stream below throws, and the method returns false.
                saveFile.mkdirs();
            }
            try {

                saveFile = new File(file);
                FileOutputStream fOut = new FileOutputStream(saveFile);
                ((BitmapDrawable) dr).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
                ret = true;
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            return ret;
        }


        public Drawable downloadImage(String imageUrl) {

            Drawable image = null;

            BTCRequest request = new BTCRequest();
            request.setUrl(imageUrl);
            request.setMethod("get");
            // The request built by the resolver in card mode replaces the plain GET request.
            request = (new FormDataResolver(context, config)).buildRequest(request, FormDataResolver.MODE_CARD);

            HttpRequester requester = new HttpRequester(context);

            // The long-timeout flag selects 60000 ms, and otherwise 45000 ms is used.
            if (config.getLongTimeout()) {
                requester.setTimeout(60000);
            } else {
                requester.setTimeout(45000);
            }

            requester.setMustParamEnabled(config.getCacheEnabled());
            Map<String, Object> responseValue = requester.requestForStream(request);

            // Only the exact string "200" in RESULT_CODE counts as success; a null map or any
            // other code returns null, which draw's thread turns into message 1.
            if (null == responseValue || !"200".equals(responseValue.get("RESULT_CODE"))) {
                return null;
            }

            InputStream is = (InputStream) responseValue.get("RESULT_VALUE");

            if (is != null) {
                // createFromStream returns null for data it cannot decode, and that leads to the
                // failure path just like a failed request.
                image = Drawable.createFromStream(is, "src");
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(e.toString());
                }
            }
            return image;
        }
    }

    /**
     * Each callback only writes a log line.
     */
    private final nt_share_ShareResultListener shareListener = new nt_share_ShareResultListener() {
        @Override
        public void onSuccess() {
            Logger.info("share success");
        }

        @Override
        public void onFailed(String errorMsg) {
            Logger.info("share failed");
        }

        @Override
        public void onError(String errorCode) {
            Logger.info("share error");
        }

        @Override
        public void onConfirm() {
            Logger.info("share confirm");
        }
    };
}
