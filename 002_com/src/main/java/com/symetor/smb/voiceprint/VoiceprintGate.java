/*
 * Static feature checks for voiceprint and fingerprint entry points, each combining server
 * parameters, config values, local switches and the customer whitelist flag at position 1 with
 * short-circuit ORs.
 */
package com.symetor.smb.voiceprint;

import com.symetor.base.CcbApplication;
import com.symetor.common.param.CommonParam;
import com.symetor.smb.ErrorMessages;
import com.symetor.smb.whitelist.WhiteCustTypeChecker;
import com.symetor.utils.ConfigManager;

/**
 * 声纹/指纹相关功能的开关判断。
 */
public class VoiceprintGate {

    /** 声纹训练服务是否可用（VoiceServerTrainShutDown != 1） */
    public static boolean isVoiceTrainOpen() {
        // A missing parameter also counts as open, since only an exact "1" shuts it.
        return !"1".equals(CommonParam.getParamValue("VoiceServerTrainShutDown"));
    }

    /** 声纹比对功能是否可用（VoiceServerVerifyShutDown != 1） */
    public static boolean isVoiceVerifyOpen() {
        return !"1".equals(CommonParam.getParamValue("VoiceServerVerifyShutDown"));
    }

    /**
     * 白名单客户、配置 whitelist_voiceprint_setting 开启、声纹开关已开或曾用过声纹时放行。
     */
    public static boolean isVoiceprintLoginAllowed() {
        // The checks run in order and short-circuit; for example, whiteCustType "01" returns true
        // before the config or switches are read. The config flag counts only together with the
        // user-enabled flag.
        return WhiteCustTypeChecker.isWhiteCustTypeAt(1)
                || (1 == ConfigManager.getInstance().getInt("whitelist_voiceprint_setting")
                        && CcbApplication.jsonResults().isVoiceprintUserEnabled())
                || VoiceprintSwitches.isVoiceprintSwitchOn()
                || VoiceprintSwitches.isVoiceprintEverUsed();
    }

    /**
     * 白名单客户或配置 whitelist_voiceprint_news 开启时放行。
     */
    public static boolean isVoiceprintNewsAllowed() {
        return WhiteCustTypeChecker.isWhiteCustTypeAt(1)
                || (1 == ConfigManager.getInstance().getInt("whitelist_voiceprint_news")
                        && CcbApplication.jsonResults().isVoiceprintUserEnabled());
    }

    /**
     * 白名单客户、应用标记开启或指纹开关已开时放行。
     */
    public static boolean isVoiceprintAllowed() {
        // Unlike the two whitelist checks above, this one needs no config flag.
        return WhiteCustTypeChecker.isWhiteCustTypeAt(1)
                || CcbApplication.jsonResults().isVoiceprintDisplayed()
                || VoiceprintSwitches.isFingerprintSwitchOn();
    }

    /**
     * Does an exact, case-sensitive match against three fixed codes; null gives false.
     */
    public static boolean isVoiceprintProduct(String productCode) {
        return "YBLP1MBS0613".equals(productCode)
                || "YBLTS1001006".equals(productCode)
                || "ZCMTS100CA16".equals(productCode);
    }

    public static boolean isBusyProduct(String busyCode) {
        return "XFCF301600AA".equals(busyCode);
    }

    /** 按返回码取提示文案 */
    public static String getBusyMessage(String busyCode) {
        // Shares its code with isBusyProduct, so a code that passes there gets the specific text;
        // any other code, including null, gets the shared system-busy prompt.
        if ("XFCF301600AA".equals(busyCode)) {
            return "当前使用客户较多，请稍后再试。";
        }
        return ErrorMessages.systemBusyPrompt;
    }
}
