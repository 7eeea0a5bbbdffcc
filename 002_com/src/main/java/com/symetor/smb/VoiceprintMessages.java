/*
 * Holds public, non-final static settings and prompt text for the voiceprint feature. The settings
 * are an on/off flag, recording limits and a verification retry cap. The prompts cover recording,
 * verification, timeout, lockout and half-bound-device cases. Nothing here computes, and any
 * caller can read or reassign these fields at runtime.
 */
package com.symetor.smb;

import android.os.Environment;

public class VoiceprintMessages {

    //是否开启声纹验证
    public static boolean voiceprintEnabled = true;

    public static String networkBusyPrompt = "您的网络不给力，请稍后再试";
    public static String recordPermissionPrompt = "初始化录音模块失败，请前往系统设置页面检查本应用所需的录音权限是否开启";
    /**
     * The prefix ends and the suffix begins with a comma, so prefix + reason + suffix reads as one
     * sentence, unlike the complete prompts around them.
     */
    public static String recordFailPrefix = "本条语音录制失败，";
    public static String recordFailSuffix = "，请重试。";
    public static String recordMismatchPrompt = "本条语音录制失败，录制的语音与屏幕显示数字不符，请您正确读出屏幕显示数字。";
    public static String recordNoisePrompt = "本条语音录制失败，环境噪音太大，请重试。";
    public static String recordTooQuietPrompt = "本条语音录制失败，您的音量太小，请重试。";
    public static String recordTooLoudPrompt = "本条语音录制失败，您的音量太大，请重试。";
    public static String recordNetworkPrompt = "本条语音录制失败，网络中断，请您检查网络后重试。";
    public static String voiceprintUpdatingPrompt = "您的声纹正在更新，请稍后再试。";
    public static String voiceprintInfoErrorPrompt = "声纹信息有误，请重试。";
    public static String reserveTimeoutPrompt = "声纹预留超时，请重新进行操作。";
    /**
     * Same prefix and suffix pattern as the recording pair, for verification failures.
     */
    public static String verifyFailPrefix = "验证失败，";
    public static String verifyFailSuffix = "，请重试。";
    public static String verifyFailReadPrompt = "验证失败，请您正确读出屏幕显示数字。";
    public static String verifyFailBusyPrompt = "验证失败，暂时未能处理您的请求，请重试。";
    public static String verifyFailVoiceMismatchPrompt = "验证失败，您的声音不匹配，请重试。";
    public static String verifyFailTooQuietPrompt = "验证失败，您的音量太小，请重试。";
    public static String verifyFailTooLoudPrompt = "验证失败，您的音量太大，请重试。";
    public static String verifyFailNoisePrompt = "验证失败，环境噪音太大，请重试。";
    public static String verifyFailNetworkPrompt = "验证失败，网络中断，请您检查网络后重试。";
    public static String verifyTimeoutPrompt = "声纹验证超时，请重新进行操作。";
    public static String verifyInfoErrorPrompt = "验证信息有误，请重试。";
    public static String verifyOperationTimeoutPrompt = "验证操作超时，请重试。";
    public static String voiceprintCreatedPrompt = "成功建立用户声纹模型，登录时将进行声纹验证。";
    public static String voiceprintEffectivePrompt = "您的声纹信息已生效，将在登录时进行验证。";

    public static int recordMaxLength = 200;
    /**
     * At 20000 milliseconds this is 20 seconds.
     */
    public static int recordTimeoutMs = 20000;
    /**
     * An English marker string, unlike the Chinese prompts shown to users.
     */
    public static String noRecordPermissionText = "no recording permission";

    /**
     * Evaluated once, when the class is first initialized, so the path is fixed then and later
     * storage changes are not picked up.
     */
    public static String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
    //最多验证次数
    public static int maxVerifyRetries = 5;
    //验证错误次数过多的提示
    public static String verifyRetryLockedMessage = "您的声纹验证错误次数过多，登录失败。";
    //半绑定超过最多验证次数后的提示
    public static String halfBindLockedMessage = "您的验证错误次数过多，半绑定本设备失败。若您想继续绑定本设备，请到主绑定设备解除绑定，或关闭声纹验证。";
    public static String voiceprintLockedMessage = "您的声纹验证错误次数过多，为保障您的安全，请到原设备进行声纹验证，并关闭声纹服务";

    /**
     * Same text as reserveTimeoutPrompt and the next field matches verifyTimeoutPrompt. They are
     * separate fields, so reassigning one leaves its twin unchanged.
     */
    public static String reserveTimeoutRetryPrompt = "声纹预留超时，请重新进行操作。";
    public static String verifyTimeoutRetryPrompt = "声纹验证超时，请重新进行操作。";
    //半绑定阻断操作声纹开关的提示
    public static String halfBoundToggleBlockedPrompt = "您处于半绑定状态，不允许操作声纹开关。若想打开或关闭声纹验证，请您登录主绑设备进行操作。";
    //半绑定阻断重置声纹的提示
    public static String halfBoundResetBlockedPrompt = "您处于半绑定状态，不允许重置声纹。若您想重新建模，请登录主绑设备进行操作。";
    //半绑定阻断新增绑定设备的提示
    public static String halfBoundAddBlockedPrompt = "您处于半绑定状态，不允许新增绑定设备。请您登录主绑设备进行操作。";
    //声纹升级提示
    public static String customerUpdateRequiredPrompt = "您是我行声纹客户，请更新声纹信息后继续。";
    //提示用户在设置页面将声纹验证打开的提示
    public static String enableVerifyInSettingsPrompt = "您可以在设置页面将声纹验证打开，登录更安全。";

    /**
     * Embedded \n breaks split the three binding options onto their own lines when the text is
     * shown.
     */
    public static String bindOtherDeviceGuidePrompt = "我们检测到您已在其他设备上绑定手机银行并开启指纹/声纹登录安全校验，您可通过以下任一种方式绑定本设备：\n方式一：关闭其他所有绑定设备的指纹/声纹登录安全校验，再重新在本设备进行绑定操作。\n方式二：请将原绑定设备升级到最新版，登录后进入“更多-设置”中的“新增绑定设备”菜单获取随机码，并在10分钟有效期内填入本设备完成绑定操作。\n方式三：若原绑定设备已丢失，请登录示例机构网上银行或到示例机构网点进行手机银行解绑，之后再用本设备进行绑定。";

    /**
     * Tells the user that interrupting an update turns voiceprint verification off, and where in
     * settings to turn it back on.
     */
    public static String interruptVoiceprintUpdatePrompt = "中断声纹更新过程将关闭声纹验证，如需打开，请到“更多-设置”中打开声纹验证。";

}
