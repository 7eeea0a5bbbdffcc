/*
 * Builds share requests for the Tencent SDK message objects and hands them to the object `api`,
 * then blocks until a result comes back. The constructor reads the app id from the configuration
 * and calls `api.a()` and `api.a(token)` once, storing the results. `parseTarget` rejects a share
 * when either result was false. `sendTo` (text or link) and `shareWithTitle` (image) each build a
 * message, call `api.a(request)` and wait. They then throw whatever `error2` holds, which
 * `setError2` (called by the broadcast receiver) and `reset` write.
 */
package com.symetor.mbs.i_share_core.nt.android.share.channel.weixin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.symetor.base.CcbApplication;
import com.symetor.mbs.i_share_core.nt.android.picture.ActivityHolder;
import com.solvodor.framework.util.Logger;
import com.symetor.mbs.i_share_core.nt.android.share.ShareConfig;
import com.symetor.mbs.i_share_core.nt.android.share.api.DetailedShareException;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareContent;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareError;
import com.symetor.mbs.i_share_core.nt.android.share.api.ShareException;
import com.symetor.mbs.i_share_core.nt.android.share.auth.ValueHolder;
import com.symetor.mbs.i_share_core.nt.android.share.controller.ShareController;
import com.symetor.mbs.i_share_core.nt.android.share.channel.AbstractShareChannelAdapter;
import com.brinolin.main.R;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.LogUtil;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.d;
import com.tencent.mm.sdk.openapi.g;
import com.tencent.mm.sdk.openapi.i;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 微信分享渠道.
 */
public class WeixinShareChannel extends AbstractShareChannelAdapter {

    /**
     * Outcome of the current share: null means success and anything else is thrown after waiting.
     * It is volatile so a value written in `setError2` on another thread is seen by the thread
     * that read it after `waitForSignal`.
     */
    private volatile Exception error2 = null;
    
    /**
     * Both flags are set once in the constructor and never rechecked, so a later install or
     * registration is not seen by this instance.
     */
    private boolean registered = false;
    private boolean appInstalled = false;

    private final d api;

    /**
     * 实例化.
     * 
     * @param activity 发起分享的Activity
     */
    public WeixinShareChannel(Activity activity) {

        super(activity);
        
        // The fully qualified `config.ShareConfig` supplies the authorizations, while the imported
        // `ShareConfig` only supplies the `WEIXIN` key name. The same token is then passed to both
        // `i.a` and `api.a(token)`.
        String token = com.symetor.mbs.i_share_core.nt.android.share.config.ShareConfig.getInstance()
                .getAuthorizations().get(ShareConfig.ShareChannelType.WEIXIN.name()).getAppId();

        api = i.a(CcbApplication.jsonResults().context, token, true);
        
        // The boolean from `api.a()` becomes `appInstalled`, which `parseTarget` turns into
        // `ABSENCE_OF_WEIXIN`.
        appInstalled = api.a();
        
        boolean isAppRegister = api.a(token);
        if (isAppRegister) {
            registered = true;
            Logger.debug(tag, "注册APP完成");
        } else {
            Logger.warn(tag, "微信注册失败.");
        }
    }
    
    /**
     * 《回调函数》该方法由receiver被调用. 
     * 
     * @param e 调用微信是触发的错误
     */
    public void setError2(Exception e) {

        // Stores the outcome before `signal()`, so the waiting share reads this value and not the
        // `USER_CANCEL` default. Passing null makes the share finish without throwing.
        this.error2 = e;

        signal();
    }

    /**
     * 是否已安装; 始终返回 true, 实际的安装检查在 parseTarget 中进行.
     */
    @Override
    public boolean isInstalled() {
        // Returns true for every case; a missing client is reported by `parseTarget` instead.
        return true;
    }

    /**
     * 当有意图通知分享渠道事.
     * 
     * @param intent 意图
     */
    @Override
    public void handleIntent(Intent intent) {
        // Any incoming intent only resets the state; its contents are not read.
        reset();
    }

    /**
     * 分享完成, 用来重置错误信息.
     */
    @Override
    public void reset() {

        // default error.
        error2 = new ShareException(ShareError.USER_CANCEL);

        // After a reset, a share throws `USER_CANCEL` unless `setError2` later replaces that
        // default.
        super.reset();
    }

    /**
     * 是否支持检查渠道目标是否存在.
     * 
     * @param shareTarget 分享目标
     * @return 检查渠道目标是否存在
     */
    @Override
    public boolean canShare(ValueHolder shareTarget) {
        // Returns false for any target.
        return false;
    }
    
    /**
     * 解析并验证分享目标，并检查微信是否存在以及应用ID是否注册.
     * 
     * @param target 分享目标
     * @return 分享目标
     */
    @Override
    public ValueHolder parseTarget(String target) throws Exception {

        // check if weixin is installed.
        if (!appInstalled ) {
            // The installation check runs first, so when both checks would fail the caller sees
            // `ABSENCE_OF_WEIXIN`. Its message is passed as both message arguments.
            final WeixinError weixinError = WeixinError.ABSENCE_OF_WEIXIN;
            throw new DetailedShareException(weixinError.getCode(), weixinError.getMessage(), weixinError.getMessage());
        }
        
        // check if appid registered in weixin api
        if (!registered) {
            WeixinError weixinError = WeixinError.APPID_NOT_REGISTER;
            throw new ShareException(weixinError.getCode(), weixinError.getMessage());
        }

        // Reached only when both flags are true.
        return super.parseTarget(target);
    }

    /**
     * 实现微信的文本分享.
     * 
     * @param shareTarget 分享目标
     * @param content 文本内容
     * @throws Exception 展现微信错误码所用
     */
    @Override
    public void sendTo(ValueHolder shareTarget, String content) throws Exception {
        String text = content;
        ShareContent shareContent = ActivityHolder.getInstance().getShareContent();
        //检测是否是纯链接
        WXMediaMessage data = new WXMediaMessage();
        
        // Share type 13 with at least one tag becomes a link share that uses the first tag. For
        // example, content "Read more LINK" with first tag "LINK" gives a webpage object for
        // "LINK" and the text "Read more ".
        if(shareContent != null && shareContent.getShareType() == 13 && !shareContent.getTags().isEmpty()){
            
            String link = shareContent.getTags().get(0);
            
            // `replace` removes every occurrence of the link, not just the first.
            text = text.replace(link,"");
            
            WXWebpageObject textObj = new WXWebpageObject();
            textObj.webpageUrl = link;
            data.mediaObject = textObj;
            
            data.title = shareContent.getTitle();
            // The thumbnail always comes from a bundled drawable, not from the shared content. The
            // byte result of `platformtools.i.a` becomes `thumbData`, and its length is logged.
            Bitmap bmp = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), R.drawable.nt_share_weixin_link_thumb);
            data.thumbData = com.tencent.mm.sdk.platformtools.i.a(bmp,
                    true);

            LogUtil.debug(tag, "thumb size[" + data.thumbData.length + "]");

        } else {
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;
            data.mediaObject = textObj;
        }
        // Set in both branches, so for a link share the description is the text with the link
        // removed.
        data.description = text;

        g.a_2 request = new g.a_2();
        // The transaction is the type plus the millisecond clock, for example "text" and 123456
        // give "text123456".
        request.a = buildTransaction("text");
        request.b = data;

        setScene(request);

        api.a(request);
        
        // The controller is marked pending before this thread blocks; `waitForSignal` returns
        // after the receiver's `setError2` calls `signal`.
        ShareController.getInstance().setPending(true);
        // wait for response
        waitForSignal();

        // parse error (if any)
        if (error2 != null) {
            // This may be the `USER_CANCEL` default from `reset` or the exception the receiver
            // passed in.
            throw error2;
        }

        Logger.debug(tag, "分享文字完成");
    }
    
    private void setScene(g.a_2 request){
        // `request.c` is 0 only for the `WEIXINPY` channel type, and 1 for every other type,
        // including null.
        if(ShareConfig.ShareChannelType.WEIXINPY == ActivityHolder.getInstance().getChannelType()){
            request.c = 0;
        }else{
            request.c = 1;
        }
    }

    /**
     * 微信图片分享, 获得图片信息.
     * 
     * @param target 分享目标
     * @param title 分享标题
     * @param imageSource 图片存储路径
     * @throws Exception 展示多种错误信息
     */
    @Override
    public void shareWithTitle(ValueHolder target, String title,
            String imageSource) throws Exception {

        Logger.debug(tag, "imageSource = " + imageSource);
        Bitmap bitmap = loadBitmap(imageSource);
        // The image object is built from the full bitmap before that bitmap is scaled and recycled
        // below.
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = title;
        msg.title = title;

        // The thumbnail is always 150 by 150, whatever the aspect ratio, so a 600x300 image is
        // squeezed to 150x150.
        int THUMB_SIZE = 150;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
                THUMB_SIZE, true);
        bitmap.recycle();

        // `getExtension` returns null only for a null path, and then no `thumbData` is set. ".PNG"
        // matches case-insensitively, and every other extension, including "", is compressed as
        // JPEG.
        String ext = getExtension(imageSource);
        if (ext != null) {
            if (".png".equalsIgnoreCase(ext)) {
                msg.thumbData = compressBitmap(thumbBmp,
                        Bitmap.CompressFormat.PNG);
            } else {
                msg.thumbData = compressBitmap(thumbBmp,
                        Bitmap.CompressFormat.JPEG);
            }
        }

        g.a_2 request = new g.a_2();
        request.a = buildTransaction("img");
        request.b = msg;

        setScene(request);

        api.a(request);

        waitForSignal();

        if (error2 != null) {
            throw error2;
        }

        Logger.debug(tag, "分享图片完成");

    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond value as the transaction.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * Returns null when the file is missing (the error is logged) or when `BitmapFactory` cannot
     * decode it. The stream is closed in every case.
     */
    private Bitmap loadBitmap(String location) {
        Bitmap newBitmap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(location);
            newBitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException exception) {
            Logger.error(tag, exception.toString());
        } finally {
            if(null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.error(tag, e.toString());
                }
            }
        }
        return newBitmap;
    }

    private byte[] compressBitmap(Bitmap source, Bitmap.CompressFormat format) {
        byte[] compressedByteArray = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 matters only for JPEG; Android ignores the quality value for lossless
            // PNG. Any exception here makes the method return null.
            source.compress(format, 100, byteArrayOutputStream);
            compressedByteArray = byteArrayOutputStream.toByteArray();
        } catch (Exception exception) {
            Logger.error(tag, exception.toString());
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    Logger.error(tag, e.toString());
                }
            }
        }
        return compressedByteArray;
    }

    // 返回包含 "." 的扩展名
    private String getExtension(String imageLocation) {
        if (imageLocation == null) {
            return null;
        } else {
            int dot = imageLocation.lastIndexOf(".");
            // `lastIndexOf` keeps only the last suffix, so "a.b.jpg" gives ".jpg". A dot in a
            // directory name counts too: "dir.x/file" gives ".x/file", which is then compressed as
            // JPEG.
            return dot < 0 ? "" : imageLocation.substring(dot);
        }
    }

    /**
     * get channel name
     * 
     * @return 分享名字 "06"
     */
    @Override
    public String getChannelName() {
        return "06";
    }
}
