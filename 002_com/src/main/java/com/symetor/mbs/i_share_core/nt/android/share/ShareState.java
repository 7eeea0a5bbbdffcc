/*
 * Mutable per-share holder for the activity, the chosen channel type, the ShareContent and a
 * lazily created temp folder, plus a set of descriptive strings. The four core fields are
 * volatile, so values set on one thread are visible on another; the string fields are not.
 * getContext and getString depend on setActivity having been called.
 */
package com.symetor.mbs.i_share_core.nt.android.share;

import android.app.Activity;
import android.content.Context;

import com.symetor.mbs.i_share_core.nt.android.share.api.ShareContent;

import java.io.File;

/**
 * 当前上下文环境，包括在当前分享过程中：
 * 1.	当前的Activity。
 * 2.	本次需要分享的内容等信息的ShareContent。
 * 3.	应用程序目录。
 * 4.	选择的渠道通道
 *
 */
public class ShareState {
    private volatile ShareConfig.ShareChannelType channelType;
    private volatile ShareContent shareData;
    private volatile File appFolder;
    private volatile Activity activity;

    private String shareTitle;
    private String shareText;
    private String shareUrl;
    private String version;
    private String deviceInfo;
    private String osInfo;

    public ShareState() {
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates ShareConfig.shareFolderPath on first use and caches it. If mkdirs fails, the cache
     * is reset to null before throwing, so the next call tries again; an existing folder is reused
     * as it is.
     */
    public File getTempDir() throws Exception {
        if (appFolder == null) {
            appFolder = new File(ShareConfig.shareFolderPath);
            if (!appFolder.exists()) {
                if (!appFolder.mkdirs()) {
                    appFolder = null;
                    throw new Exception("Can not create the application folder[" + ShareConfig.shareFolderPath + "]");
                }
            }
        }
        return appFolder;
    }

    public ShareConfig.ShareChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ShareConfig.ShareChannelType channelType) {
        this.channelType = channelType;
    }

    public ShareContent getShareContent() {
        return shareData;
    }

    public void setShareContent(ShareContent shareData) {
        this.shareData = shareData;
    }

    /**
     * Returns null instead of throwing when no activity is set.
     */
    public String getString(int resId) {
        if (activity == null) {
            return null;
        } else {
            return activity.getString(resId);
        }
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Null until setActivity is called.
     */
    public Context getContext() {
        return activity;
    }

    /**
     * 本次分享的选项（可否编辑文字、添加图片、分享到用户），即当前的分享内容
     */
    public ShareContent getOptions() {
        // Returns the same object as getShareContent.
        return shareData;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setOsInfo(String osInfo) {
        this.osInfo = osInfo;
    }

}
