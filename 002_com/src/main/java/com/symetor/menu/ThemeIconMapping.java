/*
 * Resolves menu icons and root-menu settings for the current theme from the bundled
 * themes/themes.json. When the class is initialized, loadThemeResources takes the row of the
 * "themes" array at ThemeManager's theme id and reads an icon name under each key in the key
 * arrays. It finds the public R.drawable field with that name by reflection and stores the
 * drawable id in imageResIds under a fixed lookup string, which getImgResIdByName serves with a
 * default-icon fallback. Separately, loadRootMenus reads nine label/key/icon triples from the same
 * row into four root-menu collections, which the getters fill lazily. All state is static and
 * shared, and a later load overwrites it in place.
 */
package com.symetor.menu;

import android.annotation.SuppressLint;
import android.util.Log;

import com.symetor.base.net.CommonUtils;
import com.symetor.comm.ui.drawer.DrawerThemeLoader;
import com.symetor.common.log.Logger;
import com.symetor.setting.ThemeManager;
import com.brinolin.main.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜单的映射，用于把配置文件同实际菜单串起来
 *
 */
@SuppressLint("UseSparseArrays")
public class ThemeIconMapping {

	/**
	 * Holds the parsed content of the whole themes.json file, assigned at the start of each
	 * loadThemeResources call. It is null when readJsonAsset could not read or parse the asset.
	 * loadRootMenus does not reuse it and parses the file again on its own.
	 */
	private static JSONObject themeJson = null;// 读取themes.json的JsonObject

	// 灰色主题下小图标的key
	private static String[] graySmallIconKeys = new String[]{"gray_small_icon_myaccount",
			"gray_small_icon_transfer", "gray_small_icon_credit",
			"gray_small_icon_invest", "gray_small_icon_security",
			"gray_small_icon_special", "gray_small_icon_eaccount"};
	// 头部区域小图标的key
	private static String[] graySmallYueKeys = new String[] {"gray_small_icon_yue_wdcx", "gray_small_icon_yue_yhzq"};
	// 灰色主题下我的账户图标的key
	private static String[] grayIconKeys = new String[]{
			"gray_icon_myacc", "gray_icon_myacc_add",
			"gray_icon_myacc_remove", "gray_icon_myacc_tahangzh",
			"gray_icon_myacc_qinqin", "gray_small_icon_invest_annuity",
			"w_shebaozh"};
	/**
	 * loadThemeResources reads each key array by fixed position: index i feeds one specific name
	 * field. Inserting, removing or reordering an entry therefore shifts every later field onto a
	 * different JSON key. For example, grayTransferKeys[17] feeds grayTransferXxykzzName, and
	 * adding a key before it would make that field read the new key instead. Every key listed here
	 * must exist in the selected theme row, because one missing key ends the whole load.
	 */
	private static String[] grayTransferKeys = new String[] {
			"gray_small_icon_transfer_sjdsjzz",
			"gray_small_icon_transfer_yyyzz",
			"gray_small_icon_transfer_ewmzz",
			"gray_small_icon_transfer_yyzz",
			"gray_small_icon_transfer_gyjk",
			"gray_small_icon_transfer_zdsk",
			"gray_small_icon_transfer_djszz",
			"gray_small_icon_transfer_hqzhq",
			"gray_small_icon_transfer_hqzdq",
			"gray_small_icon_transfer_dqzhq",
			"gray_small_icon_transfer_xqyzz",
			"gray_small_icon_transfer_ptkhzz",
			"gray_small_icon_transfer_jjkhzz",
			"gray_small_icon_transfer_thzjh",
			"gray_small_icon_transfer_khzjgj",
			"gray_small_icon_transfer_skrmcwh",
			"gray_small_icon_transfer_tzcksz",
			"gray_small_icon_transfer_xxykzz"
	};
	/**
	 * Eighteen credit keys, read at indices 0 through 17. Positions 11 and 12 are in the opposite
	 * order from blueCreditKeys (qxghhk before xykgs here, xykgs before qxghhk there). The loader
	 * reads each array with its own matching indices, so each field still gets the key its name
	 * suggests.
	 */
	private static String[] grayCreditKeys = new String[] {
			"gray_small_icon_credit_xyksq",
			"gray_small_icon_credit_sqjdcx",
			"gray_small_icon_credit_xykkk",
			"gray_small_icon_credit_zdfqsq",
			"gray_small_icon_credit_yecx",
			"gray_small_icon_credit_zdcx",
			"gray_small_icon_credit_jfcx",
			"gray_small_icon_credit_zdfqcx",
			"gray_small_icon_credit_rmbhk",
			"gray_small_icon_credit_thhjh",
			"gray_small_icon_credit_ghhk",
			"gray_small_icon_credit_qxghhk",
			"gray_small_icon_credit_xykgs",
			"gray_small_icon_credit_ydhksz",
			"gray_small_icon_credit_yhsh",
			"gray_small_icon_credit_epaycard",
			"gray_small_icon_credit_xjfqsq",
			"gray_small_icon_credit_fqjycx"
	};
	/**
	 * Nineteen keys at indices 0 to 18. Index 7 holds a transfer-prefixed key and index 9 an
	 * f_-prefixed key. These two are read into grayTransferZzbxName and graySmallTzddName, so the
	 * array's contents are defined by position, not by prefix.
	 */
	private static String[] grayInvestKeys = new String[] {
			"gray_small_icon_invest_jjtz",
			"gray_small_icon_invest_xcg",
			"gray_small_icon_invest_zqtz",
			"gray_small_icon_invest_lccp",
			"gray_small_icon_invest_whmm",
			"gray_small_icon_invest_zhgjs",
			"gray_small_icon_invest_dlgjs",
			"gray_small_icon_transfer_zzbx",
			"gray_small_icon_invest_tzzhgl",
			"f_small_tzdd",
			"gray_small_icon_invest_sy",
			"gray_small_icon_invest_zhgjssxjy",
			"gray_small_icon_invest_hjjc",
			"gray_small_icon_invest_zhsp",
			"gray_small_icon_invest_jsh",
			"gray_small_icon_invest_cpgz",
			"gray_small_icon_invest_hqsz",
			"gray_small_icon_invest_zhwh",
			"gray_small_icon_invest_ycj"};
	/**
	 * Seven security keys. In the final map, index 5 (unbinding) is stored under
	 * a_guanlikuaijiezhifu.png and index 6 (ukey amount) under a_shezhiqishiyandun.png. In
	 * imageResIds the two appear in the opposite order from this array.
	 */
	private static String[] graySecurityKeys = new String[]{
			"gray_small_icon_security_xgdlmm",
			"gray_small_icon_security_ylxxsz",
			"gray_small_icon_security_glbdsb",
			"gray_small_icon_weixin",//微信绑定
			"gray_small_icon_yinpindun",//音频盾
			"gray_small_icon_unbinding",//解绑U盾
			"gray_small_icon_ukey_amount_set"
	};
	/**
	 * Ten special-service keys at indices 0 to 9. The f_-prefixed entries at indices 7 and 9 are
	 * read exactly like the gray_ keys, because the JSON lookup uses only the key string.
	 */
	private static String[] graySpecialKeys = new String[] {
			"gray_small_icon_special_ewxfk",//二维码支付
			"gray_small_icon_special_tyqk",//特约取款
			"gray_small_icon_special_dxjrfw",//短信金融服务
			"gray_small_icon_special_ydzf",//移动支付
			"gray_small_icon_special_jjzx",//缴费服务
			"gray_small_icon_special_llcx",//流量售卖
			"gray_small_icon_special_jsq",//速算器
			"f_ctrip",//机票、酒店、专车
			"gray_small_icon_special_xxfwdz",//信息服务定制
			"f_trade"//积分兑换
	};
	/**
	 * Six electronic-account keys at indices 0 to 5. Their drawable ids end up under the
	 * e_ezh*.png lookup names.
	 */
	private static String[] grayEaccountKeys = new String[] {
			"gray_small_icon_eaccount_kaihu",//我要开户
			"gray_small_icon_eaccount_chaxun",//我要查询
			"gray_small_icon_eaccount_guanli",//我要管理
			"gray_small_icon_eaccount_zhuanzhang",//我要转账
			"gray_small_icon_eaccount_uploadidcard",//上传身份证
			"gray_small_icon_eaccount_szmm"//设置密码
	};
	/**
	 * A single-entry array, read only at index 0. Its drawable id is stored under k_kuaidai.png.
	 */
	private static String[] grayLoanKeys = new String[] {"gray_small_icon_loan"};

	/**
	 * Six keys read in index order into the blueWealth*Name fields. Index 1 is the only one whose
	 * id is stored under a lookup string with no .png suffix and no f_ prefix
	 * (big_blue_icon_yhzq). The others go under f_-prefixed .png names.
	 */
	private static String[] blueWealthKeys = new String[] {
			"big_blue_icon_wdcx", "big_blue_icon_yhzq",
			"big_blue_icon_weekend", "big_blue_icon_everyday",
			"myfavor_qghfcz", "myfavor_shop" };
	/**
	 * Four keys at indices 0 to 3, read into the blueMyacc*Name fields. The resulting ids are
	 * stored under f_w_*.png names.
	 */
	private static String[] blueMyaccKeys = new String[]{
			"big_blue_icon_myacc_wdzh",//我的账户
			"big_blue_icon_myacc_xzzh",//新增账户
			"big_blue_icon_myacc_sczh",//删除账户
			"big_blue_icon_myacc_qinqin"//亲亲
	};
	/**
	 * Eighteen keys in an order of their own: whmm is index 1 here but index 4 in grayInvestKeys,
	 * and xcg is index 2 here but index 1 there. loadThemeResources follows this array's order
	 * when filling the blueInvest*Name fields.
	 */
	private static String[] blueInvestKeys = new String[]{
			"big_blue_icon_invest_jjtz",
			"big_blue_icon_invest_whmm",
			"big_blue_icon_invest_xcg",
			"big_blue_icon_invest_zhgjs",
			"big_blue_icon_invest_lccp",
			"big_blue_icon_invest_dlgjs",
			"big_blue_icon_invest_tzzhgl",
			"big_blue_icon_invest_zqtz",
			"big_blue_icon_invest_zhgjssxjy",
			"f_big_tzdd",
			"big_blue_icon_invest_sy",
			"big_blue_icon_invest_hjjc",
			"big_blue_icon_invest_zhsp",
			"big_blue_icon_invest_jsh",
			"big_blue_icon_invest_cpgz",
			"big_blue_icon_invest_hqsz",
			"big_blue_icon_invest_zhwh",
			"big_blue_icon_invest_ycj"
	};
	private static String[] blueCreditKeys = new String[] {
			"big_blue_icon_credit_xyksq",
			"big_blue_icon_credit_sqjdcx",
			"big_blue_icon_credit_xykkk",
			"big_blue_icon_credit_zdfqsq",
			"big_blue_icon_credit_yecx",
			"big_blue_icon_credit_zdcx",
			"big_blue_icon_credit_jfcx",
			"big_blue_icon_credit_zdfqcx",
			"big_blue_icon_credit_rmbhk",
			"big_blue_icon_credit_thhjh",
			"big_blue_icon_credit_ghhk",
			"big_blue_icon_credit_xykgs",
			"big_blue_icon_credit_qxghhk",
			"big_blue_icon_credit_ydhksz",
			"big_blue_icon_credit_yhsh",
			"big_blue_icon_credit_epaycard",
			"big_blue_icon_credit_xjfqsq",
			"big_blue_icon_credit_fqjycx"
	};
	/**
	 * Eighteen transfer keys. Index 8 (the dzh key) fills blueTransferDzhName and index 16 (the
	 * zzbx key) fills blueTransferZzbxName. The QR-code transfer key in grayTransferKeys has no
	 * counterpart in this array.
	 */
	private static String[] blueTransferKeys = new String[]{
			"big_blue_icon_transfer_sjdsjzz",
			"big_blue_icon_transfer_yyyzz",
			"big_blue_icon_transfer_yyzz",
			"big_blue_icon_transfer_gyjk",
			"big_blue_icon_transfer_zdsk",
			"big_blue_icon_transfer_djszz",
			"big_blue_icon_transfer_hqzhq",
			"big_blue_icon_transfer_hqzdq",
			"big_blue_icon_transfer_dzh",
			"big_blue_icon_transfer_xqyzz",
			"big_blue_icon_transfer_ptkhzz",
			"big_blue_icon_transfer_jjkhzz",
			"big_blue_icon_transfer_thzjh",
			"big_blue_icon_transfer_khzjgj",
			"big_blue_icon_transfer_skrmcwh",
			"big_blue_icon_transfer_tzcksz",
			"big_blue_icon_transfer_zzbx",
			"big_blue_icon_transfer_xxykzz"
	};
	/**
	 * Seven keys whose order matches graySecurityKeys position for position, read at indices 0 to
	 * 6.
	 */
	private static String[] blueSecurityKeys = new String[]{
			"big_blue_icon_security_xgdlmm",
			"big_blue_icon_security_ylxxsz",
			"big_blue_icon_security_glbdsb",
			"big_blue_icon_weixin",//微信绑定
			"big_blue_icon_yinpindun",//音频盾
			"big_blue_icon_unbinding",//解绑U盾
			"big_blue_icon_ukey_amount_set"
	};
	/**
	 * Eleven keys at indices 0 to 10. Index 8 (big_blue_icon_tsfw) has no gray counterpart, and
	 * its id is stored under f_tsfw.png.
	 */
	private static String[] blueSpecialKeys = new String[] {//蓝色主题中的特种便民
			"big_blue_icon_special_ydzf",//移动支付
			"big_blue_icon_special_ewxfk",//二维码收/付款
			"big_blue_icon_special_tyqk",//特约取款
			"big_blue_icon_special_dxjrfw",//短信金融服务
			"big_blue_icon_special_jjzx",//缴费服务
			"big_blue_icon_special_llcx",//流量售卖
			"big_blue_icon_special_jsq",//速算器
			"f_f_ctrip",//机票、酒店、专车
			"big_blue_icon_tsfw",//特色服务
			"big_blue_icon_special_xxfwdz",//信息服务定制
			"f_f_trade"
	};
	/**
	 * Index 0 is a shop-favourite key read into blueEaccountShopMyfavName. The six
	 * electronic-account keys follow at indices 1 to 6, one position later than their gray
	 * counterparts.
	 */
	private static String[] blueEaccountKeys = new String[] {
			"ccb_shop_myfav",
			"big_blue_icon_eaccount_kaihu",
			"big_blue_icon_eaccount_chaxun",
			"big_blue_icon_eaccount_guanli",
			"big_blue_icon_eaccount_zhuanzhang",
			"big_blue_icon_eaccount_uploadidcard",
			"big_blue_icon_eaccount_shezhimima"
	};
	private static String[] blueLoanKeys = new String[] {"big_blue_icon_loan"};

	/**
	 * Row index into the themes array, copied from ThemeManager after the file has been read in
	 * each loadThemeResources call. It stays 0 until the first call. If reading the asset fails,
	 * it keeps its earlier value, because that failure happens before it is assigned.
	 */
	private static int themeIndex = 0;// 主题索引

	/**
	 * Maps a lookup string to a drawable id for all theme icons. The map is created once and never
	 * cleared: each loadThemeResources call overwrites entries with the same keys. The two entries
	 * added in the static block survive any later load.
	 */
	private static HashMap<String, Integer> imageResIds = new HashMap<String, Integer>();

	// 一级菜单名 -> 菜单序号key
	private static HashMap<String, String> rootNameToKey = null;

	/**
	 * Root menu keys in the order given by menuseq_list1 through menuseq_list9, null until
	 * loadRootMenus first runs. Duplicate keys are all kept here, although the maps hold one entry
	 * per key.
	 */
	private static ArrayList<String> rootOrder = null;

	/**
	 * Maps a root menu key to the drawable id that DrawerThemeLoader.getDrawableId returned for
	 * that row's imgleft name.
	 */
	private static HashMap<String, Integer> rootIconResIds = null;

	/**
	 * Maps a root menu key to its display label, the inverse of rootNameToKey. With duplicate
	 * keys, the later label wins.
	 */
	private static HashMap<String, String> rootKeyToName = null;

	static {
		// 从themes.json中读出图标名并映射为资源ID
		loadThemeResources();

		// These two entries are added after loadThemeResources returns and outside its try block,
		// so they exist even when the theme load fails. loadThemeResources never writes these two
		// keys, so a reload leaves them as they are.
		imageResIds.put("a_xiugaiyonghuming.png", R.drawable.a_xiugaiyonghuming);
		imageResIds.put("f_a_xiugaiyonghuming.png", R.drawable.f_a_xiugaiyonghuming);
	}

	/**
	 * Rebuilds the four root-menu collections from the theme row selected at call time, parsing
	 * themes.json separately from loadThemeResources. Any exception is logged and swallowed.
	 * Callers can tell success from failure only by the collections' contents.
	 */
	public static void loadRootMenus() {

		Logger.info("init_lvl1_menu");

		try {
			// The three arrays are parallel: position i names the label, the menu key and the
			// left-icon entry of the i-th root item. They must keep the same order and hold at
			// least nine entries for the loop below.
			String[] txtTop = new String[]{
					"txttop_list1", "txttop_list2", "txttop_list3", "txttop_list4", "txttop_list5",
					"txttop_list6", "txttop_list7", "txttop_list8", "txttop_list9"};
			String[] menuSeq = new String[]{ "menuseq_list1", "menuseq_list2", "menuseq_list3", "menuseq_list4",
					"menuseq_list5", "menuseq_list6", "menuseq_list7", "menuseq_list8", "menuseq_list9"};
			String[] imgLeft = new String[]{
					"imgleft_list1", "imgleft_list2", "imgleft_list3","imgleft_list4", "imgleft_list5", "imgleft_list6",
					"imgleft_list7", "imgleft_list8", "imgleft_list9"};

			String content;
			// try-with-resources closes the stream after readStream returns, and also when it
			// throws. The IOException then reaches the outer catch.
			try (InputStream in = CommonUtils.openAsset("themes/themes.json")) {
				content = CommonUtils.readStream(in, null);
			}

			JSONObject jsonObject = new JSONObject(content);
			// The cast requires the "themes" value to be a JSON array. Any other type throws
			// ClassCastException, and a missing key throws JSONException; the outer catch logs
			// both.
			JSONArray cells = (JSONArray) jsonObject.get("themes");

			// Fresh collections are assigned before any row data is read. A failure after this
			// point leaves them non-null but empty or partly filled, and the lazy getters then
			// treat them as loaded and do not call loadRootMenus again.
			rootOrder = new ArrayList<String>();
			rootNameToKey = new HashMap<>();
			rootKeyToName = new HashMap<>();
			rootIconResIds = new HashMap<>();

			// The row comes from the theme id current at this moment. An id outside the array
			// throws JSONException here, leaving the four new collections empty.
			JSONObject row = cells.getJSONObject(ThemeManager.getInstance().getThemeId());
			// Exactly nine entries are read, and a missing key at any index stops the loop there.
			// Example: if the row has txttop_list1 "Home" and menuseq_list1 "m1", rootOrder starts
			// with "m1", rootNameToKey maps "Home" to "m1", and rootKeyToName maps "m1" to "Home".
			for (int i = 0; i < 9; i++) {
				String name = row.getString(txtTop[i]);
				String key = row.getString(menuSeq[i]);

				rootOrder.add(key);
				// If two entries share a label, the later index replaces the earlier mapping here.
				// Both keys remain in rootOrder and in rootKeyToName.
				rootNameToKey.put(name, key);
				rootKeyToName.put(key, name);

				String imgLeftName = row.getString(imgLeft[i]);
				// The root icon id comes from DrawerThemeLoader, not from imageResIds. Root icons
				// therefore do not depend on whether loadThemeResources succeeded.
				int icon = DrawerThemeLoader.getDrawableId(imgLeftName);
				rootIconResIds.put(key, icon);
			}

			// Logs the order and then the label-to-key pairs. HashMap iteration order is
			// unspecified, so the second listing need not follow rootOrder.
			Logger.info("root order:\n");
			for (String rootName : rootOrder) {
				Logger.info(rootName + "");
			}
			Logger.info("root - name:\n");
			for (String key : rootNameToKey.keySet()) {
				Logger.info(key + "=" + rootNameToKey.get(key));
			}

		} catch (Exception e) {
			// Only the exception's string form is logged; the stack trace is not recorded.
			Logger.error(e.toString());
		}
	}

	/**
	 * 根据一级菜单名获取对应的菜单序号key
	 *
	 * @param name 一级菜单名
	 * @return 菜单序号key，name为null时返回null
	 */
	public static String getRootByName(String name) {
		Logger.info("MenuMapping:getRootByName,name=" + name);

		// The lazy load runs before the null check, so even a call with a null name triggers the
		// first loadRootMenus.
		if (rootNameToKey == null) {
			loadRootMenus();
		}

		if (name == null) {
			Logger.info("null name");
			return null;
		}

		// The lookup is an exact string match against the txttop labels as stored in the theme
		// row. A label that is not among the nine gives null.
		return rootNameToKey.get(name);
	}

	/**
	 * Package-private. It returns the list held in the field itself, so changes made by a caller
	 * are seen by every later caller until the next loadRootMenus replaces the list.
	 */
	static ArrayList<String> getRootOrder() {
		if (rootOrder == null) {
			loadRootMenus();
		}
		return rootOrder;
	}

	/**
	 * Uses the same lazy pattern. The returned map is the live instance, which the next
	 * loadRootMenus run replaces with a new one.
	 */
	public static HashMap<String, String> getRootKeyToName() {
		if (rootKeyToName == null) {
			loadRootMenus();
		}
		return rootKeyToName;
	}

	/** 根菜单号 -> 名称 */
	public static HashMap<String, String> getNameMap() {
		// An alias of getRootKeyToName that returns the same map instance.
		return getRootKeyToName();
	}

	/** 根菜单号 -> 图标 */
	public static HashMap<String, Integer> getIconMap() {
		// An alias of getRootIconResIds that returns the same map instance.
		return getRootIconResIds();
	}

	public static HashMap<String, Integer> getRootIconResIds() {
		// Each lazy getter checks only its own field. loadRootMenus assigns all four together, so
		// the first call through any getter fills all four.
		if (rootIconResIds == null) {
			loadRootMenus();
		}
		return rootIconResIds;
	}

	/**
	 * The fields from here on come in pairs. Each *Name field holds the drawable name read from
	 * the theme row. The matching Field is the public R.drawable field with that name, and
	 * getInt(null) on it yields the resource id stored in imageResIds.
	 */
	private static String grayMyaccountName;// 配置文件中"我的账户"对应的图标名
	private static String grayTransferName;// 配置文件中"转账汇款"对应的图标名
	private static String grayCreditName;// 配置文件中"信用卡"对应的图标名
	private static String grayInvestName;// 配置文件中"投资理财"对应的图标名
	private static String graySecurityName;// 配置文件中"安全中心"对应的图标名
	private static String graySpecialName;// 配置文件中"特色服务"对应的图标名
	private static String grayEaccountName;// 配置文件中"电子账户"对应的图标名
	/**
	 * Field handles for the seven small category icons, resolved in the same order as the names
	 * above. Their ids are stored under the JSON key strings themselves.
	 */
	private static Field grayMyaccountResField;
	private static Field grayTransferResField;
	private static Field grayCreditResField;
	private static Field grayInvestResField;
	private static Field graySecurityResField;
	private static Field graySpecialResField;
	private static Field grayEaccountResField;
	// 头部菜单
	private static String graySmallYueWdcxName;// 头部区域第一个图标名
	/**
	 * Filled from graySmallYueKeys[1]. The id is stored under gray_small_icon_yue_yhzq.
	 */
	private static String graySmallYueYhzqName;// 头部区域第二个图标名
	private static Field graySmallYueWdcxResField;
	private static Field graySmallYueYhzqResField;

	/**
	 * Filled from grayIconKeys indices 0 to 6, in declaration order. The ids go under w_*.png
	 * names, except the annuity icon, which is stored under t_annuity.png.
	 */
	private static String grayMyaccWalletName;// 灰色主题我的账户图标
	private static String grayMyaccAddName;// 灰色主题新增账户图标
	private static String grayMyaccRemoveName;// 灰色主题删除账户图标
	private static String grayMyaccTahangName;// 灰色主题他行账户图标
	private static String grayMyaccQinqinName;
	private static String grayInvestAnnuityName;
	private static String grayShebaoName;// 灰色主题社保账户图标
	private static Field grayMyaccWalletRes;// 我的账户资源
	private static Field grayMyaccAddRes;// 新增账户资源
	private static Field grayMyaccRemoveRes;// 删除账户资源
	private static Field grayMyaccTahangRes;// 他行账户资源
	private static Field grayMyaccQinqinRes;// 亲亲资源
	private static Field grayInvestAnnuityRes;
	private static Field grayShebaoRes;// 社保资源

	/**
	 * The transfer name fields are filled from grayTransferKeys indices 0 to 17, and their ids go
	 * under z_*.png lookup names.
	 */
	private static String grayTransferSjdsjzzName;// 灰色主题手机到手机转账
	private static Field grayTransferSjdsjzzRes;// 手机到手机转账资源

	private static String grayTransferYyyzzName;// 灰色主题绕一绕转账
	private static Field grayTransferYyyzzRes;// 绕一绕转账资源
	private static String grayTransferEwmzzName;// 灰色主题二维码转账
	private static Field grayTransferEwmzzRes;// 二维码转账资源
	private static String grayTransferYyzzName;// 灰色主题预约转账
	private static Field grayTransferYyzzRes;// 预约转账资源
	private static String grayTransferGyjkName;// 灰色主题公益捐款
	private static Field grayTransferGyjkRes;// 公益捐款资源
	private static String grayTransferZdskName;// 灰色主题自动收款
	private static Field grayTransferZdskRes;// 自动收款资源
	private static String grayTransferDjszzName;// 灰色主题待接收转账
	private static Field grayTransferDjszzRes;// 待接收转账资源
	private static String grayTransferHqzhqName;// 灰色主题活期转活期
	private static Field grayTransferHqzhqRes;// 活期转活期资源
	private static String grayTransferHqzdqName;// 灰色主题活期转定期
	private static Field grayTransferHqzdqRes;// 活期转定期资源
	private static String grayTransferDqzhqName;// 灰色主题定期转活期
	private static Field grayTransferDqzhqRes;// 定期转活期资源
	private static String grayTransferXqyzzName;// 灰色主题向签约方转账
	private static Field grayTransferXqyzzRes;// 向签约方转账资源
	private static String grayTransferPtkhzzName;// 灰色主题普通跨行转账
	private static Field grayTransferPtkhzzRes;// 普通跨行转账资源
	private static String grayTransferJjkhzzName;// 灰色主题加急跨行转账
	private static Field grayTransferJjkhzzRes;// 加急跨行转账资源
	private static String grayTransferThzjhName;// 灰色主题他行转本行
	private static Field grayTransferThzjhRes;// 他行转本行资源
	private static String grayTransferKhzjgjName;// 灰色主题跨行资金归集
	private static Field grayTransferKhzjgjRes;// 跨行资金归集资源
	private static String grayTransferSkrmcwhName;// 灰色主题收款人名册维护
	private static Field grayTransferSkrmcwhRes;// 收款人名册维护资源
	private static String grayTransferTzckszName;// 灰色主题通知存款设置
	private static Field grayTransferTzckszRes;// 通知存款设置资源
	private static String grayTransferXxykzzName;// 灰色主题向信用卡转账
	private static Field grayTransferXxykzzRes;

	/**
	 * The credit name fields are filled from grayCreditKeys, but not in declaration order. For
	 * example, grayCreditXyksqName, declared near the end, reads index 0.
	 */
	private static String grayCreditYecxName;// 灰色主题余额查询
	private static Field grayCreditYecxRes;// 余额查询资源
	private static String grayCreditZdcxName;// 灰色主题账单查询
	private static Field grayCreditZdcxRes;// 账单查询资源
	private static String grayCreditJfcxName;// 灰色主题积分查询
	private static Field grayCreditJfcxRes;// 积分查询资源
	private static String grayCreditZdfqcxName;// 灰色主题自动分期查询
	private static Field grayCreditZdfqcxRes;// 自动分期查询资源
	private static String grayCreditRmbhkName;// 灰色主题人民币还款
	private static Field grayCreditRmbhkRes;// 人民币还款资源
	private static String grayCreditThhjhName;// 灰色主题他行还本行
	private static Field grayCreditThhjhRes;// 他行还本行资源
	private static String grayCreditGhhkName;// 灰色主题购汇还款
	private static Field grayCreditGhhkRes;// 购汇还款资源
	private static String grayCreditQxghhkName;// 灰色主题取消购汇还款
	private static Field grayCreditQxghhkRes;// 取消购汇还款资源
	private static String grayCreditXykgsName;// 灰色主题信用卡挂失
	private static Field grayCreditXykgsRes;// 信用卡挂失资源
	private static String grayCreditYdhkszName;// 灰色主题约定还款设置
	private static Field grayCreditYdhkszRes;// 约定还款设置资源
	private static String grayCreditYhshName;// 灰色主题优惠商户
	private static Field grayCreditYhshRes;// 优惠商户资源
	private static String grayCreditEpaycardName;// 灰色主题epay卡
	private static Field grayCreditEpaycardRes;// epay卡资源
	private static String grayCreditXykkkName;// 灰色主题信用卡开卡
	private static Field grayCreditXykkkRes;// 信用卡开卡资源
	private static String grayCreditSqjdcxName;// 灰色主题申请进度查询
	private static Field grayCreditSqjdcxRes;// 申请进度查询资源
	private static String grayCreditZdfqsqName;// 灰色主题自动分期申请
	private static Field grayCreditZdfqsqRes;// 自动分期申请资源
	private static String grayCreditXjfqsqName;
	private static Field grayCreditXjfqsqRes;
	private static String grayCreditFqjycxName;
	private static Field grayCreditFqjycxRes;
	private static String grayCreditXyksqName;// 灰色主题信用卡申请
	private static Field grayCreditXyksqRes;// 信用卡申请资源

	/**
	 * The invest name fields are filled from grayInvestKeys indices 0 to 18. Most ids go under
	 * t_*.png names.
	 */
	private static String grayInvestJjtzName;// 灰色主题基金交易
	private static Field grayInvestJjtzRes;// 基金交易资源
	private static String grayInvestXcgName;// 灰色主题新存管
	private static Field grayInvestXcgRes;// 新存管资源
	private static String grayInvestZqtzName;// 灰色主题债券投资
	private static Field grayInvestZqtzRes;// 债券投资资源
	private static String grayInvestLccpName;// 灰色主题理财产品
	private static Field grayInvestLccpRes;// 理财产品资源
	private static String grayInvestWhmmName;// 灰色主题外汇买卖
	private static Field grayInvestWhmmRes;// 外汇买卖资源
	private static String grayInvestZhgjsName;// 灰色主题账户贵金属
	private static Field grayInvestZhgjsRes;// 账户贵金属资源
	private static String grayInvestDlgjsName;// 灰色主题代理贵金属
	private static Field grayInvestDlgjsRes;// 代理贵金属资源
	/**
	 * Filled from grayInvestKeys[7], although the field is named as a transfer field. Its id is
	 * stored under t_zizhubaoxian.png alongside the invest icons.
	 */
	private static String grayTransferZzbxName;// 灰色主题自助保险
	private static Field grayTransferZzbxRes;// 自助保险资源
	private static String grayInvestTzzhglName;// 灰色主题投资账户管理
	private static Field grayInvestTzzhglRes;// 投资账户管理资源
	/**
	 * Filled from grayInvestKeys[9], the f_small_tzdd key. Its id is stored under
	 * touzidingdan.png, which has no letter prefix.
	 */
	private static String graySmallTzddName;// 灰色主题投资定单
	private static Field graySmallTzddRes;// 投资定单
	private static String grayInvestSyName;// 灰色主题实盈理财
	private static Field grayInvestSyRes;// 实盈理财资源
	private static String grayInvestZhgjssxjyName;// 灰色主题账户贵金属闪现交易
	private static Field grayInvestZhgjssxjyRes;// 账户贵金属闪现交易资源
	private static String grayInvestHjjcName;// 灰色主题黄金集存
	private static Field grayInvestHjjcRes;// 黄金集存资源
	private static String grayInvestZhspName;// 灰色主题账户商品交易
	private static Field grayInvestZhspRes;// 账户商品交易资源
	private static String grayInvestJshName;// 灰色主题个人结售汇
	private static Field grayInvestJshRes;// 个人结售汇资源
	private static String grayInvestCpgzName;// 灰色主题产品关注
	private static Field grayInvestCpgzRes;// 产品关注资源
	private static String grayInvestHqszName;// 灰色主题行情设置
	private static Field grayInvestHqszRes;// 行情设置资源
	private static String grayInvestZhwhName;// 灰色主题账户外汇(现汇/现钞)
	private static Field grayInvestZhwhRes;// 账户外汇资源
	private static String grayInvestYcjName;// 灰色主题易存金
	private static Field grayInvestYcjRes;// 易存金资源

	/**
	 * The security name fields are filled from graySecurityKeys indices 0 to 6, and their ids go
	 * under a_*.png names.
	 */
	private static String graySecurityXgdlmmName;// 灰色主题修改登录密码
	private static Field graySecurityXgdlmmRes;// 修改登录密码资源
	private static String graySecurityYlxxszName;// 灰色主题预留信息设置
	private static Field graySecurityYlxxszRes;// 预留信息设置资源
	private static String graySecurityGlbdsbName;// 灰色主题管理绑定设备
	private static Field graySecurityGlbdsbRes;// 管理绑定设备资源
	private static String graySecurityWeixinName;// 灰色主题管理微信
	private static Field graySecurityWeixinRes;// 管理微信资源
	private static String graySecurityYinpindunName;// 灰色主题音频盾
	private static Field graySecurityYinpindunRes;// 音频盾资源
	private static String graySecurityUnbindingName;// 灰色主题解绑U盾账号
	private static Field graySecurityUnbindingRes;// 解绑U盾账号资源
	private static String graySecurityUkeyAmountSetName;// 灰色主题U盾金额设置
	private static Field graySecurityUkeyAmountSetRes;// U盾金额设置资源

	/**
	 * The special-service name fields are filled from graySpecialKeys indices 0 to 9, and their
	 * ids go under f_*.png names.
	 */
	private static String graySpecialEwxfkName;// 灰色主题二维码支付
	private static Field graySpecialEwxfkRes;// 二维码支付资源
	private static String graySpecialTyqkName;// 灰色主题特约取款
	private static Field graySpecialTyqkRes;// 特约取款资源
	private static String graySpecialDxjrfwName;// 灰色主题短信金融服务
	private static Field graySpecialDxjrfwRes;// 短信金融服务资源
	private static String graySpecialYdzfName;// 灰色主题移动支付
	private static Field graySpecialYdzfRes;// 移动支付资源
	private static String graySpecialJjzxName;// 灰色主题缴费中心
	private static Field graySpecialJjzxRes;// 缴费中心资源
	private static String graySpecialLlcxName;// 灰色主题流量售卖
	private static Field graySpecialLlcxRes;// 流量售卖资源
	private static String graySpecialJsqName;// 灰色主题计算器
	private static Field graySpecialJsqRes;// 计算器资源
	private static String graySpecialCtripName;// 灰色主题携程
	private static Field graySpecialCtripRes;// 携程资源
	private static String graySpecialXxfwdzName;// 灰色主题信息服务定制
	private static Field graySpecialXxfwdzRes;// 信息服务定制资源
	private static String graySpecialTradeName;// 灰色主题积分兑换
	private static Field graySpecialTradeRes;// 积分兑换资源

	/**
	 * The electronic-account name fields are filled from grayEaccountKeys indices 0 to 5.
	 */
	private static String grayEaccountKaihuName;// 灰色主题电子账户开户
	private static Field grayEaccountKaihuRes;// 电子账户开户资源
	private static String grayEaccountChaxunName;// 灰色主题电子账户查询
	private static Field grayEaccountChaxunRes;// 电子账户查询资源
	private static String grayEaccountGuanliName;// 灰色主题电子账户管理
	private static Field grayEaccountGuanliRes;// 电子账户管理资源
	private static String grayEaccountZhuanzhangName;// 灰色主题电子账户转账
	private static Field grayEaccountZhuanzhangRes;// 电子账户转账资源
	private static String grayEaccountUploadidcardName;// 灰色主题电子账户上传身份证
	private static Field grayEaccountUploadidcardRes;// 电子账户上传身份证资源
	private static String grayEaccountSzmmName;// 灰色主题电子账户设置密码
	private static Field grayEaccountSzmmRes;// 电子账户设置密码资源

	private static String grayLoanName;// 灰色主题快贷系列
	private static Field grayLoanRes;// 快贷系列资源

	/**
	 * The six blue wealth-area name fields, filled from blueWealthKeys in index order.
	 */
	private static String blueWealthWdcxName;
	private static String blueWealthYhzqName;
	private static String blueWealthWeekendName;
	private static String blueWealthEverydayName;
	private static String blueWealthQghfczName;
	private static String blueWealthShopName;
	private static Field blueWealthWdcxRes;
	private static Field blueWealthYhzqRes;
	private static Field blueWealthWeekendRes;
	private static Field blueWealthEverydayRes;
	private static Field blueWealthQghfczRes;
	private static Field blueWealthShopRes;

	private static String blueMyaccWdzhName;// 蓝色主题我的账户
	private static String blueMyaccXzzhName;// 蓝色主题新增账户
	private static String blueMyaccSczhName;// 蓝色主题删除账户
	private static String blueMyaccQinqinName;// 蓝色主题亲亲
	private static Field blueMyaccWdzhRes;// 我的账户资源
	private static Field blueMyaccXzzhRes;// 新增账户资源
	private static Field blueMyaccSczhRes;// 删除账户资源
	private static Field blueMyaccQinqinRes;// 亲亲资源

	/**
	 * The blue invest name fields are filled in blueInvestKeys order, which differs from the gray
	 * invest order.
	 */
	private static String blueInvestJjtzName;// 蓝色主题基金投资
	private static String blueInvestWhmmName;// 蓝色主题外汇买卖
	private static String blueInvestXcgName;// 蓝色主题新存管
	private static String blueInvestZhgjsName;// 蓝色主题账户贵金属
	private static String blueInvestLccpName;// 蓝色主题理财产品
	private static String blueInvestDlgjsName;// 蓝色主题代理贵金属
	private static String blueInvestTzzhglName;
	private static String blueInvestZqtzName;
	private static String blueInvestZhgjssxjyName;
	private static String blueBigTzddName;
	private static String blueInvestSyName;
	private static String blueInvestHjjcName;// 蓝色主题黄金集存
	private static String blueInvestZhspName;// 蓝色主题账户商品
	private static String blueInvestJshName;// 蓝色主题个人结售汇
	private static String blueInvestCpgzName;// 蓝色主题产品关注
	private static String blueInvestHqszName;// 蓝色主题行情设置
	private static String blueInvestZhwhName;// 蓝色主题账户外汇(现汇/现钞)
	private static String blueInvestYcjName;// 蓝色主题易存金

	private static Field blueInvestSyRes;
	private static Field blueInvestHjjcRes;
	private static Field blueInvestZhspRes;
	private static Field blueInvestJshRes;
	private static Field blueInvestCpgzRes;
	private static Field blueInvestHqszRes;// 行情设置资源
	private static Field blueInvestZhwhRes;// 账户外汇资源
	private static Field blueInvestYcjRes;// 易存金资源

	private static Field blueBigTzddRes;
	private static Field blueInvestZhgjssxjyRes;
	private static Field blueInvestTzzhglRes;
	private static Field blueInvestZqtzRes;
	private static Field blueInvestJjtzRes;// 基金投资资源
	private static Field blueInvestDlgjsRes;
	private static Field blueInvestLccpRes;
	private static Field blueInvestZhgjsRes;// 账户贵金属资源
	private static Field blueInvestXcgRes;// 新存管资源
	private static Field blueInvestWhmmRes;// 外汇买卖资源

	/**
	 * The blue credit name fields are filled from blueCreditKeys. Index 11 is xykgs and index 12
	 * is qxghhk.
	 */
	private static String blueCreditXyksqName;// 蓝色主题信用卡申请
	private static String blueCreditSqjdcxName;// 蓝色主题申请进度查询
	private static String blueCreditXykkkName;// 蓝色主题信用卡开卡
	private static String blueCreditZdfqsqName;// 蓝色主题自动分期申请
	private static String blueCreditYecxName;// 蓝色主题余额查询
	private static String blueCreditZdcxName;// 蓝色主题账单查询
	private static String blueCreditJfcxName;// 蓝色主题积分查询
	private static String blueCreditZdfqcxName;// 蓝色主题自动分期查询
	private static String blueCreditRmbhkName;// 蓝色主题人民币还款
	private static String blueCreditThhjhName;// 蓝色主题他行还本行
	private static String blueCreditGhhkName;// 蓝色主题购汇还款
	private static String blueCreditXykgsName;// 蓝色主题信用卡挂失
	private static String blueCreditQxghhkName;// 蓝色主题取消购汇还款
	private static String blueCreditYdhkszName;// 蓝色主题约定还款设置
	private static String blueCreditYhshName;// 蓝色主题优惠商户
	private static String blueCreditEpaycardName;// 蓝色主题epay卡
	private static String blueCreditXjfqsqName;
	private static String blueCreditFqjycxName;
	private static Field blueCreditXyksqRes;// 信用卡申请资源
	private static Field blueCreditSqjdcxRes;// 申请进度查询资源
	private static Field blueCreditXykkkRes;// 信用卡开卡资源
	private static Field blueCreditZdfqsqRes;// 自动分期申请资源
	private static Field blueCreditYecxRes;// 余额查询资源
	private static Field blueCreditZdcxRes;// 账单查询资源
	private static Field blueCreditJfcxRes;// 积分查询资源
	private static Field blueCreditZdfqcxRes;// 自动分期查询资源
	private static Field blueCreditRmbhkRes;// 人民币还款资源
	private static Field blueCreditThhjhRes;// 他行还本行资源
	private static Field blueCreditGhhkRes;// 购汇还款资源
	private static Field blueCreditXykgsRes;// 信用卡挂失资源
	private static Field blueCreditQxghhkRes;// 取消购汇还款资源
	private static Field blueCreditYdhkszRes;// 约定还款设置资源
	private static Field blueCreditYhshRes;// 优惠商户资源
	private static Field blueCreditEpaycardRes;// epay卡资源
	private static Field blueCreditFqjycxRes;
	private static Field blueCreditXjfqsqRes;

	private static String blueTransferSjdsjzzName;// 蓝色主题手机到手机转账
	private static String blueTransferYyyzzName;// 蓝色主题绕一绕转账
	private static String blueTransferYyzzName;// 蓝色主题预约转账
	private static String blueTransferGyjkName;// 蓝色主题公益捐款
	private static String blueTransferZdskName;// 蓝色主题自动收款
	private static String blueTransferDjszzName;// 蓝色主题待接收转账
	private static String blueTransferHqzhqName;// 蓝色主题活期转活期
	private static String blueTransferHqzdqName;// 蓝色主题活期转定期
	/**
	 * Read from blueTransferKeys[8], the dzh key. Its id is stored under f_z_dzh.png.
	 */
	private static String blueTransferDzhName;// 蓝色主题定期转活期
	private static String blueTransferXqyzzName;// 蓝色主题向签约方转账
	private static String blueTransferPtkhzzName;// 蓝色主题普通跨行转账
	private static String blueTransferJjkhzzName;// 蓝色主题加急跨行转账
	private static String blueTransferThzjhName;// 蓝色主题他行转本行
	private static String blueTransferKhzjgjName;// 蓝色主题跨行资金归集
	private static String blueTransferSkrmcwhName;// 蓝色主题收款人名册维护
	private static String blueTransferTzckszName;// 蓝色主题通知存款设置
	private static String blueTransferZzbxName;// 蓝色主题自助保险
	private static String blueTransferXxykzzName;// 蓝色主题向信用卡转账
	private static Field blueTransferSjdsjzzRes;// 手机到手机转账资源
	private static Field blueTransferYyyzzRes;// 绕一绕转账资源
	private static Field blueTransferYyzzRes;// 预约转账资源
	private static Field blueTransferGyjkRes;// 公益捐款资源
	private static Field blueTransferZdskRes;// 自动收款资源
	private static Field blueTransferDjszzRes;// 待接收转账资源
	private static Field blueTransferHqzhqRes;// 活期转活期资源
	private static Field blueTransferHqzdqRes;// 活期转定期资源
	private static Field blueTransferDzhRes;// 定期转活期资源
	private static Field blueTransferXqyzzRes;// 向签约方转账资源
	private static Field blueTransferPtkhzzRes;// 普通跨行转账资源
	private static Field blueTransferJjkhzzRes;// 加急跨行转账资源
	private static Field blueTransferThzjhRes;// 他行转本行资源
	private static Field blueTransferKhzjgjRes;// 跨行资金归集资源
	private static Field blueTransferSkrmcwhRes;// 收款人名册维护资源
	private static Field blueTransferTzckszRes;// 通知存款设置资源
	private static Field blueTransferZzbxRes;// 自助保险资源
	private static Field blueTransferXxykzzRes;

	/**
	 * The blue security name fields are filled from blueSecurityKeys indices 0 to 6, and their ids
	 * go under f_a_*.png names.
	 */
	private static String blueSecurityXgdlmmName;// 蓝色主题修改登录密码
	private static String blueSecurityYlxxszName;// 蓝色主题预留信息设置
	private static String blueSecurityGlbdsbName;// 蓝色主题管理绑定设备
	private static String blueSecurityWeixinName;// 蓝色主题管理微信
	private static String blueSecurityYinpindunName;// 蓝色主题音频盾
	private static String blueSecurityUnbindingName;// 蓝色主题解绑U盾
	private static String blueSecurityUkeyAmountSetName;
	private static Field blueSecurityXgdlmmRes;// 修改登录密码资源
	private static Field blueSecurityYlxxszRes;// 预留信息设置资源
	private static Field blueSecurityGlbdsbRes;// 管理绑定设备资源
	private static Field blueSecurityWeixinRes;// 管理微信资源
	private static Field blueSecurityYinpindunRes;// 音频盾资源
	private static Field blueSecurityUnbindingRes;// 解绑U盾资源
	private static Field blueSecurityUkeyAmountSetRes;

	/**
	 * The blue special-service name fields are filled from blueSpecialKeys indices 0 to 10.
	 */
	private static String blueSpecialYdzfName;// 蓝色主题移动支付
	private static String blueSpecialEwxfkName;// 蓝色主题二维码消费卡
	private static String blueSpecialTyqkName;// 蓝色主题特约取款
	private static String blueSpecialDxjrfwName;// 蓝色主题短信金融服务
	private static String blueSpecialJjzxName;// 蓝色主题缴费中心
	private static String blueSpecialLlcxName;// 蓝色主题流量售卖
	private static String blueSpecialJsqName;// 蓝色主题计算器
	private static String blueSpecialCtripName;// 蓝色主题携程
	private static String blueSpecialTsfwName;
	private static String blueSpecialXxfwdzName;// 蓝色主题信息服务定制
	private static String blueSpecialTradeName;// 蓝色主题积分兑换
	private static Field blueSpecialYdzfRes;// 移动支付资源
	private static Field blueSpecialEwxfkRes;// 二维码消费卡资源
	private static Field blueSpecialTyqkRes;// 特约取款资源
	private static Field blueSpecialDxjrfwRes;// 短信金融服务资源
	private static Field blueSpecialJjzxRes;// 缴费中心资源
	private static Field blueSpecialLlcxRes;// 流量售卖资源
	private static Field blueSpecialJsqRes;// 计算器资源
	private static Field blueSpecialCtripRes;// 携程资源
	private static Field blueSpecialTsfwRes;
	private static Field blueSpecialXxfwdzRes;// 信息服务定制资源
	private static Field blueSpecialTradeRes;// 积分兑换资源

	/**
	 * The blue electronic-account name fields, with the shop-favourite name at index 0 and the
	 * account names at 1 to 6.
	 */
	private static String blueEaccountShopMyfavName;// 商城收藏
	private static String blueEaccountKaihuName;// 蓝色主题电子账户开户
	private static String blueEaccountChaxunName;// 蓝色主题电子账户查询
	private static String blueEaccountGuanliName;// 蓝色主题电子账户管理
	private static String blueEaccountZhuanzhangName;// 蓝色主题电子账户转账
	private static String blueEaccountUploadidcardName;// 蓝色主题电子账户上传身份证
	private static String blueEaccountShezhimimaName;// 蓝色主题电子账户设置密码
	private static Field blueEaccountShopMyfavRes;// 商城收藏资源
	private static Field blueEaccountKaihuRes;// 电子账户开户资源
	private static Field blueEaccountChaxunRes;// 电子账户查询资源
	private static Field blueEaccountGuanliRes;// 电子账户管理资源
	private static Field blueEaccountZhuanzhangRes;// 电子账户转账资源
	private static Field blueEaccountUploadidcardRes;// 电子账户上传身份证资源
	private static Field blueEaccountShezhimimaRes;// 电子账户设置密码资源

	private static String blueLoanName;// 蓝色主题快贷
	private static Field blueLoanRes;// 快贷资源

	/**
	 * 初始化所有图标：从themes/themes.json中读出当前主题配置的图标名，再通过反射在R.drawable中找到对应的资源ID并保存下来
	 */
	public static void loadThemeResources() {
		// All the work sits in one try block that catches Exception. The first failure (an
		// unreadable asset, bad JSON, a missing key, or a name with no R.drawable field) skips
		// every remaining step. All getString and getField calls come before the first put, so
		// such a failure adds no entries to imageResIds in that call.
		try {
			// 以json文件的形式读出所有的icon名字
			themeJson = readJsonAsset("themes/themes.json");
			// readJsonAsset returns null when the asset cannot be read or parsed. This call then
			// throws NullPointerException, which the catch absorbs before themeIndex is
			// reassigned.
			JSONArray cells = themeJson.getJSONArray("themes");
			// 读取当前主题索引
			themeIndex = ThemeManager.getInstance().getThemeId();

			// 以下加载小图标及头部对应的文件名

			grayMyaccountName = cells.getJSONObject(themeIndex).getString(
					graySmallIconKeys[0]);
			// Every name lookup repeats cells.getJSONObject(themeIndex) on the same row, so an
			// index outside the array throws JSONException at the very first one. getString throws
			// when a key is absent, so the row must define every key from every array.
			grayTransferName = cells.getJSONObject(themeIndex).getString(
					graySmallIconKeys[1]);
			grayCreditName = cells.getJSONObject(themeIndex).getString(
					graySmallIconKeys[2]);
			grayInvestName = cells.getJSONObject(themeIndex).getString(
					graySmallIconKeys[3]);
			graySecurityName = cells.getJSONObject(themeIndex).getString(
					graySmallIconKeys[4]);
			graySpecialName = cells.getJSONObject(themeIndex).getString(
					graySmallIconKeys[5]);
			grayEaccountName = cells.getJSONObject(themeIndex).getString(
					graySmallIconKeys[6]);
			// 头部区域提取的key和name
			graySmallYueWdcxName = cells.getJSONObject(themeIndex).getString(
					graySmallYueKeys[0]);
			// The header-area names come from graySmallYueKeys[0] and [1]. Their ids are stored
			// under the same two key strings.
			graySmallYueYhzqName = cells.getJSONObject(themeIndex).getString(
					graySmallYueKeys[1]);

			// 获取我的账户图标名称
			grayMyaccWalletName = cells.getJSONObject(themeIndex).getString(
					grayIconKeys[0]);
			// 获取新增账户图标
			grayMyaccAddName = cells.getJSONObject(themeIndex).getString(
					grayIconKeys[1]);
			// 获取删除账户图标名称
			grayMyaccRemoveName = cells.getJSONObject(themeIndex).getString(
					grayIconKeys[2]);
			// 获取他行账户图标名称
			grayMyaccTahangName = cells.getJSONObject(themeIndex).getString(
					grayIconKeys[3]);

			// 获取亲亲图标名称
			grayMyaccQinqinName = cells.getJSONObject(themeIndex).getString(
					grayIconKeys[4]);

			// grayIconKeys index 5 is an invest-prefixed annuity key and index 6 is the w_shebaozh
			// key. Both count as my-account icons here only because of their position in that
			// array.
			grayInvestAnnuityName = cells.getJSONObject(themeIndex).getString(
					grayIconKeys[5]);
			grayShebaoName = cells.getJSONObject(themeIndex).getString(
					grayIconKeys[6]);

			// 转账汇款二级菜单图片名字
			grayTransferSjdsjzzName = cells.getJSONObject(themeIndex)
					.getString(grayTransferKeys[0]);
			// grayTransferKeys index i fills the i-th transfer field in the order they are read
			// here, up to index 17 for the credit-card transfer icon.
			grayTransferYyyzzName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[1]);
			grayTransferEwmzzName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[2]);
			grayTransferYyzzName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[3]);
			grayTransferGyjkName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[4]);
			grayTransferZdskName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[5]);
			grayTransferDjszzName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[6]);
			grayTransferHqzhqName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[7]);
			grayTransferHqzdqName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[8]);
			grayTransferDqzhqName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[9]);
			grayTransferXqyzzName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[10]);
			grayTransferPtkhzzName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[11]);
			grayTransferJjkhzzName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[12]);
			grayTransferThzjhName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[13]);
			grayTransferKhzjgjName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[14]);
			grayTransferSkrmcwhName = cells.getJSONObject(themeIndex)
					.getString(grayTransferKeys[15]);
			grayTransferTzckszName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[16]);
			grayTransferXxykzzName = cells.getJSONObject(themeIndex).getString(
					grayTransferKeys[17]);

			// 信用卡二级菜单名字
			grayCreditXyksqName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[0]);
			// Credit names are read at indices 0 to 17. Index 11 fills the
			// cancel-exchange-repayment field and index 12 the card-loss field, matching
			// grayCreditKeys.
			grayCreditSqjdcxName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[1]);
			grayCreditXykkkName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[2]);
			grayCreditZdfqsqName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[3]);
			grayCreditYecxName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[4]);
			grayCreditZdcxName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[5]);
			grayCreditJfcxName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[6]);
			grayCreditZdfqcxName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[7]);
			grayCreditRmbhkName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[8]);
			grayCreditThhjhName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[9]);
			grayCreditGhhkName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[10]);
			grayCreditQxghhkName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[11]);
			grayCreditXykgsName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[12]);
			grayCreditYdhkszName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[13]);
			grayCreditYhshName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[14]);
			grayCreditEpaycardName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[15]);
			grayCreditXjfqsqName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[16]);
			grayCreditFqjycxName = cells.getJSONObject(themeIndex).getString(
					grayCreditKeys[17]);

			// 投资理财二级菜单对应的图标名称
			grayInvestJjtzName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[0]);
			// Invest names are read in grayInvestKeys order. This is not the declaration order of
			// the fields above.
			grayInvestXcgName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[1]);
			grayInvestZqtzName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[2]);
			grayInvestLccpName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[3]);
			grayInvestWhmmName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[4]);
			grayInvestZhgjsName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[5]);
			grayInvestDlgjsName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[6]);

			// Index 7 of the invest keys fills a transfer-named field, and index 9 fills
			// graySmallTzddName, so the numbering here must stay in step with grayInvestKeys.
			grayTransferZzbxName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[7]);
			grayInvestTzzhglName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[8]);
			graySmallTzddName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[9]);
			grayInvestSyName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[10]);
			grayInvestZhgjssxjyName = cells.getJSONObject(themeIndex)
					.getString(grayInvestKeys[11]);
			grayInvestHjjcName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[12]);
			grayInvestZhspName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[13]);
			grayInvestJshName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[14]);
			grayInvestCpgzName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[15]);
			grayInvestHqszName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[16]);
			grayInvestZhwhName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[17]);
			grayInvestYcjName = cells.getJSONObject(themeIndex).getString(
					grayInvestKeys[18]);

			// 安全中心二级菜单对应的图标名称
			graySecurityXgdlmmName = cells.getJSONObject(themeIndex).getString(
					graySecurityKeys[0]);
			// Security names are read at indices 0 to 6 of graySecurityKeys.
			graySecurityYlxxszName = cells.getJSONObject(themeIndex).getString(
					graySecurityKeys[1]);
			graySecurityGlbdsbName = cells.getJSONObject(themeIndex).getString(
					graySecurityKeys[2]);
			graySecurityWeixinName = cells.getJSONObject(themeIndex).getString(
					graySecurityKeys[3]);
			graySecurityYinpindunName = cells.getJSONObject(themeIndex)
					.getString(graySecurityKeys[4]);
			graySecurityUnbindingName = cells.getJSONObject(themeIndex)
					.getString(graySecurityKeys[5]);
			graySecurityUkeyAmountSetName = cells.getJSONObject(themeIndex)
					.getString(graySecurityKeys[6]);

			// 特色服务二级菜单对应的图标名称
			graySpecialEwxfkName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[0]);
			// Special-service names are read at indices 0 to 9. Index 7 and index 9 are the two
			// f_-prefixed keys.
			graySpecialTyqkName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[1]);
			graySpecialDxjrfwName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[2]);
			graySpecialYdzfName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[3]);
			graySpecialJjzxName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[4]);
			graySpecialLlcxName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[5]);
			graySpecialJsqName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[6]);
			graySpecialCtripName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[7]);
			graySpecialXxfwdzName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[8]);
			graySpecialTradeName = cells.getJSONObject(themeIndex).getString(
					graySpecialKeys[9]);

			// 电子账户二级菜单对应的图标名称
			grayEaccountKaihuName = cells.getJSONObject(themeIndex).getString(
					grayEaccountKeys[0]);
			// Electronic-account names are read at indices 0 to 5.
			grayEaccountChaxunName = cells.getJSONObject(themeIndex).getString(
					grayEaccountKeys[1]);
			grayEaccountGuanliName = cells.getJSONObject(themeIndex).getString(
					grayEaccountKeys[2]);
			grayEaccountZhuanzhangName = cells.getJSONObject(themeIndex)
					.getString(grayEaccountKeys[3]);
			grayEaccountUploadidcardName = cells.getJSONObject(themeIndex)
					.getString(grayEaccountKeys[4]);
			grayEaccountSzmmName = cells.getJSONObject(themeIndex).getString(
					grayEaccountKeys[5]);

			// 快贷的模块对应的图标
			grayLoanName = cells.getJSONObject(themeIndex).getString(
					grayLoanKeys[0]);

			// 我的
			blueWealthWdcxName = cells.getJSONObject(themeIndex).getString(
					blueWealthKeys[0]);
			// The blue wealth names come from blueWealthKeys indices 0 to 5, in order.
			blueWealthYhzqName = cells.getJSONObject(themeIndex).getString(
					blueWealthKeys[1]);
			blueWealthWeekendName = cells.getJSONObject(themeIndex).getString(
					blueWealthKeys[2]);
			blueWealthEverydayName = cells.getJSONObject(themeIndex).getString(
					blueWealthKeys[3]);
			blueWealthQghfczName = cells.getJSONObject(themeIndex).getString(
					blueWealthKeys[4]);
			blueWealthShopName = cells.getJSONObject(themeIndex).getString(
					blueWealthKeys[5]);

			// 我的账户二级菜单位置
			blueMyaccWdzhName = cells.getJSONObject(themeIndex).getString(
					blueMyaccKeys[0]);//我的账户
			// blueMyaccKeys indices 1 to 3 follow here. blueMyaccKeys has four entries, so index 3
			// is the last.
			blueMyaccXzzhName = cells.getJSONObject(themeIndex).getString(
					blueMyaccKeys[1]);//新增账户
			blueMyaccSczhName = cells.getJSONObject(themeIndex).getString(
					blueMyaccKeys[2]);//删除账户
			blueMyaccQinqinName = cells.getJSONObject(themeIndex).getString(
					blueMyaccKeys[3]);

			// Blue invest names follow blueInvestKeys order: jjtz, whmm, xcg, zhgjs, lccp, dlgjs,
			// then tzzhgl from index 6.
			blueInvestJjtzName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[0]);
			blueInvestWhmmName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[1]);
			blueInvestXcgName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[2]);
			blueInvestZhgjsName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[3]);
			blueInvestLccpName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[4]);
			blueInvestDlgjsName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[5]);

			blueInvestTzzhglName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[6]);
			blueInvestZqtzName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[7]);
			blueInvestZhgjssxjyName = cells.getJSONObject(themeIndex)
					.getString(blueInvestKeys[8]);
			// Index 9 of blueInvestKeys is the f_big_tzdd key. Its id is later stored under
			// f_touzidingdan.png.
			blueBigTzddName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[9]);
			blueInvestSyName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[10]);
			blueInvestHjjcName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[11]);
			blueInvestZhspName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[12]);
			blueInvestJshName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[13]);
			blueInvestCpgzName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[14]);
			blueInvestHqszName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[15]);
			blueInvestZhwhName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[16]);
			blueInvestYcjName = cells.getJSONObject(themeIndex).getString(
					blueInvestKeys[17]);

			// 信用卡
			blueCreditXyksqName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[0]);
			// Blue credit names are read at indices 0 to 17. Index 11 is the card-loss key, and
			// index 12 is the cancel-exchange-repayment key.
			blueCreditSqjdcxName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[1]);
			blueCreditXykkkName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[2]);
			blueCreditZdfqsqName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[3]);
			blueCreditYecxName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[4]);
			blueCreditZdcxName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[5]);
			blueCreditJfcxName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[6]);
			blueCreditZdfqcxName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[7]);
			blueCreditRmbhkName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[8]);
			blueCreditThhjhName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[9]);
			blueCreditGhhkName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[10]);
			blueCreditXykgsName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[11]);
			blueCreditQxghhkName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[12]);
			blueCreditYdhkszName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[13]);
			blueCreditYhshName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[14]);
			blueCreditEpaycardName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[15]);
			blueCreditXjfqsqName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[16]);
			blueCreditFqjycxName = cells.getJSONObject(themeIndex).getString(
					blueCreditKeys[17]);

			// 转账汇款
			blueTransferSjdsjzzName = cells.getJSONObject(themeIndex)
					.getString(blueTransferKeys[0]);
			// Blue transfer names are read at indices 0 to 17. No QR-transfer name is read for the
			// blue set.
			blueTransferYyyzzName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[1]);
			blueTransferYyzzName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[2]);
			blueTransferGyjkName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[3]);
			blueTransferZdskName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[4]);
			blueTransferDjszzName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[5]);
			blueTransferHqzhqName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[6]);
			blueTransferHqzdqName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[7]);
			blueTransferDzhName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[8]);
			blueTransferXqyzzName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[9]);
			blueTransferPtkhzzName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[10]);
			blueTransferJjkhzzName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[11]);
			blueTransferThzjhName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[12]);
			blueTransferKhzjgjName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[13]);
			blueTransferSkrmcwhName = cells.getJSONObject(themeIndex)
					.getString(blueTransferKeys[14]);
			blueTransferTzckszName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[15]);
			blueTransferZzbxName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[16]);
			blueTransferXxykzzName = cells.getJSONObject(themeIndex).getString(
					blueTransferKeys[17]);

			// 安全中心
			blueSecurityXgdlmmName = cells.getJSONObject(themeIndex).getString(
					blueSecurityKeys[0]);
			// Blue security names are read at indices 0 to 6, in the same order as the gray set.
			blueSecurityYlxxszName = cells.getJSONObject(themeIndex).getString(
					blueSecurityKeys[1]);
			blueSecurityGlbdsbName = cells.getJSONObject(themeIndex).getString(
					blueSecurityKeys[2]);
			blueSecurityWeixinName = cells.getJSONObject(themeIndex).getString(
					blueSecurityKeys[3]);
			blueSecurityYinpindunName = cells.getJSONObject(themeIndex)
					.getString(blueSecurityKeys[4]);
			blueSecurityUnbindingName = cells.getJSONObject(themeIndex)
					.getString(blueSecurityKeys[5]);
			blueSecurityUkeyAmountSetName = cells.getJSONObject(themeIndex)
					.getString(blueSecurityKeys[6]);

			// 特种便民
			blueSpecialYdzfName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[0]);
			// Blue special names are read at indices 0 to 10. Index 8 fills blueSpecialTsfwName,
			// which has no gray counterpart.
			blueSpecialEwxfkName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[1]);
			blueSpecialTyqkName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[2]);
			blueSpecialDxjrfwName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[3]);
			blueSpecialJjzxName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[4]);
			blueSpecialLlcxName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[5]);
			blueSpecialJsqName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[6]);
			blueSpecialCtripName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[7]);
			blueSpecialTsfwName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[8]);
			blueSpecialXxfwdzName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[9]);
			blueSpecialTradeName = cells.getJSONObject(themeIndex).getString(
					blueSpecialKeys[10]);

			// 电子账户
			blueEaccountShopMyfavName = cells.getJSONObject(themeIndex)
					.getString(blueEaccountKeys[0]);
			// Blue electronic-account names are read at indices 1 to 6, after the shop-favourite
			// name at index 0.
			blueEaccountKaihuName = cells.getJSONObject(themeIndex).getString(
					blueEaccountKeys[1]);
			blueEaccountChaxunName = cells.getJSONObject(themeIndex).getString(
					blueEaccountKeys[2]);
			blueEaccountGuanliName = cells.getJSONObject(themeIndex).getString(
					blueEaccountKeys[3]);
			blueEaccountZhuanzhangName = cells.getJSONObject(themeIndex)
					.getString(blueEaccountKeys[4]);
			blueEaccountUploadidcardName = cells.getJSONObject(themeIndex)
					.getString(blueEaccountKeys[5]);
			blueEaccountShezhimimaName = cells.getJSONObject(themeIndex)
					.getString(blueEaccountKeys[6]);

			// 快贷
			blueLoanName = cells.getJSONObject(themeIndex).getString(
					blueLoanKeys[0]);

			// 根据图标名反射获取drawable资源字段
			grayMyaccountResField = R.drawable.class.getField(grayMyaccountName);
			// Class.getField finds only public fields and throws NoSuchFieldException when a theme
			// names a drawable absent from R.drawable. For example, a JSON value "icon_x" needs a
			// drawable resource named icon_x. The first such miss ends the load before any put.
			grayTransferResField = R.drawable.class.getField(grayTransferName);
			Log.e("ljf_2", grayTransferResField + "");
			grayCreditResField = R.drawable.class.getField(grayCreditName);
			grayInvestResField = R.drawable.class.getField(grayInvestName);
			graySecurityResField = R.drawable.class.getField(graySecurityName);
			graySpecialResField = R.drawable.class.getField(graySpecialName);
			grayEaccountResField = R.drawable.class.getField(grayEaccountName);
			// 头部区域提取的key和name
			graySmallYueWdcxResField = R.drawable.class.getField(graySmallYueWdcxName);
			graySmallYueYhzqResField = R.drawable.class.getField(graySmallYueYhzqName);

			// Resolves the seven my-account names. The order here does not affect the result,
			// because each name is paired with its own Field variable.
			grayMyaccWalletRes = R.drawable.class.getField(grayMyaccWalletName);
			grayMyaccAddRes = R.drawable.class.getField(grayMyaccAddName);
			grayMyaccRemoveRes = R.drawable.class.getField(grayMyaccRemoveName);
			grayMyaccTahangRes = R.drawable.class.getField(grayMyaccTahangName);
			grayMyaccQinqinRes = R.drawable.class.getField(grayMyaccQinqinName);
			grayInvestAnnuityRes = R.drawable.class.getField(grayInvestAnnuityName);
			grayShebaoRes = R.drawable.class.getField(grayShebaoName);
			// The eighteen gray transfer Field lookups.
			grayTransferSjdsjzzRes = R.drawable.class
					.getField(grayTransferSjdsjzzName);
			grayTransferYyyzzRes = R.drawable.class
					.getField(grayTransferYyyzzName);
			grayTransferEwmzzRes = R.drawable.class
					.getField(grayTransferEwmzzName);
			grayTransferYyzzRes = R.drawable.class
					.getField(grayTransferYyzzName);
			grayTransferGyjkRes = R.drawable.class
					.getField(grayTransferGyjkName);
			grayTransferZdskRes = R.drawable.class
					.getField(grayTransferZdskName);
			grayTransferDjszzRes = R.drawable.class
					.getField(grayTransferDjszzName);
			grayTransferHqzhqRes = R.drawable.class
					.getField(grayTransferHqzhqName);
			grayTransferHqzdqRes = R.drawable.class
					.getField(grayTransferHqzdqName);
			grayTransferDqzhqRes = R.drawable.class
					.getField(grayTransferDqzhqName);
			grayTransferXqyzzRes = R.drawable.class
					.getField(grayTransferXqyzzName);
			grayTransferPtkhzzRes = R.drawable.class
					.getField(grayTransferPtkhzzName);
			grayTransferJjkhzzRes = R.drawable.class
					.getField(grayTransferJjkhzzName);
			grayTransferThzjhRes = R.drawable.class
					.getField(grayTransferThzjhName);
			grayTransferKhzjgjRes = R.drawable.class
					.getField(grayTransferKhzjgjName);
			grayTransferSkrmcwhRes = R.drawable.class
					.getField(grayTransferSkrmcwhName);
			grayTransferTzckszRes = R.drawable.class
					.getField(grayTransferTzckszName);
			grayTransferXxykzzRes = R.drawable.class
					.getField(grayTransferXxykzzName);
			// The eighteen gray credit Field lookups.
			grayCreditXyksqRes = R.drawable.class.getField(grayCreditXyksqName);
			grayCreditSqjdcxRes = R.drawable.class
					.getField(grayCreditSqjdcxName);
			grayCreditXykkkRes = R.drawable.class.getField(grayCreditXykkkName);
			grayCreditZdfqsqRes = R.drawable.class
					.getField(grayCreditZdfqsqName);
			grayCreditYecxRes = R.drawable.class.getField(grayCreditYecxName);
			grayCreditZdcxRes = R.drawable.class.getField(grayCreditZdcxName);
			grayCreditJfcxRes = R.drawable.class.getField(grayCreditJfcxName);
			grayCreditZdfqcxRes = R.drawable.class
					.getField(grayCreditZdfqcxName);
			grayCreditRmbhkRes = R.drawable.class.getField(grayCreditRmbhkName);
			grayCreditThhjhRes = R.drawable.class.getField(grayCreditThhjhName);
			grayCreditGhhkRes = R.drawable.class.getField(grayCreditGhhkName);
			grayCreditQxghhkRes = R.drawable.class
					.getField(grayCreditQxghhkName);
			grayCreditXykgsRes = R.drawable.class.getField(grayCreditXykgsName);
			grayCreditYdhkszRes = R.drawable.class
					.getField(grayCreditYdhkszName);
			grayCreditYhshRes = R.drawable.class.getField(grayCreditYhshName);
			grayCreditEpaycardRes = R.drawable.class
					.getField(grayCreditEpaycardName);
			grayCreditXjfqsqRes = R.drawable.class
					.getField(grayCreditXjfqsqName);
			grayCreditFqjycxRes = R.drawable.class
					.getField(grayCreditFqjycxName);
			// The gray invest Field lookups. These include the transfer-named zzbx field and
			// graySmallTzddRes.
			grayInvestJjtzRes = R.drawable.class.getField(grayInvestJjtzName);
			grayInvestXcgRes = R.drawable.class.getField(grayInvestXcgName);
			grayInvestZqtzRes = R.drawable.class.getField(grayInvestZqtzName);
			grayInvestLccpRes = R.drawable.class.getField(grayInvestLccpName);
			grayInvestWhmmRes = R.drawable.class.getField(grayInvestWhmmName);
			grayInvestZhgjsRes = R.drawable.class.getField(grayInvestZhgjsName);
			grayInvestDlgjsRes = R.drawable.class.getField(grayInvestDlgjsName);
			grayTransferZzbxRes = R.drawable.class
					.getField(grayTransferZzbxName);
			grayInvestTzzhglRes = R.drawable.class
					.getField(grayInvestTzzhglName);
			graySmallTzddRes = R.drawable.class
					.getField(graySmallTzddName);
			grayInvestSyRes = R.drawable.class.getField(grayInvestSyName);
			grayInvestZhgjssxjyRes = R.drawable.class
					.getField(grayInvestZhgjssxjyName);
			grayInvestHjjcRes = R.drawable.class.getField(grayInvestHjjcName);
			grayInvestZhspRes = R.drawable.class.getField(grayInvestZhspName);
			grayInvestJshRes = R.drawable.class.getField(grayInvestJshName);
			grayInvestCpgzRes = R.drawable.class.getField(grayInvestCpgzName);
			grayInvestHqszRes = R.drawable.class.getField(grayInvestHqszName);
			grayInvestZhwhRes = R.drawable.class.getField(grayInvestZhwhName);
			grayInvestYcjRes = R.drawable.class.getField(grayInvestYcjName);
			// The seven gray security Field lookups.
			graySecurityXgdlmmRes = R.drawable.class
					.getField(graySecurityXgdlmmName);
			graySecurityYlxxszRes = R.drawable.class
					.getField(graySecurityYlxxszName);
			graySecurityGlbdsbRes = R.drawable.class
					.getField(graySecurityGlbdsbName);
			graySecurityWeixinRes = R.drawable.class
					.getField(graySecurityWeixinName);
			graySecurityYinpindunRes = R.drawable.class
					.getField(graySecurityYinpindunName);
			graySecurityUnbindingRes = R.drawable.class
					.getField(graySecurityUnbindingName);
			graySecurityUkeyAmountSetRes = R.drawable.class
					.getField(graySecurityUkeyAmountSetName);
			// The ten gray special-service Field lookups.
			graySpecialEwxfkRes = R.drawable.class
					.getField(graySpecialEwxfkName);
			graySpecialTyqkRes = R.drawable.class
					.getField(graySpecialTyqkName);
			graySpecialDxjrfwRes = R.drawable.class
					.getField(graySpecialDxjrfwName);
			graySpecialYdzfRes = R.drawable.class
					.getField(graySpecialYdzfName);
			graySpecialJjzxRes = R.drawable.class
					.getField(graySpecialJjzxName);
			graySpecialLlcxRes = R.drawable.class
					.getField(graySpecialLlcxName);
			graySpecialJsqRes = R.drawable.class.getField(graySpecialJsqName);
			graySpecialCtripRes = R.drawable.class
					.getField(graySpecialCtripName);
			graySpecialXxfwdzRes = R.drawable.class
					.getField(graySpecialXxfwdzName);
			graySpecialTradeRes = R.drawable.class
					.getField(graySpecialTradeName);
			// The six gray electronic-account Field lookups, followed by the loan icon.
			grayEaccountKaihuRes = R.drawable.class
					.getField(grayEaccountKaihuName);
			grayEaccountChaxunRes = R.drawable.class
					.getField(grayEaccountChaxunName);
			grayEaccountGuanliRes = R.drawable.class
					.getField(grayEaccountGuanliName);
			grayEaccountZhuanzhangRes = R.drawable.class
					.getField(grayEaccountZhuanzhangName);
			grayEaccountUploadidcardRes = R.drawable.class
					.getField(grayEaccountUploadidcardName);
			grayEaccountSzmmRes = R.drawable.class
					.getField(grayEaccountSzmmName);
			grayLoanRes = R.drawable.class.getField(grayLoanName);
			// 我的
			blueWealthWdcxRes = R.drawable.class.getField(blueWealthWdcxName);
			// The six blue wealth-area Field lookups.
			blueWealthYhzqRes = R.drawable.class.getField(blueWealthYhzqName);
			blueWealthWeekendRes = R.drawable.class
					.getField(blueWealthWeekendName);
			blueWealthEverydayRes = R.drawable.class
					.getField(blueWealthEverydayName);
			blueWealthQghfczRes = R.drawable.class
					.getField(blueWealthQghfczName);
			blueWealthShopRes = R.drawable.class.getField(blueWealthShopName);

			// 我的账户
			blueMyaccWdzhRes = R.drawable.class.getField(blueMyaccWdzhName);
			// The four blue my-account Field lookups.
			blueMyaccXzzhRes = R.drawable.class.getField(blueMyaccXzzhName);
			blueMyaccSczhRes = R.drawable.class.getField(blueMyaccSczhName);
			blueMyaccQinqinRes = R.drawable.class.getField(blueMyaccQinqinName);

			// The eighteen blue invest Field lookups.
			blueInvestJjtzRes = R.drawable.class.getField(blueInvestJjtzName);
			blueInvestWhmmRes = R.drawable.class.getField(blueInvestWhmmName);
			blueInvestXcgRes = R.drawable.class.getField(blueInvestXcgName);
			blueInvestZhgjsRes = R.drawable.class.getField(blueInvestZhgjsName);
			blueInvestLccpRes = R.drawable.class.getField(blueInvestLccpName);
			blueInvestDlgjsRes = R.drawable.class.getField(blueInvestDlgjsName);
			blueInvestTzzhglRes = R.drawable.class
					.getField(blueInvestTzzhglName);
			blueInvestZqtzRes = R.drawable.class.getField(blueInvestZqtzName);
			blueInvestZhgjssxjyRes = R.drawable.class
					.getField(blueInvestZhgjssxjyName);
			blueBigTzddRes = R.drawable.class.getField(blueBigTzddName);
			blueInvestSyRes = R.drawable.class.getField(blueInvestSyName);
			blueInvestHjjcRes = R.drawable.class.getField(blueInvestHjjcName);
			blueInvestZhspRes = R.drawable.class.getField(blueInvestZhspName);
			blueInvestJshRes = R.drawable.class.getField(blueInvestJshName);
			blueInvestCpgzRes = R.drawable.class.getField(blueInvestCpgzName);

			blueInvestHqszRes = R.drawable.class.getField(blueInvestHqszName);
			blueInvestZhwhRes = R.drawable.class.getField(blueInvestZhwhName);
			blueInvestYcjRes = R.drawable.class.getField(blueInvestYcjName);

			// The eighteen blue credit Field lookups.
			blueCreditXyksqRes = R.drawable.class.getField(blueCreditXyksqName);
			blueCreditSqjdcxRes = R.drawable.class
					.getField(blueCreditSqjdcxName);
			blueCreditXykkkRes = R.drawable.class.getField(blueCreditXykkkName);
			blueCreditZdfqsqRes = R.drawable.class
					.getField(blueCreditZdfqsqName);
			blueCreditYecxRes = R.drawable.class.getField(blueCreditYecxName);
			blueCreditZdcxRes = R.drawable.class.getField(blueCreditZdcxName);
			blueCreditJfcxRes = R.drawable.class.getField(blueCreditJfcxName);
			blueCreditZdfqcxRes = R.drawable.class
					.getField(blueCreditZdfqcxName);
			blueCreditRmbhkRes = R.drawable.class.getField(blueCreditRmbhkName);
			blueCreditThhjhRes = R.drawable.class.getField(blueCreditThhjhName);
			blueCreditGhhkRes = R.drawable.class.getField(blueCreditGhhkName);
			blueCreditXykgsRes = R.drawable.class.getField(blueCreditXykgsName);
			blueCreditQxghhkRes = R.drawable.class
					.getField(blueCreditQxghhkName);
			blueCreditYdhkszRes = R.drawable.class
					.getField(blueCreditYdhkszName);
			blueCreditYhshRes = R.drawable.class.getField(blueCreditYhshName);
			blueCreditEpaycardRes = R.drawable.class
					.getField(blueCreditEpaycardName);
			blueCreditXjfqsqRes = R.drawable.class
					.getField(blueCreditXjfqsqName);
			blueCreditFqjycxRes = R.drawable.class
					.getField(blueCreditFqjycxName);

			// The eighteen blue transfer Field lookups.
			blueTransferSjdsjzzRes = R.drawable.class
					.getField(blueTransferSjdsjzzName);
			blueTransferYyyzzRes = R.drawable.class
					.getField(blueTransferYyyzzName);
			blueTransferYyzzRes = R.drawable.class
					.getField(blueTransferYyzzName);
			blueTransferGyjkRes = R.drawable.class
					.getField(blueTransferGyjkName);
			blueTransferZdskRes = R.drawable.class
					.getField(blueTransferZdskName);
			blueTransferDjszzRes = R.drawable.class
					.getField(blueTransferDjszzName);
			blueTransferHqzhqRes = R.drawable.class
					.getField(blueTransferHqzhqName);
			blueTransferHqzdqRes = R.drawable.class
					.getField(blueTransferHqzdqName);
			blueTransferDzhRes = R.drawable.class
					.getField(blueTransferDzhName);
			blueTransferXqyzzRes = R.drawable.class
					.getField(blueTransferXqyzzName);
			blueTransferPtkhzzRes = R.drawable.class
					.getField(blueTransferPtkhzzName);
			blueTransferJjkhzzRes = R.drawable.class
					.getField(blueTransferJjkhzzName);
			blueTransferThzjhRes = R.drawable.class
					.getField(blueTransferThzjhName);
			blueTransferKhzjgjRes = R.drawable.class
					.getField(blueTransferKhzjgjName);
			blueTransferSkrmcwhRes = R.drawable.class
					.getField(blueTransferSkrmcwhName);
			blueTransferTzckszRes = R.drawable.class
					.getField(blueTransferTzckszName);
			blueTransferZzbxRes = R.drawable.class
					.getField(blueTransferZzbxName);
			blueTransferXxykzzRes = R.drawable.class
					.getField(blueTransferXxykzzName);

			// The seven blue security Field lookups.
			blueSecurityXgdlmmRes = R.drawable.class
					.getField(blueSecurityXgdlmmName);
			blueSecurityYlxxszRes = R.drawable.class
					.getField(blueSecurityYlxxszName);
			blueSecurityGlbdsbRes = R.drawable.class
					.getField(blueSecurityGlbdsbName);
			blueSecurityWeixinRes = R.drawable.class
					.getField(blueSecurityWeixinName);
			blueSecurityYinpindunRes = R.drawable.class
					.getField(blueSecurityYinpindunName);
			blueSecurityUnbindingRes = R.drawable.class
					.getField(blueSecurityUnbindingName);
			blueSecurityUkeyAmountSetRes = R.drawable.class
					.getField(blueSecurityUkeyAmountSetName);

			// The eleven blue special-service Field lookups, including tsfw.
			blueSpecialYdzfRes = R.drawable.class
					.getField(blueSpecialYdzfName);
			blueSpecialEwxfkRes = R.drawable.class
					.getField(blueSpecialEwxfkName);
			blueSpecialTyqkRes = R.drawable.class
					.getField(blueSpecialTyqkName);
			blueSpecialDxjrfwRes = R.drawable.class
					.getField(blueSpecialDxjrfwName);
			blueSpecialJjzxRes = R.drawable.class
					.getField(blueSpecialJjzxName);
			blueSpecialLlcxRes = R.drawable.class
					.getField(blueSpecialLlcxName);
			blueSpecialJsqRes = R.drawable.class.getField(blueSpecialJsqName);
			blueSpecialCtripRes = R.drawable.class
					.getField(blueSpecialCtripName);
			blueSpecialTsfwRes = R.drawable.class
					.getField(blueSpecialTsfwName);
			blueSpecialXxfwdzRes = R.drawable.class
					.getField(blueSpecialXxfwdzName);
			blueSpecialTradeRes = R.drawable.class
					.getField(blueSpecialTradeName);

			// The seven blue electronic-account Field lookups, starting with the shop favourite.
			blueEaccountShopMyfavRes = R.drawable.class
					.getField(blueEaccountShopMyfavName);
			blueEaccountKaihuRes = R.drawable.class
					.getField(blueEaccountKaihuName);
			blueEaccountChaxunRes = R.drawable.class
					.getField(blueEaccountChaxunName);
			blueEaccountGuanliRes = R.drawable.class
					.getField(blueEaccountGuanliName);
			blueEaccountZhuanzhangRes = R.drawable.class
					.getField(blueEaccountZhuanzhangName);
			blueEaccountUploadidcardRes = R.drawable.class
					.getField(blueEaccountUploadidcardName);
			blueEaccountShezhimimaRes = R.drawable.class
					.getField(blueEaccountShezhimimaName);

			// This is the last reflection step. Only after it succeeds does the code below write
			// anything to imageResIds.
			blueLoanRes = R.drawable.class.getField(blueLoanName);

			// getInt(null) is valid because R.drawable fields are static, so the receiver argument
			// is ignored; each call yields the int resource id. These first keys are the JSON key
			// strings themselves, unlike the file-style lookup names used further down.
			imageResIds.put("gray_small_icon_myaccount", grayMyaccountResField.getInt(null));
			imageResIds.put("gray_small_icon_transfer", grayTransferResField.getInt(null));
			imageResIds.put("gray_small_icon_credit", grayCreditResField.getInt(null));
			imageResIds.put("gray_small_icon_invest", grayInvestResField.getInt(null));
			imageResIds.put("gray_small_icon_security", graySecurityResField.getInt(null));
			imageResIds.put("gray_small_icon_special", graySpecialResField.getInt(null));
			imageResIds.put("gray_small_icon_eaccount", grayEaccountResField.getInt(null));

			// The header-area ids are stored under their JSON key strings.
			imageResIds.put("gray_small_icon_yue_wdcx", graySmallYueWdcxResField.getInt(null));
			imageResIds.put("gray_small_icon_yue_yhzq", graySmallYueYhzqResField.getInt(null));

			// From here on the lookup names are fixed file-style strings such as
			// w_wodezhanghu.png, not the JSON values. getImgResIdByName matches only these exact
			// strings, whatever drawable name the theme supplied.
			imageResIds.put("w_wodezhanghu.png", grayMyaccWalletRes.getInt(null));
			imageResIds.put("w_xinzeng.png", grayMyaccAddRes.getInt(null));
			imageResIds.put("w_shanchu.png", grayMyaccRemoveRes.getInt(null));
			imageResIds.put("w_tahangzh.png", grayMyaccTahangRes.getInt(null));
			imageResIds.put("w_qinqin.png", grayMyaccQinqinRes.getInt(null));
			imageResIds.put("t_annuity.png", grayInvestAnnuityRes.getInt(null));
			imageResIds.put("w_shebaozh.png", grayShebaoRes.getInt(null));


			// Gray transfer ids are stored under z_*.png names.
			imageResIds.put("z_shoujidaoshouji.png", grayTransferSjdsjzzRes.getInt(null));
			imageResIds.put("z_raoyirao.png", grayTransferYyyzzRes.getInt(null));
			imageResIds.put("z_erweima.png", grayTransferEwmzzRes.getInt(null));
			imageResIds.put("z_yuyue.png", grayTransferYyzzRes.getInt(null));
			imageResIds.put("z_gongyi.png", grayTransferGyjkRes.getInt(null));
			imageResIds.put("z_zhudong.png", grayTransferZdskRes.getInt(null));
			imageResIds.put("z_daijieshou.png", grayTransferDjszzRes.getInt(null));
			imageResIds.put("z_hzh.png", grayTransferHqzhqRes.getInt(null));
			imageResIds.put("z_hzd.png", grayTransferHqzdqRes.getInt(null));
			imageResIds.put("z_dzh.png", grayTransferDqzhqRes.getInt(null));
			imageResIds.put("z_xiangqiye.png", grayTransferXqyzzRes.getInt(null));
			imageResIds.put("z_putong.png", grayTransferPtkhzzRes.getInt(null));
			imageResIds.put("z_jiaji.png", grayTransferJjkhzzRes.getInt(null));
			imageResIds.put("z_tahangzhuanjianhang.png", grayTransferThzjhRes.getInt(null));
			imageResIds.put("z_kuahangzijinguiji.png", grayTransferKhzjgjRes.getInt(null));
			imageResIds.put("z_shoukuan.png", grayTransferSkrmcwhRes.getInt(null));
			imageResIds.put("z_tongzhi.png", grayTransferTzckszRes.getInt(null));
			imageResIds.put("z_xiangxinyonka.png", grayTransferXxykzzRes.getInt(null));


			// Gray credit ids are stored under x_*.png names. The discount-merchant entry is the
			// exception, stored under t_youhuishanghu.png.
			imageResIds.put("x_xykshenqing.png", grayCreditXyksqRes.getInt(null));
			imageResIds.put("x_shenqing.png", grayCreditSqjdcxRes.getInt(null));
			imageResIds.put("x_xykkaika.png", grayCreditXykkkRes.getInt(null));
			imageResIds.put("x_zdfenqishenqing.png", grayCreditZdfqsqRes.getInt(null));
			imageResIds.put("x_yuechaxun.png", grayCreditYecxRes.getInt(null));
			imageResIds.put("x_zdchaxun.png", grayCreditZdcxRes.getInt(null));
			imageResIds.put("x_jifenchaxun.png", grayCreditJfcxRes.getInt(null));
			imageResIds.put("x_zdfenqichaxun.png", grayCreditZdfqcxRes.getInt(null));
			imageResIds.put("x_rmbhuankuan.png", grayCreditRmbhkRes.getInt(null));
			imageResIds.put("x_tahanghuanjianhang.png", grayCreditThhjhRes.getInt(null));
			imageResIds.put("x_gouhuihuankuan.png", grayCreditGhhkRes.getInt(null));
			imageResIds.put("x_quxiaogoukuan.png", grayCreditQxghhkRes.getInt(null));
			imageResIds.put("x_xykguashi.png", grayCreditXykgsRes.getInt(null));
			imageResIds.put("x_yuedinghuankuan.png", grayCreditYdhkszRes.getInt(null));
			imageResIds.put("t_youhuishanghu.png", grayCreditYhshRes.getInt(null));
			imageResIds.put("x_longkaefuka.png", grayCreditEpaycardRes.getInt(null));
			imageResIds.put("x_xjfenqishenqing.png", grayCreditXjfqsqRes.getInt(null));
			imageResIds.put("x_fqjiaoyichaxun.png", grayCreditFqjycxRes.getInt(null));


			// Gray invest ids are stored under t_*.png names. Two exceptions are touzidingdan.png
			// and the grjsh and cpgz entries, which carry an invest_ infix.
			imageResIds.put("t_jijintouzi.png", grayInvestJjtzRes.getInt(null));
			imageResIds.put("t_xincunguan.png", grayInvestXcgRes.getInt(null));
			imageResIds.put("t_zaijuantouzi.png", grayInvestZqtzRes.getInt(null));
			imageResIds.put("t_licai.png", grayInvestLccpRes.getInt(null));
			imageResIds.put("t_waihuimaimai.png", grayInvestWhmmRes.getInt(null));
			imageResIds.put("t_zhanghuguijinshu.png", grayInvestZhgjsRes.getInt(null));
			imageResIds.put("t_dailiguijinshu.png", grayInvestDlgjsRes.getInt(null));
			imageResIds.put("t_zizhubaoxian.png", grayTransferZzbxRes.getInt(null));
			imageResIds.put("t_touzizhanghu.png", grayInvestTzzhglRes.getInt(null));
			imageResIds.put("touzidingdan.png", graySmallTzddRes.getInt(null));
			imageResIds.put("t_suying.png", grayInvestSyRes.getInt(null));
			imageResIds.put("t_zhanghuguijinshusxjy.png", grayInvestZhgjssxjyRes.getInt(null));
			imageResIds.put("t_huangjinjicun.png", grayInvestHjjcRes.getInt(null));
			imageResIds.put("t_zhanghushanpin.png", grayInvestZhspRes.getInt(null));
			imageResIds.put("t_invest_grjsh.png", grayInvestJshRes.getInt(null));
			imageResIds.put("t_invest_cpgz.png", grayInvestCpgzRes.getInt(null));
			imageResIds.put("t_hangqingshezhi.png", grayInvestHqszRes.getInt(null));
			imageResIds.put("t_zhanghuwaihui.png", grayInvestZhwhRes.getInt(null));
			imageResIds.put("t_yicunjin.png", grayInvestYcjRes.getInt(null));


			// Gray security ids are stored under a_*.png names. The unbinding Field lands under
			// a_guanlikuaijiezhifu.png and the ukey-amount Field under a_shezhiqishiyandun.png.
			imageResIds.put("a_xiugaimima.png", graySecurityXgdlmmRes.getInt(null));
			imageResIds.put("a_yuliuxinxi.png", graySecurityYlxxszRes.getInt(null));
			imageResIds.put("a_guanlibanding.png", graySecurityGlbdsbRes.getInt(null));
			imageResIds.put("a_guanliweixin.png", graySecurityWeixinRes.getInt(null));
			imageResIds.put("a_guanliyinpindun.png", graySecurityYinpindunRes.getInt(null));
			imageResIds.put("a_shezhiqishiyandun.png", graySecurityUkeyAmountSetRes.getInt(null));
			imageResIds.put("a_guanlikuaijiezhifu.png", graySecurityUnbindingRes.getInt(null));

			// Gray special-service ids are stored under f_*.png names. Because these start with
			// f_, a missing one would fall back to big_blue_default in getImgResIdByName.
			imageResIds.put("f_erweima.png", graySpecialEwxfkRes.getInt(null));
			imageResIds.put("f_teyuequkuan.png", graySpecialTyqkRes.getInt(null));
			imageResIds.put("f_duanxin.png", graySpecialDxjrfwRes.getInt(null));
			imageResIds.put("f_ydzf.png", graySpecialYdzfRes.getInt(null));
			imageResIds.put("f_jjzx.png", graySpecialJjzxRes.getInt(null));
			imageResIds.put("f_llcx.png", graySpecialLlcxRes.getInt(null));
			imageResIds.put("f_jsq.png", graySpecialJsqRes.getInt(null));
			imageResIds.put("f_ctrip.png", graySpecialCtripRes.getInt(null));
			imageResIds.put("f_xxfwdz.png", graySpecialXxfwdzRes.getInt(null));
			imageResIds.put("f_trade.png", graySpecialTradeRes.getInt(null));
			// Gray electronic-account ids are stored under e_ezh*.png names, followed by the loan
			// icon under k_kuaidai.png.
			imageResIds.put("e_ezhkaihu.png", grayEaccountKaihuRes.getInt(null));
			imageResIds.put("e_ezhchaxun.png", grayEaccountChaxunRes.getInt(null));
			imageResIds.put("e_ezhguanli.png", grayEaccountGuanliRes.getInt(null));
			imageResIds.put("e_ezhzhuangzhang.png", grayEaccountZhuanzhangRes.getInt(null));
			imageResIds.put("e_ezhsfzsc.png", grayEaccountUploadidcardRes.getInt(null));
			imageResIds.put("e_ezhszmm.png", grayEaccountSzmmRes.getInt(null));
			imageResIds.put("k_kuaidai.png", grayLoanRes.getInt(null));

			// Blue wealth ids are stored under names that do not follow one pattern, so each must
			// be matched literally.
			imageResIds.put("f_map_wdcx.png", blueWealthWdcxRes.getInt(null));
			// This key has neither a .png suffix nor the f_ prefix. If it were missing,
			// getImgResIdByName would return default_icon rather than big_blue_default.
			imageResIds.put("big_blue_icon_yhzq", blueWealthYhzqRes.getInt(null));
			imageResIds.put("f_act_zmqqy.png", blueWealthWeekendRes.getInt(null));
			imageResIds.put("f_f_sjjsq.png", blueWealthEverydayRes.getInt(null));
			imageResIds.put("f_yue_qghfcz.png", blueWealthQghfczRes.getInt(null));
			imageResIds.put("f_act_gouxinaizhiwu.png", blueWealthShopRes.getInt(null));

			// Blue my-account ids are stored under f_w_*.png names, the gray names with an f_
			// prefix.
			imageResIds.put("f_w_wodezhanghu.png", blueMyaccWdzhRes.getInt(null));
			imageResIds.put("f_w_xinzeng.png",blueMyaccXzzhRes.getInt(null));
			imageResIds.put("f_w_shanchu.png", blueMyaccSczhRes.getInt(null));
			imageResIds.put("f_w_qinqin.png",blueMyaccQinqinRes.getInt(null));

			// Blue invest ids are stored under f_t_*.png names.
			imageResIds.put("f_t_jijintouzi.png", blueInvestJjtzRes.getInt(null));
			imageResIds.put("f_t_waihuimaimai.png", blueInvestWhmmRes.getInt(null));
			imageResIds.put("f_t_xincunguan.png", blueInvestXcgRes.getInt(null));
			imageResIds.put("f_t_zhanghuguijinshu.png", blueInvestZhgjsRes.getInt(null));
			imageResIds.put("f_t_licai.png",blueInvestLccpRes.getInt(null));
			imageResIds.put("f_t_dailiguijinshu.png", blueInvestDlgjsRes.getInt(null));
			imageResIds.put("f_t_touzizhanghu.png", blueInvestTzzhglRes.getInt(null));
			imageResIds.put("f_t_zaijuantouzi.png", blueInvestZqtzRes.getInt(null));
			imageResIds.put("f_t_zhanghuguijinshusxjy.png", blueInvestZhgjssxjyRes.getInt(null));
			imageResIds.put("f_t_invest_grjsh.png", blueInvestJshRes.getInt(null));
			imageResIds.put("f_t_invest_cpgz.png", blueInvestCpgzRes.getInt(null));
			imageResIds.put("f_t_hangqingshezhi.png", blueInvestHqszRes.getInt(null));
			imageResIds.put("f_t_zhanghuwaihui.png", blueInvestZhwhRes.getInt(null));
			imageResIds.put("f_t_yicunjin.png", blueInvestYcjRes.getInt(null));

			imageResIds.put("f_touzidingdan.png", blueBigTzddRes.getInt(null));
			imageResIds.put("f_t_suying.png", blueInvestSyRes.getInt(null));
			imageResIds.put("f_t_huangjinjicun.png",blueInvestHjjcRes.getInt(null));
			// Blue lookup names are not built mechanically from the gray ones. The gray product
			// key is t_zhanghushanpin.png, while this one is f_t_zhanghushangpin.png, so callers
			// must use each spelling exactly.
			imageResIds.put("f_t_zhanghushangpin.png", blueInvestZhspRes.getInt(null));
			imageResIds.put("f_t_invest_grjsh.png", blueInvestJshRes.getInt(null));
			imageResIds.put("f_t_invest_cpgz.png", blueInvestCpgzRes.getInt(null));
			imageResIds.put("f_t_hangqingshezhi.png", blueInvestHqszRes.getInt(null));
			imageResIds.put("f_t_zhanghuwaihui.png",blueInvestZhwhRes.getInt(null));
			imageResIds.put("f_t_yicunjin.png",blueInvestYcjRes.getInt(null));

			// Blue credit ids are stored under f_x_*.png names. The discount-merchant entry
			// instead uses f_t_youhuishanghu.png.
			imageResIds.put("f_x_xykshenqing.png", blueCreditXyksqRes.getInt(null));
			imageResIds.put("f_x_shenqing.png", blueCreditSqjdcxRes.getInt(null));
			imageResIds.put("f_x_xykkaika.png", blueCreditXykkkRes.getInt(null));
			imageResIds.put("f_x_zdfenqishenqing.png", blueCreditZdfqsqRes.getInt(null));
			imageResIds.put("f_x_yuechaxun.png", blueCreditYecxRes.getInt(null));
			imageResIds.put("f_x_zdchaxun.png", blueCreditZdcxRes.getInt(null));
			imageResIds.put("f_x_jifenchaxun.png", blueCreditJfcxRes.getInt(null));
			imageResIds.put("f_x_zdfenqichaxun.png", blueCreditZdfqcxRes.getInt(null));
			imageResIds.put("f_x_rmbhuankuan.png", blueCreditRmbhkRes.getInt(null));
			imageResIds.put("f_x_tahanghuanjianhang.png", blueCreditThhjhRes.getInt(null));
			imageResIds.put("f_x_gouhuihuankuan.png", blueCreditGhhkRes.getInt(null));
			imageResIds.put("f_x_xykguashi.png", blueCreditXykgsRes.getInt(null));
			imageResIds.put("f_x_quxiaogoukuan.png", blueCreditQxghhkRes.getInt(null));
			imageResIds.put("f_x_yuedinghuankuan.png", blueCreditYdhkszRes.getInt(null));
			imageResIds.put("f_t_youhuishanghu.png",blueCreditYhshRes.getInt(null));
			imageResIds.put("f_x_longkaefuka.png", blueCreditEpaycardRes.getInt(null));
			imageResIds.put("f_x_xjfenqishenqing.png", blueCreditXjfqsqRes.getInt(null));
			imageResIds.put("f_x_fqjiaoyichaxun.png", blueCreditFqjycxRes.getInt(null));

			// Blue transfer ids are stored under f_z_*.png names. The zzbx entry instead uses
			// f_t_zizhubaoxian.png.
			imageResIds.put("f_z_shoujidaoshouji.png", blueTransferSjdsjzzRes.getInt(null));
			imageResIds.put("f_z_raoyirao.png", blueTransferYyyzzRes.getInt(null));
			imageResIds.put("f_z_yuyue.png", blueTransferYyzzRes.getInt(null));
			imageResIds.put("f_z_gongyi.png", blueTransferGyjkRes.getInt(null));
			imageResIds.put("f_z_zhudong.png", blueTransferZdskRes.getInt(null));
			imageResIds.put("f_z_daijieshou.png", blueTransferDjszzRes.getInt(null));
			imageResIds.put("f_z_hzh.png", blueTransferHqzhqRes.getInt(null));
			imageResIds.put("f_z_hzd.png", blueTransferHqzdqRes.getInt(null));
			imageResIds.put("f_z_dzh.png", blueTransferDzhRes.getInt(null));
			imageResIds.put("f_z_xiangqiye.png", blueTransferXqyzzRes.getInt(null));
			imageResIds.put("f_z_putong.png", blueTransferPtkhzzRes.getInt(null));
			imageResIds.put("f_z_jiaji.png",blueTransferJjkhzzRes.getInt(null));
			imageResIds.put("f_z_tahangzhuanjianhang.png", blueTransferThzjhRes.getInt(null));
			imageResIds.put("f_z_kuahangzijinguiji.png", blueTransferKhzjgjRes.getInt(null));
			imageResIds.put("f_z_shoukuan.png",blueTransferSkrmcwhRes.getInt(null));
			imageResIds.put("f_z_tongzhi.png", blueTransferTzckszRes.getInt(null));
			imageResIds.put("f_t_zizhubaoxian.png", blueTransferZzbxRes.getInt(null));
			imageResIds.put("f_z_xiangxinyonka.png", blueTransferXxykzzRes.getInt(null));

			// Blue security ids are stored under f_a_*.png names, pairing the Fields the same way
			// as the gray security block.
			imageResIds.put("f_a_xiugaimima.png", blueSecurityXgdlmmRes.getInt(null));
			imageResIds.put("f_a_yuliuxinxi.png", blueSecurityYlxxszRes.getInt(null));
			imageResIds.put("f_a_guanlibanding.png", blueSecurityGlbdsbRes.getInt(null));
			imageResIds.put("f_a_guanliweixin.png", blueSecurityWeixinRes.getInt(null));
			imageResIds.put("f_a_guanliyinpindun.png", blueSecurityYinpindunRes.getInt(null));
			imageResIds.put("f_a_shezhiqishiyandun.png", blueSecurityUkeyAmountSetRes.getInt(null));
			imageResIds.put("f_a_guanlikuaijiezhifu.png",blueSecurityUnbindingRes.getInt(null));

			// Blue special-service ids are stored under f_f_*.png names. The tsfw entry instead
			// uses f_tsfw.png.
			imageResIds.put("f_f_ydzf.png", blueSpecialYdzfRes.getInt(null));
			imageResIds.put("f_f_erweima.png", blueSpecialEwxfkRes.getInt(null));
			imageResIds.put("f_f_teyuequkuan.png", blueSpecialTyqkRes.getInt(null));
			imageResIds.put("f_f_duanxin.png", blueSpecialDxjrfwRes.getInt(null));
			imageResIds.put("f_f_jjzx.png", blueSpecialJjzxRes.getInt(null));
			imageResIds.put("f_f_llcx.png", blueSpecialLlcxRes.getInt(null));
			imageResIds.put("f_f_jsq.png", blueSpecialJsqRes.getInt(null));
			imageResIds.put("f_f_ctrip.png", blueSpecialCtripRes.getInt(null));
			imageResIds.put("f_tsfw.png", blueSpecialTsfwRes.getInt(null));
			imageResIds.put("f_f_xxfwdz.png", blueSpecialXxfwdzRes.getInt(null));
			imageResIds.put("f_f_trade.png", blueSpecialTradeRes.getInt(null));

			// Blue electronic-account ids are stored under f_e_ezh*.png names. The shop favourite
			// is stored under f_ccbshop_myfav.png.
			imageResIds.put("f_ccbshop_myfav.png", blueEaccountShopMyfavRes.getInt(null));
			imageResIds.put("f_e_ezhkaihu.png", blueEaccountKaihuRes.getInt(null));
			imageResIds.put("f_e_ezhchaxun.png", blueEaccountChaxunRes.getInt(null));
			imageResIds.put("f_e_ezhguanli.png", blueEaccountGuanliRes.getInt(null));
			imageResIds.put("f_e_ezhzhuangzhang.png", blueEaccountZhuanzhangRes.getInt(null));
			imageResIds.put("f_e_ezhsfzsc.png", blueEaccountUploadidcardRes.getInt(null));
			imageResIds.put("f_e_ezhszmm.png", blueEaccountShezhimimaRes.getInt(null));

			// The blue loan icon is the last entry. Reaching this line means every theme lookup in
			// this call succeeded.
			imageResIds.put("f_k_kuaidai.png", blueLoanRes.getInt(null));

		} catch (Exception e) {
			// The stack trace is printed and the method returns normally. The static initializer
			// therefore completes and the class stays usable, with default-icon fallbacks for any
			// lookup strings that are missing.
			e.printStackTrace();
		}
		// These diagnostics run after the try/catch whatever its outcome. They print null for any
		// name or Field the load did not reach.
		Log.e("ljf_1", grayTransferSjdsjzzName + "");
		Log.e("ljf_3", grayTransferSjdsjzzRes + "");
		Log.e("ljf", "getImgResIdByName");
		Log.e("ljf", themeIndex + "");
	}

	/**
	 * 根据资源名得到该资源对应的图片ID
	 *
	 * @param keyName 图片名
	 * @return 图片资源ID，找不到时返回默认图标
	 */
	public static int getImgResIdByName(String keyName) {
		// containsKey is checked first, and every stored value is a non-null Integer (a getInt
		// result or an R constant), so unboxing the result of get cannot fail here. A null keyName
		// is never a stored key, so it always takes the fallback branch.
		if(imageResIds.containsKey(keyName)){
			return imageResIds.get(keyName);
		} else {
			// A missing name is logged and flushed so that it is recorded, but the caller still
			// receives a usable drawable id.
			Logger.error("未找到对应图片:name=" + keyName);
			Logger.fatal(null);
			Logger.flush();
			// The fallback depends only on the f_ prefix. A missing "f_z_yuyue.png" gives
			// big_blue_default, while a missing "z_yuyue.png", or a null name, gives default_icon.
			if (keyName != null && keyName.startsWith("f_")) {
				return R.drawable.big_blue_default;
			} else {
				return R.drawable.default_icon;
			}
		}
	}

	/**
	 * Returns the parsed object, or null in three cases: readStream throws IOException, readStream
	 * yields null, or the text is not a JSON object. Errors are logged, not rethrown, so
	 * loadThemeResources must handle the null itself.
	 */
	private static JSONObject readJsonAsset(String filePathName) {

		InputStream is = CommonUtils.openAsset(filePathName);

		String json = null;
		try {
			json = CommonUtils.readStream(is, null);

		} catch (IOException e) {
			// In this branch json stays null, so the parse block below is skipped. That is why the
			// stream is closed here rather than in the later finally.
			Logger.error("--------" + filePathName + " maybe is null?----------");
			try {
				is.close();
			} catch (IOException e2) {
				Logger.error(e2.toString());
			}
		}
		JSONObject mJsonObject = null;
		// 只有读到内容时才解析
		if (json != null) {
			try {
				try {
					// A JSONException from malformed text is logged, and mJsonObject stays null.
					mJsonObject = new JSONObject(json.toString());
				} catch (JSONException e) {
					Logger.error("format json failed");
				}
			} finally {
				// The finally closes the stream whether or not parsing succeeded, once non-null
				// text has been read.
				try {
					is.close();
				} catch (IOException e) {
					Logger.error(e.toString());
				}
			}
		}
		// A null return value tells the caller that the read or parse failed; the cause appears
		// only in the log.
		return mJsonObject;
	}
}
