/*
 * Holds the AA payment settings in a lazily created singleton, filled at construction by parsing
 * the "aa_para" parameter as JSON; loadConfig can be called again to reload. Values are kept as
 * strings with defaults that stay in place when the parameter is empty or fails to parse, and the
 * getters convert them to numbers on each call.
 */
package com.symetor.aapay.device;

import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.utils.AppHelper;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AA配置工具类
 */
public class AAPayConfig {
    private static AAPayConfig instance = null;

    private String easypayEnable = "0"; // 极速AA是否打开 1为打开,0为关闭
    private String aaDefaultPay = "0";  // AA默认付款方式 1为打开,0为关闭
    private String perCapitaQuota = "200";    // AA总参与人均额度
    private String maxPeople = "20";  // 支持最大人数


    private AAPayConfig() {
        loadConfig();
    }

    public static AAPayConfig getInstance() {
        if (instance == null) {
            instance = new AAPayConfig();
        }
        return instance;
    }

    public void loadConfig() {

        String config = CommonParam.getParamValue("aa_para");
        try {
            if (!AppHelper.isNullOrEmpty(config)) {
                JSONObject json = new JSONObject(config);
                easypayEnable = json.optString("easypay_enable", "0");
                aaDefaultPay = json.optString("aa_default_pay", "0");

                // An absent or empty key makes optString return "", which falls back to the
                // default rather than keeping any earlier value.
                perCapitaQuota = json.optString("per_capita_quota").equals("") ? "200" : json.optString("per_capita_quota");
                maxPeople = json.optString("maximum_number_of_people").equals("") ? "20" : json.optString("maximum_number_of_people");

            }
        } catch (JSONException e) {
            Logger.error(e.toString());
        }
    }

    public String getEasypayEnable() {
        return easypayEnable;
    }

    public String getAaDefaultPay() {
        return aaDefaultPay;
    }

    public Double getPerCapitaQuota() {
        // Parsed on each call, so a non-numeric configured value throws NumberFormatException here
        // and not at load time.
        return Double.valueOf(perCapitaQuota);
    }

    public int getMaxPeople() {
        return Integer.valueOf(maxPeople);
    }

    /**
     * Multiplies people by the per-capita quota exactly in BigDecimal, then rounds half-up to two
     * decimals; with the defaults, 20 × 200 gives 4000.00, returned as 4000.0.
     */
    public Double getTotalQuota() {
        return new BigDecimal(maxPeople).multiply(new BigDecimal(perCapitaQuota)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
