package com.solvodor.business.life;

/**
 * Intent extra keys under which the payment screens read the chosen bill item and region.
 */
public class PaymentUtils {

    /** 缴费项目（ServiceItem） */
    public static final String KEY_BIZ = "billtype";

    /** 地区 */
    public static final String KEY_REGION = "city";

}
