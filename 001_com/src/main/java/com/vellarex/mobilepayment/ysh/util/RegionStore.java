package com.vellarex.mobilepayment.ysh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;

/**
 * 生活缴费所选地区及首次使用标志，保存在本地
 */
public class RegionStore {

    private static final String PREFS = "ysh_region";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_CITY_NAME = "city_name";
    private static final String KEY_PROVINCE_ID = "province_id";
    private static final String KEY_PROVINCE_NAME = "province_name";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LOCATED = "located";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    /** 手机银行主程序的包名 */
    private static final String HOST_PACKAGE = "com.brinolin.main";

    /** 未保存过地区时使用的地区 */
    private static final String DEFAULT_CITY_ID = "110100";
    private static final String DEFAULT_CITY_NAME = "北京市";
    private static final String DEFAULT_PROVINCE_ID = "110000";
    private static final String DEFAULT_PROVINCE_NAME = "北京";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 保存所选省份与城市
     */
    public static void saveRegion(Context context, Province region, City city) {
        prefs(context).edit()
                .putString(KEY_CITY_ID, city.getId())
                .putString(KEY_CITY_NAME, city.getName())
                .putString(KEY_PROVINCE_ID, region.getId())
                .putString(KEY_PROVINCE_NAME, region.getName())
                .commit();
    }

    /**
     * 已保存的城市；省份编码放在 abbreviation，省份名称放在 englishName
     */
    public static City getSavedRegion(Context context) {
        SharedPreferences sp = prefs(context);
        City city = new City(sp.getString(KEY_CITY_NAME, DEFAULT_CITY_NAME), sp.getString(KEY_CITY_ID, DEFAULT_CITY_ID));
        city.setAbbreviation(sp.getString(KEY_PROVINCE_ID, DEFAULT_PROVINCE_ID));
        city.setEnglishName(sp.getString(KEY_PROVINCE_NAME, DEFAULT_PROVINCE_NAME));
        return city;
    }

    /**
     * 保存定位结果，格式 "省编码|省名称|市编码|市名称"
     */
    public static void saveLocation(Context context, String provinceId, String provinceName, String cityId, String cityName) {
        prefs(context).edit().putString(KEY_LOCATION, provinceId + "|" + provinceName + "|" + cityId + "|" + cityName).commit();
    }

    public static String getSavedLocation(Context context) {
        return prefs(context).getString(KEY_LOCATION, "");
    }

    /**
     * 是否已完成首次定位
     */
    public static boolean isFirstTime(Context context) {
        return prefs(context).getBoolean(KEY_LOCATED, false);
    }

    public static void markFirstTime(Context context) {
        prefs(context).edit().putBoolean(KEY_LOCATED, true).commit();
    }

    /**
     * 手机银行主程序是否已安装
     */
    public static boolean isHostInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HOST_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 引导页只显示一次
     */
    public static boolean shouldShowGuide(Context context) {
        return !prefs(context).getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public static void hideGuide(Context context) {
        prefs(context).edit().putBoolean(KEY_GUIDE_SHOWN, true).commit();
    }
}
