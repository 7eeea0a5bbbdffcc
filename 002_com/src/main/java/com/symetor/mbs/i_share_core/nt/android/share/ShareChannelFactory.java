/*
 * Creates sharing channels by reflection from each ShareChannelType's class and caches one
 * instance per enum constant, each bound to the Activity given to initialize. initialize must run
 * before getChannel, which otherwise logs a warning and returns null.
 */
package com.symetor.mbs.i_share_core.nt.android.share;

import android.app.Activity;

import com.solvodor.framework.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分享通道工厂类，按渠道类型创建并缓存分享通道
 */

public class ShareChannelFactory {
    private final Map<ShareConfig.ShareChannelType, ShareChannel> channelCache = new ConcurrentHashMap<ShareConfig.ShareChannelType, ShareChannel>();

    private static ShareChannelFactory instance = new ShareChannelFactory();
    private Activity activity;

    static public ShareChannelFactory getInstance() {
        return instance;
    }

    private ShareChannelFactory() {
    }

    public void initialize(Activity activity) {
        this.activity = activity;
        // Clearing drops channels built for a previous Activity, so later getChannel calls
        // construct fresh ones against the new one.
        channelCache.clear();
    }

    public ShareChannel getChannel(ShareConfig.ShareChannelType channelType) {
        if (activity == null) {
            Logger.warn("nt_share_ShareChannelFactory", "Factory does not be initialized.");
            return null;
        }
        ShareChannel channel = channelCache.get(channelType);
        if (channel == null) {
            Class<? extends ShareChannel> channelClass = channelType.getChannelClass();


            if (channelClass == null) {
                return null;
            }
            try {
                // Needs a public constructor taking exactly an Activity; any failure here is
                // logged and leaves channel null.
                channel = channelClass.getConstructor(Activity.class).newInstance(activity);
            } catch (Throwable e) {
                Logger.error("nt_share_ShareChannelFactory", "创建分享频道失败", e);
            }
            // Failed creations are not cached, so the next call tries again. WEIXIN and WEIXINPY
            // share a class but get separate instances, because the cache key is the enum
            // constant.
            if (channel != null) {
                channelCache.put(channelType, channel);
            }
        }
        return channel;
    }
}
