/*
 * Holds fixed lookup data for coin booking: three label strings and three insertion-ordered code
 * tables, all built once at class load. idTypeCodeMap turns a two-digit code into a four-digit
 * code, and each of its three targets is also a key in both idTypeNames and certificateTypeNames,
 * so lookups can be chained. For example, 01 gives 1010, which gives the resident identity card
 * name.
 */
package com.solvodor.business.coin;

import java.util.LinkedHashMap;

public class CoinBookingDictionary {
    /**
     * The three labels are public and static but not final, so any code can reassign them at run
     * time; all three start with the same text.
     */
    public static String coinLabel = "预约兑换纪念币";

    public static String coinCategory = "预约兑换纪念币";

    public static String coinDescription = "预约兑换纪念币";

    //证件类型代码：代码 -> 中文
    public static final LinkedHashMap<String,String> idTypeNames= new LinkedHashMap<String,String>(){
        // Each anonymous subclass declares a serialVersionUID because LinkedHashMap is
        // Serializable; all three tables share the same value.
        private static final long serialVersionUID = 6164378893368690905L;
        {
            // The instance initialiser fills the map before the static field is assigned, and
            // LinkedHashMap iterates in insertion order, so the eight codes come out in the order
            // written here; final fixes only the reference, and the map itself still accepts put
            // and remove.
            put("1010","居民身份证");
            put("1020","军人身份证件");
            put("1030","武警身份证件");
            put("1051","中国护照");
            put("1052","外国护照");
            put("1070","港澳同胞往来内地通行证");
            put("1080","台湾同胞来往大陆通行证");
            put("1121","外国人永久居留证");
        }
    };

    //全部证件类型代码：代码 -> 中文
    public static final LinkedHashMap<String,String> certificateTypeNames= new LinkedHashMap<String,String>(){
        private static final long serialVersionUID = 6164378893368690905L;
        {
            // Contains every code in idTypeNames plus many more, with keys not in numeric order
            // (1021 precedes 1010), so iteration follows the written order. Codes 1070 and 1080
            // carry different names here than in idTypeNames, so the same code can display
            // differently depending on the table read. get on an absent code returns null.
            put("1021","士兵证");
            put("1022","军官证");
            put("1023","文职干部证");
            put("1024","军官退休证");
            put("1025","文职干部退休证");
            put("1030","武警身份证件");
            put("1031","武警士兵证");
            put("1032","警官证");
            put("1033","武警文职干部证");
            put("1034","武警军官退休证");
            put("1035","武警文职干部退休证");
            put("1040","户口簿");
            put("1010","居民身份证");
            put("1011","临时居民身份证");
            put("1020","军人身份证件");
            put("2130","民办非企业登记证书");
            put("2140","商业登记证");
            put("2150","经营保险业务许可证");
            put("2160","经营证券业务许可证");
            put("2170","进出口经营权许可证书");
            put("2180","外地常设机构驻在地政府主管部门批文号");
            put("2190","国家主管部门颁发的外国驻华机构批文");
            put("2200","国家登记机关颁发的外资企业驻华代表、办事处登记证");
            put("2210","经营外汇业务许可证");
            put("2220","宗教事务管理部门的批文或证明号码");
            put("1050","护照");
            put("1051","中国护照");
            put("1052","外国护照");
            put("1060","学生证");
            put("1070","港澳居民往来内地通行证");
            put("2230","机构信用代码");
            put("2240","企业名称预先核准通知书");
            put("2250","无需办理税务登记证的证明文件");
            put("2260","开户证明文件");
            put("2270","外汇登记证");
            put("2280","合格投资者证券投资业务许可证");
            put("2290","基金会法人登记证书");
            put("2300","公司注册证明书");
            put("2710","境外合法注册成立的证明文件");
            put("2700","海外类证件");
            put("2991","其他批文（人行分类标准）");
            put("2992","其他登记注册证件");
            put("2999","其他证件（对公）");

            put("1080","台湾居民来往大陆通行证");
            put("1090","执行公务证");
            put("1100","机动车驾驶证");
            put("1110","社会保障卡");
            put("1120","外国人居留证");
            put("1121","外国人永久居留证");
            put("1130","旅行证件");
            put("1140","香港居民身份证");
            put("1150","澳门居民身份证");
            put("1160","台湾居民身份证");
            put("1700","外国身份证");
            put("1999","其他证件（个人）");

            put("2010","营业执照");
            put("2020","组织机构代码证");
            put("2030","社会团体法人登记证书");
            put("2040","事业法人登记证书");
            put("2050","军队类证件");
            put("2060","武警类证件");
            put("2070","特种经营许可证");
            put("2080","涉外经营许可证");
            put("2090","税务登记证");
            put("2091","国税登记证");
            put("2092","地税登记证");
            put("2100","劳动和社会保障证");
            put("2110","人行开户许可证");
            put("2111","基本户开户许可证");
            put("2112","专用账户开户许可证");
            put("2113","临时账户开户许可证");
            put("2120","金融许可证");
        }
    };

    // 证件代码Map
    public static final LinkedHashMap<String,String> idTypeCodeMap = new LinkedHashMap<String,String>(){
        private static final long serialVersionUID = 6164378893368690905L;
        {
            // Only three two-digit codes are mapped, so get with any other, such as 02, returns
            // null and a chained name lookup must handle that first.
            put("01","1010");//居民身份证
            put("07","1051");//中国护照
            put("13","1052");//外国护照
        }
    };
}
