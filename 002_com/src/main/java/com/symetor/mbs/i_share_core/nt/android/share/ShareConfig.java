/*
 * Global settings of the share module: a folder path under external storage, two typefaces, a
 * default density value, and an enum of share destinations. Each enum constant carries icon and
 * style resource ids, a display label, the ShareChannel class that ShareChannelFactory
 * instantiates, and an enabled flag. The path and typefaces are evaluated once, when the class
 * loads.
 */
package com.symetor.mbs.i_share_core.nt.android.share;

import android.graphics.Typeface;
import android.os.Environment;

import com.solvodor.framework.util.ResourceUtil2;
import com.symetor.mbs.i_share_core.nt.android.share.channel.renren.RenrenShareChannel;
import com.symetor.mbs.i_share_core.nt.android.share.channel.sina.SinaChannel;
import com.symetor.mbs.i_share_core.nt.android.share.channel.tencent.TencentChannel;
import com.symetor.mbs.i_share_core.nt.android.share.channel.weixin.WeixinShareChannel;

/**
 * 分享模块的全局配置，包括分享文件目录、字体和分享渠道类型
 */
public abstract class ShareConfig {

    /**
     * Resolved when ShareConfig is first loaded; ShareState.getTempDir creates this folder on
     * demand.
     */
    public static final String shareFolderPath =
            Environment.getExternalStorageDirectory().getPath()
                    + "/i-share";

    public static final Typeface boldTypeface = Typeface.create("黑体", Typeface.BOLD);

    public static final Typeface regularTypeface = Typeface.create("黑体", Typeface.NORMAL);

    /**
     * Mutable static with a default of 160, the baseline density at which Android maps one dp to
     * one pixel.
     */
    public static int densityDpi = 160;

    public static enum ShareChannelType{

        /**
         * Icon and style ids are looked up by name through ResourceUtil2 once, when the enum is
         * initialised.
         */
        SINA(ResourceUtil2.getResId("nt_share_sina_icon"),
                ResourceUtil2.getResId("nt_share_style_sina"),
                "新浪微博",
                SinaChannel.class,
                true),
        TENCENT(ResourceUtil2.getResId("nt_share_tencent_icon"),
                ResourceUtil2.getResId("nt_share_style_tencent"),
                "腾讯微博",
                TencentChannel.class,
                true),
        WEIXIN(ResourceUtil2.getResId("nt_share_weixin_icon"),
                ResourceUtil2.getResId("nt_share_style_weixin"),
                "微信朋友圈" ,
                WeixinShareChannel.class,
                true),
        WEIXINPY(ResourceUtil2.getResId("nt_share_weixin_py_icon"),
                ResourceUtil2.getResId("nt_share_style_weixin_py"),
                "微信",
                WeixinShareChannel.class,
                true),
        RENREN(ResourceUtil2.getResId("nt_share_renren_icon"),
                ResourceUtil2.getResId("nt_share_style_renren"),
                "人人网",
                RenrenShareChannel.class,
                true),
        /**
         * The only constant with a null channel class, so ShareChannelFactory.getChannel returns
         * null for it; all six constants pass true as enabled.
         */
        SERVER(ResourceUtil2.getResId("nt_share_ccb_icon"),
                ResourceUtil2.getResId("nt_share_style_ccb"),
                "鸿远用户",
                null,
                true);

        private final String label;
        private final int iconResId;
        private final int styleResId;
        private final boolean enabled;
        private final Class<? extends ShareChannel> channelClass;
        /**
         * The parameter order (icon, style, label, class, enabled) differs from the field
         * declaration order; constants must follow the parameter order.
         */
        ShareChannelType(int iconResId, int styleResId, String label, Class<? extends ShareChannel> channelClass, boolean enabled) {
            this.iconResId = iconResId;
            this.styleResId = styleResId;
            this.label = label;
            this.channelClass = channelClass;
            this.enabled = enabled;
        }
        public boolean isEnabled() {
            return enabled;
        }
        public String getLabel() {
            return label;
        }
        public int getIconResId() {
            return iconResId;
        }
        public int getStyleResId() {
            return styleResId;
        }
        public Class<? extends ShareChannel> getChannelClass() {
            return channelClass;
        }


    }
}
