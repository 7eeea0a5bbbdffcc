/*
 * Shared string values for the bank medical module: two code strings plus the Chinese texts used
 * in dialogs, buttons and menu entries, read by other classes as static fields.
 */
package com.solvodor.business.life.bankmedical;

/**
 * This class defines constant values used by BankMedical module.
 */
public class BankMedicalConstants {
    public static String CODE_PRIMARY = "00000";
    public static String CODE_SECONDARY = "11111";
    public static String NOT_OPENED_CONFIRM_MESSAGE = "您尚未开通该医院银医服务，是否确认立即开通？";
    public static String CITY_NOT_OPENED_MESSAGE = "您选择的城市尚未开通该项目的缴费支付服务";
    public static String BACK_BUTTON_TEXT = "返回";
    public static String OPEN_BUTTON_TEXT = "开通";

    public static String MY_BANK_MEDICAL_TEXT = "我的银医";
    public static String MY_BOOKING_TEXT = "我的预约";
    public static String BOOKING_HANG_UP_TEXT = "预约挂号";
    public static String UNSIGN_TEXT = "解约";

}
