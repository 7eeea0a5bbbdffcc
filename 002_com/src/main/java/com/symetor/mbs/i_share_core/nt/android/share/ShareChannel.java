/*
 * Contract for one sharing platform: availability, login and install checks, text sharing with or
 * without a title, target parsing, intent handling and reset. ShareChannelFactory creates
 * implementations by reflection, so each one needs a public constructor that takes an Activity.
 */
package com.symetor.mbs.i_share_core.nt.android.share;

import android.content.Intent;

import com.symetor.mbs.i_share_core.nt.android.share.auth.ValueHolder;

/**
 * 分享通道，每个分享平台通过实现该接口接入
 */
public interface ShareChannel {


    boolean isAvailable(String version);

    boolean isLoggedIn();

    boolean isInstalled();

    void shareText(ValueHolder userInfo, String shareText) throws Exception;

    boolean canShare(ValueHolder userInfo);

    ValueHolder parseTarget(String shareTarget) throws Exception;

    void sendTo(ValueHolder userInfo, String shareText) throws Exception;

    void shareWithTitle(ValueHolder userInfo, String title, String shareText) throws Exception;

    String getChannelName();

    void handleIntent(Intent intent);

    void reset();

}
