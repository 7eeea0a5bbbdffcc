/*
 * Local on/off flags for voiceprint and fingerprint, stored as "1" or "0" strings in the
 * application results config; getters return true only for "1".
 */
package com.symetor.smb.voiceprint;

import com.symetor.base.CcbApplication;

/**
 * 本地保存的声纹/指纹开关读写。
 */
public class VoiceprintSwitches {

    // config 字符串 "1" = 开启 的通用判断
    private static boolean isOn(String configKey) {
        // A missing value, null or anything other than "1" reads as off.
        return "1".equals(CcbApplication.jsonResults().getConfig(configKey));
    }

    public static boolean isVoiceprintSwitchOn() {
        return isOn("VoiceprintSwitch");
    }

    public static void setVoiceprintSwitch(boolean on) {
        // Writes "0" rather than removing the key, so a cleared switch still reads as off through
        // isOn.
        CcbApplication.jsonResults().setConfig("VoiceprintSwitch", on ? "1" : "0");
    }

    public static boolean isEcuacVoiceEffectOn() {
        return isOn("ECUACVoiceEffect");
    }

    public static void setEcuacVoiceEffect(boolean on) {
        CcbApplication.jsonResults().setConfig("ECUACVoiceEffect", on ? "1" : "0");
    }

    public static boolean isVoiceprintEverUsed() {
        return isOn("VoiceprintEverUse");
    }

    public static void setVoiceprintEverUsed(boolean used) {
        CcbApplication.jsonResults().setConfig("VoiceprintEverUse", used ? "1" : "0");
    }

    public static boolean isFingerprintSwitchOn() {
        return isOn("FingerprintSwitch");
    }

    public static void setFingerprintSwitch(boolean on) {
        CcbApplication.jsonResults().setConfig("FingerprintSwitch", on ? "1" : "0");
    }

    /**
     * This flag is read-only here, since no setter for FingerprintOther is defined.
     */
    public static boolean isFingerprintOtherOn() {
        return isOn("FingerprintOther");
    }
}
