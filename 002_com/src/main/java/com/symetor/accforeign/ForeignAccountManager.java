/*
 * Keeps the currency-trading screens' shared state in static fields and offers helpers that read
 * it. Static BiMaps pair Chinese display labels with request codes, and nameToCodePair and
 * codeToNamePair run "A/B" pairs through the currency table in either direction. The static
 * currencyPair sets the decimal count for both the decimalFilter input limit and padDecimals: 6
 * for JPY/CNY, 2 for USD/JPY, EUR/JPY and AUD/JPY, and 4 otherwise. checkAccountAndProceed fills
 * custId, marginAccountNo and marginAccGroup in that order through chained service calls, skipping
 * any stage already cached, then chooses a default margin account and calls back. The dialog
 * helpers start the sign-up or cancel-contract activities.
 */
package com.symetor.accforeign;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.accforeign.signmanage.AccForeignCancelContractSuccessActivity;
import com.symetor.accforeign.signmanage.AccForeignSignBasicActivity;
import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.comm.collection.BiMap;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.calendar.EbsSingleCalendar;
import com.symetor.mbs.personalassert.data.OrderPopupHelper;
import com.symetor.setting.RequestHelper;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.view.CalendarBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignAccountManager {
    public static String selectedAccount;

    /**
     * Invoked by checkAccountAndProceed when every stage it needed has succeeded. It is also
     * invoked when the sign status is not 01 but the check ran from the AccForeignActivity
     * instance. Responses whose SUCCESS flag is false never reach it, because those branches only
     * call handleDefaultErr.
     */
    public interface SignCheckCallback {
        void onChecked();
    }

    public static Boolean initialized = false;
    public static int requestTimeout = 2000;
    private static String signDate;
    private static String signStatus = "";
    public static String contactTel;
    /**
     * Rebuilt from marginAccGroup by each success path of checkAccountAndProceed, so a list handed
     * in through setAccountList is replaced the next time that method completes a query or runs
     * its cached branch. Its entries are the JSONObjects taken from the array in array order.
     */
    private static ArrayList<JSONObject> accountList;
    /**
     * The empty string marks a customer that is not yet registered: checkAccountAndProceed then
     * starts from registerFxCustomer. Both the register response and a bind response with sign
     * status 01 overwrite it from Cst_ID.
     */
    public static String custId = "";
    /**
     * Read from the session once, when the class is initialized, so a later change of the session
     * user does not reach this field. checkAccountAndProceed does not use it and reads USERNAME
     * from the session on each call instead.
     */
    public static String userName = CcbApplication.getInstance().getSessionValue("USERNAME");
    /**
     * Sent as the product argument of every bindFxMarginAccount and queryFxMarginAccount call that
     * checkAccountAndProceed makes.
     */
    public static String productCode = "03019999";
    public static String pendingOrderNo = "";

    public static String lastInput = "";

    /**
     * Set together with currencyCode from one entry of the margin account list. The entry is the
     * first one whose Txn_Dfalt_Us_Acc_Ind is "1", or the first entry of the list when none is
     * marked. An empty list leaves both fields at their earlier values.
     */
    public static String defaultMarginAccountId;
    public static String currencyCode;
    public static String customerName;
    /**
     * Compared as code-pair text such as "USD/JPY", not as a name pair, by applyDecimalFilter and
     * padDecimals. It must be set before either is called: while it is null or empty,
     * applyDecimalFilter leaves the field's filters as they are and padDecimals adds no zeros.
     */
    public static String currencyPair;

    public static String selectedTradeType;
    public static String selectedOrderType;

    public static int defaultLimit = 10;
    public static int sessionTimeout = 300 * 1000;
    public static String accountType = "Foreign";
    /**
     * The empty string makes checkAccountAndProceed begin with bindFxMarginAccount, provided
     * custId is already set. A bind response with sign status 01 fills it from Mrgn_Fnds_AccNo,
     * and the later account query uses that value.
     */
    public static String marginAccountNo = "";
    /**
     * Null makes checkAccountAndProceed run queryFxMarginAccount before calling back. Once a query
     * succeeds, the array stays cached here and later checks rebuild accountList from it without a
     * network call.
     */
    public static JSONArray marginAccGroup;

    public static ArrayList<String> sellCodes = new ArrayList<String>();
    public static ArrayList<String> buyCodes = new ArrayList<String>();

    public static ArrayList<String> periodOptions = new ArrayList<String>();

    public static ArrayList<String> orderOptions = new ArrayList<String>();

    public static ArrayList<String> priceOptions = new ArrayList<String>();

    public static List<String> currencyOptions = new ArrayList<String>();

    //接口码表涉及影射.
    static BiMap<String, String> conditionMap = new BiMap<String, String>();

    static {
        // Apart from the first label, the entries are the numbers 0 to 10 mapped to the same text.
        // A digit therefore comes back unchanged whether it is looked up by label or by code.
        conditionMap.put("市价成交", "");
        conditionMap.put("0", "0");
        conditionMap.put("1", "1");
        conditionMap.put("2", "2");
        conditionMap.put("3", "3");
        conditionMap.put("4", "4");
        conditionMap.put("5", "5");
        conditionMap.put("6", "6");
        conditionMap.put("7", "7");
        conditionMap.put("8", "8");
        conditionMap.put("9", "9");
        conditionMap.put("10", "10");
    }

    /**
     * Returns the shared static map itself, so a put made through the returned reference is seen
     * by every other caller.
     */
    public static BiMap<String, String> getConditionMap() {
        return conditionMap;
    }

    static BiMap<String, String> profitLossMap = new BiMap<String, String>();

    static {
        // These two codes, 08 and 09, also appear as codes in openTypeMap, paired there with
        // different labels.
        profitLossMap.put("获利", "08");
        profitLossMap.put("止损", "09");
    }

    public static BiMap<String, String> getProfitLossMap() {
        return profitLossMap;
    }

    static BiMap<String, String> cancelMap = new BiMap<String, String>();

    static {
        // Two labels map to 02 and 01. Because the map is a BiMap, a code read back from a
        // response can be turned into its label with getKey, the same way codeToNamePair uses the
        // currency table.
        cancelMap.put("取消交易", "02");
        cancelMap.put("按最大可成交金额成交", "01");
    }

    public static BiMap<String, String> getCancelMap() {
        return cancelMap;
    }

    static BiMap<String, String> dayOptionMap = new BiMap<String, String>();

    static {
        // dayOptionMap and validDayMap hold the same five label-to-number entries, from 1 to 5.
        // Neither has a getter here, so code outside the class can reach them only through the
        // package-private field.
        dayOptionMap.put("1天", "1");
        dayOptionMap.put("2天", "2");
        dayOptionMap.put("3天", "3");
        dayOptionMap.put("4天", "4");
        dayOptionMap.put("5天", "5");
    }

    static BiMap<String, String> validDayMap = new BiMap<String, String>();

    static {
        validDayMap.put("1天", "1");
        validDayMap.put("2天", "2");
        validDayMap.put("3天", "3");
        validDayMap.put("4天", "4");
        validDayMap.put("5天", "5");
    }

    static BiMap<String, String> directionMap = new BiMap<String, String>();

    static {
        // The codes mix letters (B, S) with digits (1 to 4), and the "全部" label uses 00 as it does
        // in openTypeMap and positionTypeMap. Each code appears once, so getKey can return a
        // single label for it.
        directionMap.put("全部", "00");
        directionMap.put("买入", "B");
        directionMap.put("卖出", "S");
        directionMap.put("止盈买入", "1");
        directionMap.put("止损买入", "2");
        directionMap.put("止盈卖出", "3");
        directionMap.put("止损卖出", "4");
    }

    public static BiMap<String, String> getDirectionMap() {
        return directionMap;
    }

    static BiMap<String, String> openTypeMap = new BiMap<String, String>();

    static {
        // The codes run 00 to 09 with one label each, so a type code from a response maps back to
        // exactly one label through getKey.
        openTypeMap.put("全部", "00");
        openTypeMap.put("市价实时开仓", "01");
        openTypeMap.put("限价实时开仓", "02");
        openTypeMap.put("委托开仓", "03");
        openTypeMap.put("市价实时平仓", "04");
        openTypeMap.put("限价实时平仓", "05");
        openTypeMap.put("委托平仓", "06");
        openTypeMap.put("强平", "07");
        openTypeMap.put("获利开仓", "08");
        openTypeMap.put("止损开仓", "09");
    }

    public static BiMap<String, String> getOpenTypeMap() {
        return openTypeMap;
    }

    static BiMap<String, String> positionTypeMap = new BiMap<String, String>();

    static {
        // No getter is declared for this map, so code outside the package cannot reach it. The
        // codes are inserted in the order shown, not in numeric order.
        positionTypeMap.put("全部", "00");
        positionTypeMap.put("多头开仓", "01");
        positionTypeMap.put("多头平仓", "04");
        positionTypeMap.put("空头开仓", "03");
        positionTypeMap.put("空头平仓", "06");
        positionTypeMap.put("即时转期", "05");
        positionTypeMap.put("自动转期", "07");
    }

    static BiMap<String, String> expiryMap = new BiMap<String, String>();

    static {
        // Five labels with codes 00 to 04. getExpiryMap returns this instance itself.
        expiryMap.put("当日", "00");
        expiryMap.put("七日", "01");
        expiryMap.put("一个月", "02");
        expiryMap.put("三个月", "03");
        expiryMap.put("自定义", "04");
    }

    public static BiMap<String, String> getExpiryMap() {
        return expiryMap;
    }

    static BiMap<String, String> currencyMap = new BiMap<String, String>();

    static {
        // Keyed by Chinese currency name with the code as value. Most codes have three letters,
        // but some differ: the two kwacha entries carry suffixes (MWK_MWI, MWK_ZMB), which keeps
        // their codes distinct, and gold uses "Gld". nameToCodePair reads this map with get and
        // codeToNamePair with getKey, so a name or code missing here affects both conversions.
        currencyMap.put("捷克克朗", "CZK");
        currencyMap.put("丹麦克朗", "DKK");
        currencyMap.put("多米尼加比索", "DOP");
        currencyMap.put("萨尔瓦多科郎", "SVC");
        currencyMap.put("埃塞俄比亚比尔", "ETB");
        currencyMap.put("纳克法", "ERN");

        currencyMap.put("克罗姆", "EEK");
        currencyMap.put("福克兰群岛镑", "FKP");
        currencyMap.put("斐济元", "FJD");
        currencyMap.put("马克", "FIM");
        currencyMap.put("法国法郎", "FRF");
        currencyMap.put("吉布提法郎", "DJF");

        currencyMap.put("达拉西", "GMD");
        currencyMap.put("德国马克", "DEM");
        currencyMap.put("直布罗陀镑", "GIP");
        currencyMap.put("德拉克马", "GRD");
        currencyMap.put("格查尔", "GTQ");
        currencyMap.put("几内亚法郎", "GNF");
        currencyMap.put("圭亚那元", "GYD");
        currencyMap.put("古德", "HTG");

        currencyMap.put("伦皮拉", "HNL");
        currencyMap.put("港币", "HKD");
        currencyMap.put("福林", "HUF");
        currencyMap.put("冰岛克朗", "ISK");
        currencyMap.put("印度卢比", "INR");
        currencyMap.put("卢比", "IDR");

        currencyMap.put("伊朗里亚尔", "IRR");
        currencyMap.put("伊拉克第纳尔", "IQD");
        currencyMap.put("爱尔兰镑", "IEP");
        currencyMap.put("新谢客尔", "ILS");
        currencyMap.put("意大利里拉", "ITL");
        currencyMap.put("牙买加元", "JMD");

        currencyMap.put("日元", "JPY");
        currencyMap.put("坚戈", "KZT");
        currencyMap.put("约旦第纳尔", "JOD");
        currencyMap.put("肯尼亚先令", "KES");
        currencyMap.put("北朝鲜圆", "KPW");
        currencyMap.put("圆", "KRW");

        currencyMap.put("科威特第纳尔", "KWD");
        currencyMap.put("索姆", "KGS");
        currencyMap.put("基普", "LAK");
        currencyMap.put("黎巴嫩镑", "LBP");
        currencyMap.put("罗提", "LSL");
        currencyMap.put("拉脱维亚拉特", "LVL");

        currencyMap.put("利比里亚元", "LRD");
        currencyMap.put("利比亚第纳尔", "LYD");
        currencyMap.put("立陶宛", "LTL");
        currencyMap.put("卢森堡法郎", "LUF");
        currencyMap.put("澳门元", "MOP");
        currencyMap.put("克瓦查(马拉维)", "MWK_MWI");

        currencyMap.put("马来西亚林吉特", "MYR");
        currencyMap.put("卢菲亚", "MVR");
        currencyMap.put("马尔他里拉", "MTL");
        currencyMap.put("乌吉亚", "MRO");
        currencyMap.put("毛里求斯卢比", "MUR");
        currencyMap.put("墨西哥比索", "MXN");

        currencyMap.put("图格里克", "MNT");
        currencyMap.put("摩尔多瓦列伊", "MDL");
        currencyMap.put("摩洛哥迪拉姆", "MAD");
        currencyMap.put("阿曼里亚尔", "OMR");
        currencyMap.put("纳米比亚元", "NAD");
        currencyMap.put("尼泊尔卢比", "NPR");

        currencyMap.put("荷兰盾", "NLG");
        currencyMap.put("荷属安的列斯盾", "ANG");
        currencyMap.put("阿鲁巴盾", "AWG");
        currencyMap.put("瓦图", "VUV");
        currencyMap.put("新西兰元", "NZD");
        currencyMap.put("金科多巴", "NIO");

        currencyMap.put("奈拉", "NGN");
        currencyMap.put("挪威克朗", "NOK");
        currencyMap.put("巴基斯坦卢比", "PKR");
        currencyMap.put("巴波亚", "PAB");
        currencyMap.put("基那", "PGK");
        currencyMap.put("瓜拉尼", "PYG");

        currencyMap.put("索尔", "PEN");
        currencyMap.put("菲律宾比索", "PHP");
        currencyMap.put("葡萄牙埃斯库多", "PTE");
        currencyMap.put("几内亚比绍比索", "GWP");
        currencyMap.put("东帝汉埃斯库多", "TPE");
        currencyMap.put("卡塔尔里亚尔", "QAR");

        currencyMap.put("俄罗斯卢布", "RUB");
        currencyMap.put("卢旺达法郎", "RWF");
        currencyMap.put("圣赫勒拿镑", "SHP");
        currencyMap.put("多布拉", "STD");
        currencyMap.put("沙特里亚尔", "SAR");
        currencyMap.put("塞舌尔卢比", "SCR");

        currencyMap.put("利昂", "SLL");
        currencyMap.put("新加坡元", "SGD");
        currencyMap.put("斯洛伐克克朗", "SKK");
        currencyMap.put("盾", "VND");
        currencyMap.put("托拉尔", "SIT");
        currencyMap.put("索马里先令", "SOS");

        currencyMap.put("兰特", "ZAR");
        currencyMap.put("西班牙比赛塔", "ESP");
        currencyMap.put("南苏丹磅", "SSP");
        currencyMap.put("里兰吉尼", "SZL");
        currencyMap.put("瑞典克朗", "SEK");
        currencyMap.put("瑞士法郎", "CHF");

        currencyMap.put("叙利亚镑", "SYP");
        currencyMap.put("铢", "THB");
        currencyMap.put("邦加", "TOP");
        currencyMap.put("特立尼达和多巴哥元", "TTD");
        currencyMap.put("UAE迪拉姆", "AED");
        currencyMap.put("突尼斯第纳尔", "TND");
        currencyMap.put("马纳特", "TMM");

        currencyMap.put("乌干达先令", "UGX");
        currencyMap.put("第纳尔", "MKD");
        currencyMap.put("埃及镑", "EGP");
        currencyMap.put("英镑", "GBP");
        currencyMap.put("坦桑尼亚先令", "TZS");
        currencyMap.put("美元", "USD");

        currencyMap.put("乌拉圭新比索", "UYU");
        currencyMap.put("乌兹别克斯坦苏姆", "UZS");
        currencyMap.put("塔拉", "WST");
        currencyMap.put("也门里亚尔", "YER");
        currencyMap.put("克瓦查(赞比亚)", "MWK_ZMB");
        currencyMap.put("新台湾元", "TWD");

        currencyMap.put("可兑换比索", "CUC");
        currencyMap.put("津巴布韦元", "ZWL");
        currencyMap.put("土库曼斯坦马纳特", "TMT");
        currencyMap.put("塞地", "GHS");
        currencyMap.put("博利瓦", "VEF");
        currencyMap.put("苏丹镑", "SDG");

        currencyMap.put("乌拉圭比索", "UYI");
        currencyMap.put("塞尔维亚第纳尔", "RSD");
        currencyMap.put("麦梯卡尔", "MZN");
        currencyMap.put("新阿塞拜疆马纳特", "AZN");
        currencyMap.put("新列伊", "RON");
        currencyMap.put("新土耳其里拉", "TRY");

        currencyMap.put("CFA法郎BEAC", "XAF");
        currencyMap.put("东加勒比元", "XCD");
        currencyMap.put("CFA法郎BCEAO", "XOF");
        currencyMap.put("CFP法郎", "XPF");
        currencyMap.put("欧洲货币合成单位（EURCO)", "XBA");
        currencyMap.put("欧洲货币单位（E.M.U.-6)", "XBB");

        currencyMap.put("欧洲账户９单位（E.U.A.-9)", "XBC");
        currencyMap.put("欧洲账户１７单位（E.U.A.-17)", "XBD");
        currencyMap.put("黄金", "Gld");
        currencyMap.put("特别提款权", "XDR");
        currencyMap.put("银", "XAG");
        currencyMap.put("铂白金", "XPT");

        currencyMap.put("为测试特别保留的代码", "XTS");
        currencyMap.put("钯", "XPD");
        currencyMap.put("苏里南元", "SRD");
        currencyMap.put("马尔加什法郎", "MGA");
        currencyMap.put("哥伦比亚unidaddevalorreal", "COU");
        currencyMap.put("阿富汗尼", "AFN");

        currencyMap.put("索莫尼", "TJS");
        currencyMap.put("宽扎", "AOA");
        currencyMap.put("白俄罗斯卢布", "BYR");
        currencyMap.put("保加利亚列弗", "BGN");
        currencyMap.put("刚果法郎", "CDF");
        currencyMap.put("可自由兑换标记", "BAM");

        currencyMap.put("欧元", "EUR");
        currencyMap.put("墨西哥发展单位", "MXV");
        currencyMap.put("格里夫纳", "UAH");
        currencyMap.put("拉里", "GEL");
        currencyMap.put("Mvdol", "BOV");
        currencyMap.put("兹罗提", "PLN");

        currencyMap.put("巴西瑞尔", "BRL");
        currencyMap.put("发展单位", "CLF");
        currencyMap.put("（次日）", "USN");
        currencyMap.put("（同日）", "USS");
        currencyMap.put("未包括的交易货币代码", "XXX");
        currencyMap.put("本位币", "BWB");

        currencyMap.put("清算瑞士法郎", "ASF");
        currencyMap.put("原币", "YBZ");
        currencyMap.put("离岸人民币", "CNH");
        currencyMap.put("外币折欧元", "E01");
        currencyMap.put("UIC法郎", "XFU");
        currencyMap.put("外币折人民币", "R01");

        currencyMap.put("本外币合计", "T01");
        currencyMap.put("外币折美元", "U01");
        currencyMap.put("黄金（人民币计价）", "X01");
        currencyMap.put("黄金（美元计价）", "X02");
        currencyMap.put("人民币黄金9995（AUA）", "AUA");
        currencyMap.put("人民币黄金9999（AUB）", "AUB");


        currencyMap.put("列克", "ALL");
        currencyMap.put("阿尔及利亚第纳尔", "DZD");
        currencyMap.put("安道尔比赛塔", "ADP");
        currencyMap.put("阿根廷比索", "ARS");
        currencyMap.put("澳大利亚元", "AUD");
        currencyMap.put("先令", "ATS");

        currencyMap.put("巴哈马元", "BSD");
        currencyMap.put("巴林第纳尔", "BHD");
        currencyMap.put("塔卡", "BDT");
        currencyMap.put("亚美尼亚达姆", "AMD");
        currencyMap.put("巴巴多斯元", "BBD");
        currencyMap.put("比利时法郎", "BEF");
        currencyMap.put("百慕大元", "BMD");

        currencyMap.put("努尔特鲁姆", "BTN");
        currencyMap.put("玻利瓦诺", "BOB");
        currencyMap.put("普拉", "BWP");
        currencyMap.put("伯利兹元", "BZD");
        currencyMap.put("所罗门群岛元", "SBD");
        currencyMap.put("文莱元", "BND");

        currencyMap.put("缅元", "MMK");
        currencyMap.put("布隆迪法郎", "BIF");
        currencyMap.put("瑞尔", "KHR");
        currencyMap.put("加元", "CAD");
        currencyMap.put("佛得角埃斯库多", "CVE");
        currencyMap.put("开曼群岛元", "KYD");
        currencyMap.put("斯里兰卡卢比", "LKR");

        currencyMap.put("智利比索", "CLP");
        currencyMap.put("人民币元", "CNY");
        currencyMap.put("哥伦比亚比索", "COP");
        currencyMap.put("科摩罗法郎", "KMF");
        currencyMap.put("哥斯达黎加科郎", "CRC");
        currencyMap.put("克罗地亚库纳", "HRK");
        currencyMap.put("古巴比索", "CUP");

        currencyMap.put("塞浦路斯镑", "CYP");

    }

    /**
     * Returns the shared instance rather than a copy; nameToCodePair and codeToNamePair go through
     * this getter.
     */
    public static BiMap<String, String> getCurrencyMap() {
        return currencyMap;
    }

    /**
     * checkAccountAndProceed overwrites this with FnMkt_Sign_StCd on every successful bind
     * response, so a value set here lasts only until the next bind.
     */
    public static void setSignStatus(String signStatus) {
        ForeignAccountManager.signStatus = signStatus;
    }

    public static String getSignStatus() {
        return signStatus;
    }


    public static String getCustId() {
        return custId;
    }

    public static void setCustId(String custId) {
        ForeignAccountManager.custId = custId;
    }

    public static void setSignDate(String signDate) {
        ForeignAccountManager.signDate = signDate;
    }

    public static String getMarginAccountNo() {
        return marginAccountNo;
    }

    /**
     * Setting the empty string while custId is set makes the next checkAccountAndProceed call
     * start again from bindFxMarginAccount.
     */
    public static void setMarginAccountNo(String marginsAccountNo) {
        ForeignAccountManager.marginAccountNo = marginsAccountNo;
    }

    /**
     * Passing null makes the next checkAccountAndProceed call query the margin accounts again. A
     * non-null array is used as it is, and its entries must carry Txn_Dfalt_Us_Acc_Ind,
     * FrCltFnMktMrgn_Acc_ID and Ccy_Eng_Cd for the default selection.
     */
    public static void setMarginAccGroup(JSONArray marginAccGroup) {
        ForeignAccountManager.marginAccGroup = marginAccGroup;
    }

    public static String getSignDate() {
        return signDate;
    }

    public static void setContactTel(String contactTel) {
        ForeignAccountManager.contactTel = contactTel;
    }

    /**
     * Replaced by a fresh list whenever checkAccountAndProceed rebuilds it from marginAccGroup.
     */
    public static void setAccountList(ArrayList<JSONObject> accountList) {
        ForeignAccountManager.accountList = accountList;
    }

    //---名称-->代码对---//
    public static String nameToCodePair(final String currencyPair) {
        // Converts a "name/name" pair into "code/code"; for example "美元/日元" becomes "USD/JPY". The
        // input is the fallback result whenever the conversion throws.
        String codePair = currencyPair;
        try {
            // The field is assigned only after both lookups and the concatenation finish. For
            // "港币", which has no slash, the split yields one element, index 1 throws, and the
            // input comes back unchanged. A null input also throws and returns null. Only the
            // first two segments are read, so "A/B/C" converts A and B and drops C.
            codePair = getCurrencyMap().get(currencyPair.split("/")[0]) + "/" + getCurrencyMap().get(currencyPair.split("/")[1]);
        } catch (Exception e) {
        }
        return codePair;
    }

    //---代码-->名称对----//
    public static String codeToNamePair(final String currencyPair) {
        // Reverse of nameToCodePair: for example "USD/JPY" becomes "美元/日元" through getKey. Input
        // without a slash, or null input, is returned unchanged because the exception is swallowed
        // before the assignment.
        String namePair = currencyPair;
        try {
            namePair = getCurrencyMap().getKey(currencyPair.split("/")[0]) + "/" + getCurrencyMap().getKey(currencyPair.split("/")[1]);
        } catch (Exception e) {
        }
        return namePair;
    }

    /**
     * pendingIntent and pendingFlag are written by showSignDialog and exposed through the getters
     * and setters below. Nothing in this class starts pendingIntent; it is only stored for other
     * code to read.
     */
    static private Intent pendingIntent = null;
    static private Boolean pendingFlag = false;

    public static Intent getPendingIntent() {
        return pendingIntent;
    }

    public static void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    public static Boolean getPendingFlag() {
        return pendingFlag;
    }

    public static void setPendingFlag(Boolean flag) {
        pendingFlag = flag;
    }

    /**
     * Saves the caller's intent and flag, then shows a two-button warning dialog. Cancel only
     * dismisses the dialog. Confirm dismisses it and opens AccForeignSignBasicActivity from the
     * given context.
     */
    public static void showSignDialog(final Context context, Intent intent, Boolean flag) {
        // Both fields are reset before the arguments are applied, so a null intent or a null flag
        // clears what an earlier call stored instead of keeping it. For example, a call with
        // (context, null, null) leaves pendingIntent null and pendingFlag false.
        pendingIntent = null;
        if (intent != null) {
            pendingIntent = intent;
        }
        pendingFlag = false;
        if (flag != null) {
            pendingFlag = flag;
        }
        String content = RequestHelper.getString2(R.string.foreignMain_SignDialoField_content);
        final String textCancel = RequestHelper.getString2(R.string.myCCB_myAsset_cancel);
        final String textConfirm = RequestHelper.getString2(R.string.foreignMain_SignDialoField_confirmAction);

        // The dialog is attached to the application's currentActivity, not to the context
        // argument. The context only supplies the warning drawable and starts the next activity.
        DialogUtil.showDialog(CcbApplication.getInstance().currentActivity, true, null, context.getResources().getDrawable(R.drawable.warning),
                content, textCancel, new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, textConfirm, new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        // A new intent is built here; the intent passed to showSignDialog is not
                        // the one launched.
                        Intent intent = new Intent(context, AccForeignSignBasicActivity.class);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * Shows the same kind of warning dialog with fixed Chinese button labels. The confirm button
     * dismisses the dialog and opens AccForeignCancelContractSuccessActivity directly, with no
     * service call made in this method.
     */
    public static void showCancelContractDialog(final Context context) {
        String content = RequestHelper.getString2(R.string.foreignMain_CancelContractDialogField_confirmAction);
        final String textCancel = "暂不解约";
        final String textConfirm = "立即解约";
        DialogUtil.showDialog(CcbApplication.getInstance().currentActivity, true, null, context.getResources().getDrawable(R.drawable.warning),
                content, textCancel, new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, textConfirm, new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, AccForeignCancelContractSuccessActivity.class);
                        context.startActivity(intent);
                    }
                });
    }

    /**
     * 时间选择日历
     */
    public static void showDateRangePicker(Activity activity, final FrameworkCallbacks.FieldListener fieldListener, String calendarType, String min, String max) {
        // Opens the order popup first, then builds a separate calendar with the same listener and
        // calendar type and configures it.
        OrderPopupHelper.getInstance().showPopup(activity, fieldListener, calendarType);
        // After enabling selection of all dates, the calendar is limited to min through max and
        // min is preselected. updateSelection runs after those settings, so the calendar's
        // selection reflects the new range and date.
        EbsSingleCalendar calendar = new CalendarBuilder(activity, fieldListener, calendarType).build();
        calendar.setAllSelected(true);
        calendar.setDateRange(min, max);
        calendar.selectDate(min);
        calendar.updateSelection();
    }

    /**
     * 限制小数点位数
     */
    public static InputFilter decimalFilter(final int decimalNumber) {
        // The returned filter only ever trims the newly typed or pasted text. It never changes
        // text already in the field, and input placed before the decimal point, or in a field
        // without one, is left unlimited.
        InputFilter lengthfilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence charSequence = null;
                // An empty source is a deletion. It skips every check and falls through to the
                // null return, so deleting is always allowed.
                if (!("".equals(source.toString()))) {

                    // The backslash is needed because split takes a regex, and a bare "." would
                    // match every character. Only input placed after the decimal point is checked.
                    String[] dd = dest.toString().split("\\" + ".");
                    int dot = dest.toString().indexOf('.');

                    if (dot >= 0 && dstart > dot) {

                        // The overflow is the number of decimals left after the replaced range is
                        // removed, plus the new characters, minus the limit. With a limit of 2 and
                        // dest "1.23", the overflow is 2 + 1 - 2 = 1. That many characters are cut
                        // from the end of the new text, so a single typed digit becomes empty and
                        // is rejected. With dest "1.2" the overflow is 0, so the input is kept whole.
                        int over = (dest.length() - dot - 1) - (dend - dstart) + (end - start) - decimalNumber;
                        if (over > 0) {
                            // Math.max keeps the end index at or above start when the overflow is
                            // larger than the new text. With a limit of 2, dest "1.234" and one
                            // typed digit, the overflow is 3 + 1 - 2 = 2, end - over falls below
                            // start, and the result is the empty range, which rejects the digit.
                            charSequence = source.subSequence(start, Math.max(start, end - over));
                        }
                    }
                }
                // Under Android's InputFilter contract, null accepts the source as typed. A
                // non-null subsequence replaces it.
                return charSequence;
            }
        };
        return lengthfilter;
    }

    //确定输入框可以输入的小数位数
    public static void applyDecimalFilter(EditText buyPrice) {
        // setFilters replaces every filter already on the field with the single decimal filter
        // chosen for the current pair. The field must be set up after currencyPair is set, because
        // a later change of the pair does not update filters that are already installed.
        if (!TextUtils.isEmpty(currencyPair)) {
            if (currencyPair.equals("JPY/CNY")) {
                buyPrice.setFilters(new InputFilter[]{decimalFilter(6)});
            } else if (currencyPair.equals("USD/JPY") || currencyPair.equals("EUR/JPY") || currencyPair.equals("AUD/JPY")) {
                buyPrice.setFilters(new InputFilter[]{decimalFilter(2)});
            } else {
                buyPrice.setFilters(new InputFilter[]{decimalFilter(4)});
            }
        }

    }

    //-----返回补0后的数据-------
    public static String padDecimals(String price) {
        // Pads a price with zeros to the pair's decimal count, using the same 6, 2 or 4 rule as
        // applyDecimalFilter. A null price throws on toString, and an empty string is returned
        // unchanged. Text that already has more decimals than the limit is not shortened.
        String dString = price.toString();
        if (!TextUtils.isEmpty(dString)) {
            if (!dString.contains(".")) {
                // For a whole number the dot is always appended, then the zeros. "12" becomes
                // "12.0000" for most pairs or "12.00" for USD/JPY. When currencyPair is empty the
                // result keeps only the dot, for example "12.".
                dString += ".";
                if (!TextUtils.isEmpty(currencyPair)) {
                    if (currencyPair.equals("JPY/CNY")) {
                        for (int i = 0; i < 6; i++) {
                            dString += "0";
                        }
                    } else if (currencyPair.equals("USD/JPY") || currencyPair.equals("EUR/JPY") || currencyPair.equals("AUD/JPY")) {
                        for (int i = 0; i < 2; i++) {
                            dString += "0";
                        }
                    } else {
                        for (int i = 0; i < 4; i++) {
                            dString += "0";
                        }

                    }
                }


            } else {
                try {
                    // b includes the dot, so its length is the decimal count plus one. The loop
                    // bound (N - b.length()) + 1 therefore equals N minus the existing decimals.
                    // For a 4-decimal pair, "1.5" gives b ".5" of length 2, 4 - 2 + 1 = 3 zeros,
                    // and the result "1.5000".
                    String b = dString.substring(dString.indexOf('.'));
                    if (!TextUtils.isEmpty(currencyPair)) {
                        if (currencyPair.equals("JPY/CNY")) {
                            if (b.length() < 7) {
                                // The guard b.length() < 7 means at most five decimals exist.
                                // "0.12345" therefore receives one zero and becomes "0.123450".
                                for (int i = 0; i < (6 - b.length()) + 1; i++) {
                                    dString += "0";
                                }
                            }
                        } else if (currencyPair.equals("USD/JPY") || currencyPair.equals("EUR/JPY") || currencyPair.equals("AUD/JPY")) {
                            if (b.length() < 3) {
                                for (int i = 0; i < (2 - b.length()) + 1; i++) {
                                    dString += "0";
                                }
                            }
                        } else {
                            if (b.length() < 5) {
                                for (int i = 0; i < (4 - b.length()) + 1; i++) {
                                    dString += "0";
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception here is only logged at verbose level, and the text built so
                    // far is returned.
                    Logger.verbose("补0出错------>" + e.toString());
                }
            }
            return dString;
        }
        return dString;


    }

    public static void setProfitColor(Context context, TextView tv) {
        // Double.valueOf throws NumberFormatException when the TextView holds text that is not a
        // number, such as an empty string or a trailing percent sign. Negative values get
        // accforeign_green, positive values get accforeign_red, and zero (including -0.0) gets the
        // common black color.
        Double profiteRate = Double.valueOf(tv.getText().toString());
        if (profiteRate < 0) {
            tv.setTextColor(context.getResources().getColor(R.color.accforeign_green));
        }else if(profiteRate > 0){
            tv.setTextColor(context.getResources().getColor(R.color.accforeign_red));
        }else{
            tv.setTextColor(context.getResources().getColor(com.symetor.common.R.color.black));
        }

    }


    /**
     * Brings the cached account state up to date before continuing. Each branch starts at the
     * first missing piece: an empty custId starts at registration, an empty marginAccountNo at
     * binding, a null marginAccGroup at the account query, and otherwise only the default account
     * is recomputed locally. Every network stage writes the state the next stage reads, so the
     * calls are nested and never parallel. The callback runs asynchronously on the network paths
     * but synchronously on the fully cached one.
     */
    public static void checkAccountAndProceed(final Context context, final Intent intent, final SignCheckCallback callback) {
        // One service instance is created per call and captured by the nested handlers, so each
        // stage of this check uses the same instance.
        final ForeignAccountService service = new ForeignAccountService();

        // The fixed arguments and the session's CARD_ID and USERNAME are passed straight through
        // to registerFxCustomer.
        if ("".equals(ForeignAccountManager.custId)) {
            service.registerFxCustomer(context, "1", "1010", CcbApplication.getInstance().getSessionValue("CARD_ID"), CcbApplication.getInstance().getSessionValue("USERNAME"), "", "", "", "", "", "", "", "", "CN000", "",
                    new CcbBaseHandler() {
                        @Override
                        protected void handleRightJson(final JSONObject json) throws JSONException {
                            boolean success = json.getBoolean("SUCCESS");
                            if (!success) {
                                handleDefaultErr(json);
                            } else {
                                // custId must be set before the bind call below, which sends it.
                                custId = json.getString("Cst_ID");
                                service.bindFxMarginAccount(
                                        context,
                                        ForeignAccountManager.custId,
                                        CcbApplication.getInstance().getSessionValue("USERNAME"),
                                        "",
                                        "",
                                        productCode,
                                        new CcbBaseHandler() {
                                            @Override
                                            protected void handleRightJson(JSONObject json) throws JSONException {
                                                boolean success = json.getBoolean("SUCCESS");
                                                if (!success) {
                                                    handleDefaultErr(json);
                                                } else {
                                                    // signStatus is stored before the 01 test, so
                                                    // getSignStatus reflects even a status that leads to
                                                    // the sign dialog.
                                                    signStatus = json.getString("FnMkt_Sign_StCd");
                                                    if (json.getString("FnMkt_Sign_StCd").equals("01")) {
                                                        custId = json.getString("Cst_ID");
                                                        marginAccountNo = json.getString("Mrgn_Fnds_AccNo");
                                                        // A bind with status 01 fills marginAccountNo first,
                                                        // and the query that follows uses it. When
                                                        // marginAccGroup is already cached, the query is
                                                        // skipped and the callback runs with the default
                                                        // account fields left as they were from earlier.
                                                        if (marginAccGroup == null) {
                                                            // The query sends the account number from the bind
                                                            // response just received, together with productCode
                                                            // and the session CARD_ID.
                                                            service.queryFxMarginAccount(
                                                                    context,
                                                                    marginAccountNo,
                                                                    "",
                                                                    "",
                                                                    productCode,
                                                                    CcbApplication.getInstance().getSessionValue("CARD_ID"),
                                                                    "",
                                                                    "10",
                                                                    "1",
                                                                    new CcbBaseHandler() {
                                                                        @Override
                                                                        protected void handleRightJson(JSONObject json) throws JSONException {
                                                                                boolean success = json.getBoolean("SUCCESS");
                                                                                if (success) {
                                                                                    signDate = json.getString("Sign_Dt");
                                                                                    contactTel = json.getString("Ctc_Tel");
                                                                                    // A missing key makes getString or getJSONArray
                                                                                    // throw JSONException out of handleRightJson, before
                                                                                    // the callback and with the fields assigned so far
                                                                                    // already changed.
                                                                                    marginAccGroup = json.getJSONArray("MrgnAcc_Group");
                                                                                    accountList = new ArrayList<JSONObject>();
                                                                                    for (int i = 0; i < marginAccGroup.length(); i++) {
                                                                                        accountList.add(marginAccGroup.getJSONObject(i));
                                                                                    }
                                                                                    // Picks the first entry marked "1". If none is
                                                                                    // marked, the i == size - 1 test on the last pass
                                                                                    // falls back to entry 0. For indicators "0","1","0"
                                                                                    // the second entry is chosen and the loop breaks.
                                                                                    // For "0","0","0" entry 0 is taken at i = 2. An
                                                                                    // empty array skips the loop and leaves the previous
                                                                                    // values.
                                                                                    for (int i = 0; i < accountList.size(); i++) {
                                                                                        if (accountList.get(i).getString("Txn_Dfalt_Us_Acc_Ind").equals("1")) {
                                                                                            defaultMarginAccountId = accountList.get(i).getString("FrCltFnMktMrgn_Acc_ID");
                                                                                            currencyCode = accountList.get(i).getString("Ccy_Eng_Cd");
                                                                                            break;
                                                                                        } else if (i == (accountList.size() - 1)) {
                                                                                            defaultMarginAccountId = accountList.get(0).getString("FrCltFnMktMrgn_Acc_ID");
                                                                                            currencyCode = accountList.get(0).getString("Ccy_Eng_Cd");
                                                                                        }
                                                                                    }
                                                                                    if (success) {
                                                                                        callback.onChecked();
                                                                                    } else {
                                                                                        doAfter200(false);
                                                                                    }
                                                                                } else {
                                                                                    handleDefaultErr(json);
                                                                                }
                                                                            }
                                                                        }
                                                            );

                                                        } else {
                                                            if (success) {
                                                                callback.onChecked();
                                                            } else {
                                                                doAfter200(false);
                                                            }
                                                        }
                                                    } else {
                                                        // This is a reference comparison with the
                                                        // AccForeignActivity instance. From that activity a
                                                        // status other than 01 still proceeds to the
                                                        // callback, without any account query. From any
                                                        // other context, showSignDialog stores this intent
                                                        // with flag false, doAfter200(false) runs, and the
                                                        // callback is not called.
                                                        if (context == AccForeignActivity.getInstance()) {
                                                            if (success) {
                                                                callback.onChecked();
                                                            } else {
                                                                doAfter200(false);
                                                            }
                                                        } else {
                                                            showSignDialog(context, intent, false);
                                                            doAfter200(false);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                );
                            }
                        }
                    }
            );
        } else if ("".equals(marginAccountNo)) {
            // Same bind handling as the nested one above, entered when custId is already known but
            // marginAccountNo is still empty. custId is sent from the cached field.
            service.bindFxMarginAccount(
                    context,
                    ForeignAccountManager.custId,
                    CcbApplication.getInstance().getSessionValue("USERNAME"),
                    "",
                    "",
                    productCode,
                    new CcbBaseHandler() {
                        @Override
                        protected void handleRightJson(JSONObject json) throws JSONException {
                            boolean success = json.getBoolean("SUCCESS");
                            if (!success) {
                                handleDefaultErr(json);
                            } else {
                                signStatus = json.getString("FnMkt_Sign_StCd");
                                if (json.getString("FnMkt_Sign_StCd").equals("01")) {
                                    custId = json.getString("Cst_ID");
                                    marginAccountNo = json.getString("Mrgn_Fnds_AccNo");
                                    // When the margin account list is already cached, the query is
                                    // skipped and the callback runs at once, without recomputing
                                    // defaultMarginAccountId or currencyCode.
                                    if (marginAccGroup == null) {
                                        service.queryFxMarginAccount(
                                                context,
                                                marginAccountNo,
                                                "",
                                                "",
                                                productCode,
                                                CcbApplication.getInstance().getSessionValue("CARD_ID"),
                                                "",
                                                "10",
                                                "1",
                                                new CcbBaseHandler() {
                                                    @Override
                                                    protected void handleRightJson(JSONObject json) throws JSONException {
                                                        boolean success = json.getBoolean("SUCCESS");
                                                        if (success) {
                                                            signDate = json.getString("Sign_Dt");
                                                            contactTel = json.getString("Ctc_Tel");
                                                            marginAccGroup = json.getJSONArray("MrgnAcc_Group");
                                                            accountList = new ArrayList<JSONObject>();
                                                            for (int i = 0; i < marginAccGroup.length(); i++) {
                                                                accountList.add(marginAccGroup.getJSONObject(i));
                                                            }
                                                            for (int i = 0; i < accountList.size(); i++) {
                                                                if (accountList.get(i).getString("Txn_Dfalt_Us_Acc_Ind").equals("1")) {
                                                                    defaultMarginAccountId = accountList.get(i).getString("FrCltFnMktMrgn_Acc_ID");
                                                                    currencyCode = accountList.get(i).getString("Ccy_Eng_Cd");
                                                                    break;
                                                                } else if (i == (accountList.size() - 1)) {
                                                                    defaultMarginAccountId = accountList.get(0).getString("FrCltFnMktMrgn_Acc_ID");
                                                                    currencyCode = accountList.get(0).getString("Ccy_Eng_Cd");
                                                                }
                                                            }
                                                            if (success) {
                                                                callback.onChecked();
                                                            } else {
                                                                doAfter200(false);
                                                            }
                                                        } else {
                                                            handleDefaultErr(json);
                                                        }
                                                    }
                                                }
                                        );
                                    } else {
                                        if (success) {
                                            callback.onChecked();
                                        } else {
                                            doAfter200(false);
                                        }
                                    }
                                } else {
                                    if (context == AccForeignActivity.getInstance()) {
                                        if (success) {
                                            callback.onChecked();
                                        } else {
                                            doAfter200(false);
                                        }
                                    } else {
                                        showSignDialog(context, intent, false);
                                        doAfter200(false);
                                    }
                                }
                            }
                        }
                    }
            );
        } else if (marginAccGroup == null) {
            // Entered with both custId and marginAccountNo cached. Only the account list is
            // fetched, using the cached account number, and the default account is chosen as in
            // the nested handlers.
            service.queryFxMarginAccount(
                    context,
                    marginAccountNo,
                    "",
                    "",
                    productCode,
                    CcbApplication.getInstance().getSessionValue("CARD_ID"),
                    "",
                    "10",
                    "1",
                    new CcbBaseHandler() {
                        @Override
                        protected void handleRightJson(JSONObject json) throws JSONException {
                            boolean success = json.getBoolean("SUCCESS");
                            if (success) {
                                signDate = json.getString("Sign_Dt");
                                contactTel = json.getString("Ctc_Tel");
                                marginAccGroup = json.getJSONArray("MrgnAcc_Group");
                                accountList = new ArrayList<JSONObject>();
                                for (int i = 0; i < marginAccGroup.length(); i++) {
                                    accountList.add(marginAccGroup.getJSONObject(i));
                                }
                                for (int i = 0; i < accountList.size(); i++) {
                                    if (accountList.get(i).getString("Txn_Dfalt_Us_Acc_Ind").equals("1")) {
                                        defaultMarginAccountId = accountList.get(i).getString("FrCltFnMktMrgn_Acc_ID");
                                        currencyCode = accountList.get(i).getString("Ccy_Eng_Cd");
                                        break;
                                    } else if (i == (accountList.size() - 1)) {
                                        defaultMarginAccountId = accountList.get(0).getString("FrCltFnMktMrgn_Acc_ID");
                                        currencyCode = accountList.get(0).getString("Ccy_Eng_Cd");
                                    }
                                }
                                if (success) {
                                    callback.onChecked();
                                } else {
                                    doAfter200(false);
                                }
                            } else {
                                handleDefaultErr(json);
                            }
                        }
                    }
            );
        } else {
            // Fully cached path with no network call: accountList is rebuilt from the stored array
            // and the default account is chosen again before the callback runs.
            accountList = new ArrayList<JSONObject>();
            try {
                for (int i = 0; i < marginAccGroup.length(); i++) {
                    accountList.add(marginAccGroup.getJSONObject(i));
                }
                for (int i = 0; i < accountList.size(); i++) {
                    if (accountList.get(i).getString("Txn_Dfalt_Us_Acc_Ind").equals("1")) {
                        defaultMarginAccountId = accountList.get(i).getString("FrCltFnMktMrgn_Acc_ID");
                        currencyCode = accountList.get(i).getString("Ccy_Eng_Cd");
                        break;
                    } else if (i == (accountList.size() - 1)) {
                        defaultMarginAccountId = accountList.get(0).getString("FrCltFnMktMrgn_Acc_ID");
                        currencyCode = accountList.get(0).getString("Ccy_Eng_Cd");
                    }
                }
            } catch (JSONException e) {
                // A JSONException from a malformed entry is only printed. Execution continues, so
                // the callback below still runs, possibly with the default account fields
                // unchanged or partly updated.
                e.printStackTrace();
            }
            // Runs synchronously within checkAccountAndProceed on this path. On the other paths
            // the callback runs later, from a response handler.
            callback.onChecked();
        }
    }
}
