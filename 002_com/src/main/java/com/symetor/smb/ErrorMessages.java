/*
 * Turns a server return code from voiceprint enrollment or verification into a customer-facing
 * prompt, with the raw code appended in brackets. Each lookup method parses the code as an int,
 * falls back to -1 on failure, then switches on the value. Any code not listed, including -1, gets
 * the system-busy prompt. The enrollment method reads the public static prompt fields, so
 * reassigning them changes its output. The verification method writes out its own text and shares
 * only systemBusyPrompt.
 */
package com.symetor.smb;

import com.symetor.common.log.Logger;

/**
 * 声纹模块统一错误提示
 * 收录录制/校验失败的友好文案。
 */
public class ErrorMessages {

    // 语音无法识别提示
    public static String speechNotReadablePrompt = "尊敬的客户，请您正确读出屏幕显示的数字。";
    // 环境噪音提示
    public static String noisyEnvironmentPrompt = "尊敬的客户，系统检测到环境噪音较大，请换个安静的环境重试。";
    // 音量较小提示
    public static String volumeTooLowPrompt = "尊敬的客户，您录入的音量过小，请适当靠近麦克风或提高音量。";
    // 音量较大提示
    public static String volumeTooHighPrompt = "尊敬的客户，您录入的音量过大，请适当离远麦克风或降低音量。";
    // 语音解析失败提示
    public static String speechParseFailPrompt = "尊敬的客户，系统无法解析您录入的语音，请重试。";
    // 语音解析失败提示
    public static String speechParseFailAgainPrompt = "尊敬的客户，系统无法解析您录入的语音，请重试。";
    // 验证文本过期提示
    public static String textExpiredPrompt = "尊敬的客户，该文本已失效，请重试。";
    // 系统繁忙提示
    public static String systemBusyPrompt = "尊敬的客户，系统繁忙，请稍后重试。";

    // 服务端返回码 -> 用户友好文案 + 错误码（建声纹）
    public static String getEnrollErrorMessage(String code) {
        // A null or non-numeric code makes Integer.valueOf throw NumberFormatException. It is
        // caught and the value stays -1, so "abc" gives the busy prompt followed by "[abc]".
        int codeValue = -1;
        try {
            codeValue = Integer.valueOf(code);
        } catch (NumberFormatException e) {
            codeValue = -1;
            Logger.error(e.toString());
        }
        String msg = "";
        // 将错误码转换为对应错误文本
        switch (codeValue) {
            case 8001:
                msg = "尊敬的客户，解析失败，请联系400-000-0000";
                break;
            case 3105:
                msg = speechNotReadablePrompt;
                break;
            case 3204:
                msg = noisyEnvironmentPrompt;
                break;
            case 3203:
                msg = volumeTooLowPrompt;
                break;
            case 3202:
                msg = volumeTooHighPrompt;
                break;
            // 3205 and 3201 read different fields whose text is the same, so both codes show the
            // same prompt.
            case 3205:
                msg = speechParseFailAgainPrompt;
                break;
            case 3201:
                msg = speechParseFailPrompt;
                break;
            case 3103:
                msg = textExpiredPrompt;
                break;
            case 3104:
                msg = systemBusyPrompt;
                break;
            default:
                msg = systemBusyPrompt;
                break;
        }
        // The input string is appended, not the parsed int, so "03203" gives the low-volume prompt
        // plus "[03203]".
        return msg + "[" + code + "]";
    }

    // 服务端返回码 -> 用户友好文案 + 错误码（声纹校验）
    public static String getVerifyErrorMessage(String code) {
        int codeValue = -1;
        try {
            codeValue = Integer.valueOf(code);
        } catch (NumberFormatException e) {
            codeValue = -1;
            Logger.error(e.toString());
        }
        String msg = "";
        // 将错误码转换为对应错误文本
        switch (codeValue) {
            case 8001:
                msg = "尊敬的客户，解析失败，请联系400-000-0000";
                break;
            case 3105:
                msg = "尊敬的客户，请您正确读出屏幕显示的数字。";
                break;
            case 3204:
                msg = "尊敬的客户，系统检测到环境噪音较大，请换个安静的环境重试。";
                break;
            case 3203:
                msg = "尊敬的客户，您录入的音量过小，请适当靠近麦克风或提高音量。";
                break;
            case 3202:
                msg = "尊敬的客户，您录入的音量过大，请适当离远麦克风或降低音量。";
                break;
            case 3205:
                msg = "尊敬的客户，系统无法解析您录入的语音，请重试。";
                break;
            case 3201:
                msg = "尊敬的客户，系统无法解析您录入的语音，请重试。";
                break;
            case 3103:
                // This text differs from textExpiredPrompt, so codes 3103 from enrollment and from
                // verification show different wording.
                msg = "尊敬的客户，该验证文本已失效，请重试。";
                break;
            case 3104:
                msg = systemBusyPrompt;

                break;
            default:
                msg = systemBusyPrompt;
                break;
        }
        return msg + "[" + code + "]";
    }

    // 判断是否为 -1 错误码
    public static boolean isUnknownCode(String code) {
        // Compares the raw string only. A non-numeric code that the lookup methods treat as -1
        // returns false here.
        return "-1".equals(code);
    }
}
