/*
 * Public static code lists that the screens and helpers compare request and response values
 * against. CommodityFormatter reads sectorCodes by position, so the order of that array matters.
 */
package com.symetor.account_commodity;

/**
 * 综合金融服务平台常量类
 *
 */

public class CommodityCodes {

    public static String[] varietyCategories = {"OIL", "COP", "SOY"}; // 品种类别

    /**
     * Index 0 is the oil group, 1 is metals and 2 is agricultural goods. getUnitName and
     * getMinPriceStep match on these positions, so reordering the array changes the units and
     * price steps shown.
     */
    public static String[] sectorCodes = {
            "OIL", // 石油大类
            "MTL", // 金属
            "AGR", // 农产品
    };

    public static String[] currencyContracts = {
            "CNY/C",
            "USD/C",
            "USD/T",
    };

    public static String defaultCode = "01";

    public static String[] marginStatusCodes = {"9", "G", "B", "A"}; // 9-全部

    public static String[] txStatusCodes = {
            "9", // 全部
            "01",
            "03",
            "04",
            "07",
            "08",
    };

    public static String[] directionCodes = {
            "0", // 全部
            "1",
            "2",
            "3",
            "4",
    };

    public static String[] orderSideCodes = {
            "buy",
            "sell",
            "pending",
    };

    public static String[] openCloseFlags = {"O", "C"}; // 开仓 平仓

    public static String[] typeFilterCodes = {
            "9", // 全部
            "OIL", // 石油大类
            "MTL", // 金属
            "AGR", // 农产品
    };

}
