/*
 * Holds fixed lookup tables from code strings to Chinese display labels for product types, order
 * statuses, certificate types and buy types, plus one table that turns a set of two-digit codes
 * into keys of the certificate table. Each map uses double-brace initialization: an anonymous
 * HashMap subclass whose instance initializer runs the put calls once, when the class loads. The
 * fields are final, but the maps are mutable and unsynchronized, so a put or remove by any caller
 * changes the shared table for everyone.
 */
package com.symetor.mbs.personalassert;

import java.util.HashMap;
import java.util.Map;

public class DictionaryMaps {	
	
	/**
	 * Product codes run from "01" to "07". Keys are compared as strings, so "1" or any code
	 * outside that range returns null, and callers must pass the zero-padded form.
	 */
	public static final Map<String, String> productTypeNames = new HashMap<String, String>() {
        private static final long serialVersionUID = -528146569429868901L;

        {
            put("01", "储蓄国债");
            put("02", "开放式基金");
            put("03", "理财产品");
            put("04", "代理保险");
            put("05", "代理信托");
            put("06", "专户理财");
            put("07", "个人实物贵金属");
        }
	};

    /**
     * Status codes run from "01" to "11" with no gaps. For example, "10" and "01" are distinct
     * keys from "1".
     */
    public static final Map<String, String> orderStatusNames = new HashMap<String, String>() {
        private static final long serialVersionUID = 6630667126542214516L;

        {
            put("01", "已保存");
            put("02", "已下单");
            put("03", "已受理未成功");
            put("04", "已撤销");
            put("05", "执行中");
            put("06", "执行成功");
            put("07", "执行失败");
            put("08", "交易成功");
            put("09", "交易失败");
            put("10", "已失效");
            put("11", "占用预约额度失败");
        }
    };


    /**
     * Four-digit certificate codes. The 1xxx group ends in the personal catch-all "1999" and the
     * 2xxx group ends in the corporate catch-all "2999", but an unlisted code still gets null
     * rather than either catch-all.
     */
    public static final Map<String, String> certificateTypeNames = new HashMap<String, String>() {
        private static final long serialVersionUID = -4706263892277481607L;

        {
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
     * 映射到内部证件类型代码。
     */
    public static final Map<String, String> buyTypeToCertificateCode = new HashMap<String, String>() {
        private static final long serialVersionUID = -2100360425083178348L;

        {
            // Every value is a key of certificateTypeNames, so chaining the two lookups gives a
            // label, for example "07" -> "1051" -> 中国护照. Key "11" is absent and "15" is the
            // largest, so "11" or anything above "15" gives null at the first step.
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
     * 购买方式名字。
     */
    public static final Map<String, String> buyTypeNames = new HashMap<String, String>() {
        private static final long serialVersionUID = -528146569429868901L;

        {
            // Only three codes are listed. The same string, such as "02", means something else
            // here than in the other two-digit tables, so a code must be looked up in its own
            // field's table.
            put("01", "预约购买");
            put("02", "赎回");
            put("03", "购买");
        }
    };

}
