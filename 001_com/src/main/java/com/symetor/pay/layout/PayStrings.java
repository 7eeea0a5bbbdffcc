package com.symetor.pay.layout;

/**
 * Texts shown by the payment pages and dialogs built in code.
 */
public final class PayStrings {

    public static final String dialogTitle = "提示";
    public static final String positiveButtonText = "确定";
    public static final String modeZeroText = "正在处理，请稍候...";
    public static final String modeOtherText = "正在加载，请稍候...";
    public static final String defaultTitle = "手机支付";
    public static final String menuButtonText = "菜单";
    public static final String keyboardActionText = "完成";
}
