package com.symetor.mbs.i_share_core.nt.android.share;

import android.app.Activity;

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

    public ShareState() {
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Created lazily; on a failed mkdirs the field is reset, so the next call tries again.
     */
    public File getAppFolder() throws Exception {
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

    public ShareContent getShareData() {
        return shareData;
    }

    public void setShareData(ShareContent shareData) {
        this.shareData = shareData;
    }

    /**
     * Returns null when no activity has been set.
     */
    public String getStringRes(int resId) {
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

}
