package com.symetor.shake_everyday.mode;

import java.io.Serializable;

/**
 * 奖品的分享信息：分享方式、文字、链接、图片、是否显示分享。
 */
public class ShakeShare implements Serializable {

    private static final long serialVersionUID = 1L;

    private String shareType;
    private String text;
    private String link;
    private String picture;
    private String showFlag;

    public ShakeShare(String shareType, String text, String link, String picture, String showFlag) {
        this.shareType = shareType;
        this.text = text;
        this.link = link;
        this.picture = picture;
        this.showFlag = showFlag;
    }
}
