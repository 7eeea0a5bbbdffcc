/*
 * Static lookup tables for certificate type codes, read by key, with no logic of their own.
 * certificateNames turns a four-digit code into a display name. shortToFullCodes turns a two-digit
 * code into a four-digit one, so a short code reaches a name in two lookups, as SessionState does
 * for the logged-in user. shortCodeNames gives a name straight from a two-digit code. All three
 * maps are public, static, mutable HashMaps filled once by instance initializers when the class
 * loads.
 */
package com.solvodor.framework;

import java.util.HashMap;
import java.util.Map;

public class CertificateDictionary {

    /**
     * 返回格式，字典列表、字典表.
     */
    public enum DictionaryFormat {
        /**
         * 返回字典列表.
         */
        LIST,
        /**
         * 返回字典表.
         */
        MAP
    }


    /**
     * Four-digit certificate type code to certificate name.
     */
    public static final Map<String, String> certificateNames = new HashMap<String, String>() {
        // Each map is an anonymous HashMap subclass filled by an initializer block, and HashMap is
        // Serializable, so the subclass declares its own serialVersionUID.
        private static final long serialVersionUID = -4706263892277481607L;

        {
            // Codes in the 1xxx range are personal documents and end with the catch-all 1999,
            // while 2xxx codes are for organizations and end with 2999; looking up a code not
            // listed returns null.
            put("1010", "居民身份证");
            put("1011", "临时居民身份证");
            put("1020", "军人身份证件");
            put("1021", "士兵证");
            put("1022", "军官证");
            put("1023", "文职干部证");
            put("1024", "军官退休证");
            put("1025", "文职干部退休证");
            put("1030", "武警身份证件");
            put("1031", "武警士兵证");
            put("1032", "警官证");
            put("1033", "武警文职干部证");
            put("1034", "武警军官退休证");
            put("1035", "武警文职干部退休证");
            put("1040", "户口簿");
            put("1050", "护照");
            put("1051", "中国护照");
            put("1052", "外国护照");
            put("1060", "学生证");
            put("1070", "港澳居民往来内地通行证");
            put("1080", "台湾居民来往大陆通行证");
            put("1090", "执行公务证");
            put("1100", "机动车驾驶证");
            put("1110", "社会保障卡");
            put("1120", "外国人居留证");
            put("1121", "外国人永久居留证");
            put("1130", "旅行证件");
            put("1700", "外国身份证");
            put("1999", "其他证件（个人）");
            put("2010", "营业执照");
            put("2020", "组织机构代码证");
            put("2030", "社会团体法人登记证书");
            put("2040", "事业法人登记证书");
            put("2050", "军队类证件");
            put("2060", "武警类证件");
            put("2070", "特种经营许可证");
            put("2080", "涉外经营许可证");
            put("2090", "税务登记证");
            put("2091", "国税登记证");
            put("2092", "地税登记证");
            put("2100", "劳动和社会保障证");
            put("2110", "人行开户许可证");
            put("2120", "金融许可证");
            put("2130", "民办非企业登记证书");
            put("2140", "商业登记证");
            put("2150", "经营保险业务许可证");
            put("2160", "经营证券业务许可证");
            put("2170", "进出口经营权许可证书");
            put("2180", "外地常设机构驻在地政府主管部门批文号");
            put("2190", "国家主管部门颁外国驻华机构批文");
            put("2200", "国家登记机关颁外资企业驻华代表、办事处登记证");
            put("2210", "经营外汇业务许可证");
            put("2220", "宗教事务管理部门的批文或证明号码");
            put("2230", "机构信用代码");
            put("2700", "海外类证件");
            put("2710", "公司注册证明书");
            put("2999", "其他证件（对公）");
        }

    };

    /**
     * Two-digit certificate type code to four-digit certificate type code.
     */
    public static final Map<String, String> shortToFullCodes = new HashMap<String, String>() {
        private static final long serialVersionUID = -2100360425083178348L;

        {
            // Example: short code "01" gives "1010", and certificateNames.get("1010") gives the
            // resident ID card name. Only the fourteen keys listed here resolve; "11", "16" and
            // "17" return null, and so does the name lookup that follows.
            put("01", "1010");
            put("02", "1022");
            put("03", "1032");
            put("04", "1023");
            put("05", "1021");
            put("06", "1040");
            put("07", "1051");
            put("08", "1070");
            put("09", "2010");
            put("10", "1999");
            put("12", "1080");
            put("13", "1052");
            put("14", "1033");
            put("15", "1031");
        }

    };

    /**
     * Two-digit certificate type code to certificate name.
     */
    public static final Map<String, String> shortCodeNames = new HashMap<String, String>() {
        private static final long serialVersionUID = -4706263892277481607L;

        {
            // Keyed separately from shortToFullCodes, so the same two-digit key need not name the
            // certificate that shortToFullCodes and certificateNames reach together; use one path
            // consistently.
            put("01", "居民身份证");
            put("02", "军官证");
            put("03", "警官证");
            put("04", "文职干部证");
            put("05", "士兵证");
            put("06", "户口簿");
            put("07", "(中国)护照");
            put("08", "港澳台同胞回乡证");
            put("09", "营业执照");
            put("10", "台通行证、其他旅行证");
            put("11", "武警文职干部证");
            put("12", "武警士兵证");
            put("13", "其他有效证件");
            put("14", "公司卡");
            put("15", "(外国)护照");
            put("16", "学生证");
            put("17", "其他(个人)");
        }
    };
}
