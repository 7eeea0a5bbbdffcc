/*
 * Routes menu selections to screens, either native Activities or WAP pages. startAction resolves a
 * menu id to an Activity. A few ids get their own branch for config checks, login, dialogs or an
 * asynchronous quote fetch, and all other ids go through the static activityClasses table. The
 * openWebPage variants build a WapViewController and a BTCRequest from an id plus post and
 * set-variable maps, then hand them to DomainActionHandler. startMenuById looks up a stored
 * description in menuItems, and dispatchMenuItem chooses native, WAP or plain web view by its
 * menuType. Static state is shared: activity, extras and dialog hold a pending "t_dlgjs" request
 * until the handler gets message 7 or 8, and callback holds the CompletionCallback stored by the
 * callback variants.
 */
package com.symetor.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.symetor.accforeign.AccForeignActivity;
import com.symetor.accforeign.AccForeignMbsActivity;
import com.symetor.account.addaccount.AddAccountMainActivity;
import com.symetor.account.eaccount.MyAccLauncher;
import com.symetor.account.eaccount.eaccmanage.EAccManagerAct;
import com.symetor.account.eaccount.open.EAccountOpenMainAct;
import com.symetor.account.eaccount.setpw.EAccountSetPwMainAct;
import com.symetor.account.eaccount.transfer.EAccountTransferMainAct;
import com.symetor.account.eaccount.uploadidcard.EAccountUpLoadIDCardAct;
import com.symetor.account_commodity.market.AccountCommodityActivity;
import com.symetor.android.mif.R;
import com.symetor.annuity.AnnuityMenuAct;
import com.symetor.attention_products.AccMentalQueryActivity;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.biz.transfer.creditcard.TransferCreditCardInput;
import com.symetor.biz.transfer.fast.TransferFastInput;
import com.symetor.biz.transfer.hzh.TransferHzhInput;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.DomainActionHandler;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.business_appointment.BusinessAppointmentAct;
import com.symetor.common.listener.AnalyticsSink.CompletionCallback;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.ui.DialogUtil;
import com.symetor.creditcar.CreditCardRMBRepaymentActivity;
import com.symetor.creditcar.cash_installments.CreditCardCashInstallmentsMainActivity;
import com.symetor.creditcar.creditcard_cash_installments.CashInstallmentsMainActivity;
import com.symetor.creditcar.epaycard.EPayCardMainActivity;
import com.symetor.creditcar.epaycard.NewEPayCardMainActivity;
import com.symetor.creditcar.other_repayment_ccb.CreditCardOtherRepaymentCCBPayActivity;
import com.symetor.creditcar.repayment_set.CreditCardRepaymentSetMainActivity;
import com.symetor.customization.CustomizationGuideAct_v2;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.foreign.ForeignTradingMarketActivity;
import com.symetor.foreign.MarketSettingAct;
import com.symetor.foreign.PaperGoldTradingMarketActivity;
import com.symetor.foreign.PaperGoldTradingMarketOldAct;
import com.symetor.foreign.ppmetals.PPMetalsMainAct;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketAct;
import com.symetor.foreign.twowaytrade.NobleMetalTradingMarketOldAct;
import com.symetor.funds.FundMainActivity;
import com.symetor.gold_investment.GoldInvestmentOfCCBMainActivity;
import com.symetor.golddeposit.GoldDepositMainActivity;
import com.symetor.ibank.IbankUtil;
import com.symetor.invest.finance.view.FinanceMainActivity;
import com.symetor.invest.personalExchange.view.PersonalExchangeActivity;
import com.symetor.lifeservice.launch.LifeServiceLauncher;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.login.integration.ChangeEUserName;
import com.symetor.login.update_pwd.UpdateLoginPwdMainAct;
import com.symetor.mbs.merchant.NTMerchantActivity;
import com.symetor.mbs.personalassert.PersonalAssetActivity;
import com.symetor.mbs.wandianditu.mapquery.CCBBranchMapMainActivity;
import com.symetor.mobile.shake.ShakeForMobileBankActivity;
import com.symetor.mobile_ccbwebview.WebViewLauncher;
import com.symetor.mpcnewtouch.activity.QuoteListManager;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.myacc.IntimateAccountLauncher;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.myacc.MyAccountLauncher;
import com.symetor.myacc.OtherAccountActivity;
import com.symetor.myacc.card.CardQueryActivity;
import com.symetor.myacc.cardapply.CardApplyQueryActivity;
import com.symetor.myacc.cardinstallmentquery.CardInstallmentQueryActivity;
import com.symetor.myacc.cardinstallmentquery_new.CardInstallmentQueryActivity_new;
import com.symetor.safecenter.SafeMessageActivity;
import com.symetor.safecenter.UkeyAmountSettingInputAct;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.VersionChecker;
import com.symetor.shake_everyday.activity.ShakeMyActivityMainAct;
import com.symetor.shop.active_page.ActivePageLauncher;
import com.symetor.shop.active_page.ShopActivePageWebviewActivity;
import com.symetor.suying.SuYingMainActivity;
import com.symetor.trade.TradeHomeAct;
import com.symetor.transfer.dzh.TransferDzhMainActivity;
import com.symetor.transfer.hzd.TransferHzdInputAmountActivity;
import com.symetor.transfer.interbankfundcollection.TransferInterbankFundCollectionActivity;
import com.symetor.transfer.ordinary.TransferOrdinaryMainActivity;
import com.symetor.transfer.othertoccb.TransferOtherToCCBPayActivity;
import com.symetor.transfer.phonetophone.TransferPhoneToPhoneMainActivity;
import com.symetor.unbinding.LoginUnbindingMain;
import com.symetor.unbinding.VisitorUnBindingMain;
import com.symetor.utils.ConfigManager;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.brinolin.mobile_tool.ComputorActivity;
import com.brinolin.mobile_tool.RateActivity;
import com.solvodor.framework.service.SsoController;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动菜单
 * 
 * 菜单分三类: 本地,WEB,第三方apk
 * 
 * 
 */
public class MenuAction {

	/**
	 * Loading dialog shown while the "t_dlgjs" quote refresh runs. The handler dismisses it and
	 * sets it to null on any message it receives.
	 */
	private static Dialog dialog = null;
	/**
	 * Caller's Activity, saved by startAction only for "t_dlgjs". It is read later by the handler
	 * and by startAgentMetalRequest, and reset to null once message 7 or 8 has been handled.
	 */
	private static Activity activity = null;
	/**
	 * Extras saved together with activity for "t_dlgjs". The handler copies them into the
	 * PPMetalsMainAct intent on message 8 and clears them after message 7 or 8.
	 */
	private static Map<String, String> extras = null;
	//原生贵金属数据获取之后跳转处理
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 7 leads to the older web flow and message 8 to the native PPMetalsMainAct
			// screen. Any other value opens nothing.
			switch(msg.what){
				// startAgentMetalRequest reads the static activity, so it must run here, before
				// the reset further down sets activity to null.
				case 7:
					//转向旧贵金属
					if (activity != null)
						startAgentMetalRequest();
					break;
				case 8:
					//跳转新贵金属
					if (activity == null)
						break;
					// Each saved extra is copied as a String extra, the same way as the direct
					// branches in startAction.
					Intent intent = new Intent(activity, PPMetalsMainAct.class);
					if (extras != null) {
						for (String key : extras.keySet()) {
							intent.putExtra(key, extras.get(key));
						}
					}
					activity.startActivity(intent);
					break;
				default:
					break;
			}
			// Runs for every message, including values other than 7 and 8, so the loading dialog
			// closes even when no screen is opened.
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
				dialog = null;
			}
			// activity and extras are cleared only after 7 or 8. Any other message leaves the
			// pending request in place for a later 7 or 8.
			if (msg.what == 7 || msg.what == 8) {
				activity = null;
				extras = null;
			}
		}
	};
	//web页面回调，由openWebPageWithCallback系列方法设置
	private static CompletionCallback callback = null;

	/**
	 * Maps a menu id to the Activity class startAction launches in its generic branch. An id
	 * missing here makes the lookup return null, which is only logged. Several ids share a class;
	 * for example "w_wdzh" and "w_sczh" both map to MyACCActivity, though "w_sczh" is caught
	 * earlier in startAction and never reaches the lookup.
	 */
	@SuppressWarnings("unchecked")
	static HashMap<String, Class<?>> activityClasses = new HashMap<String,Class<?>>();
	static {

		// 本地menuId与class对应关系
		// 原生菜单的菜单代码|对应的activity类
		// 具有相同业务逻辑的可以写在一个类中，在触发action的回调函数中分别实现
		activityClasses.put("w_wdzh", MyACCActivity.class);
		activityClasses.put("w_xzzh", AddAccountMainActivity.class);
		activityClasses.put("w_sczh", MyACCActivity.class);
		activityClasses.put("w_qqzh", IntimateAccountLauncher.class);
		activityClasses.put("act_phoneroll", ShakeMyActivityMainAct.class);
		activityClasses.put("z_sjdsj", TransferPhoneToPhoneMainActivity.class);
		activityClasses.put("z_ryr", ShakeForMobileBankActivity.class);
        activityClasses.put("z_hzh", TransferHzhInput.class);
        activityClasses.put("z_hzd", TransferHzdInputAmountActivity.class);
        activityClasses.put("z_dzh",TransferDzhMainActivity.class);
        activityClasses.put("z_ptkh",TransferOrdinaryMainActivity.class);
        activityClasses.put("z_thzjh",TransferOtherToCCBPayActivity.class);
        activityClasses.put("z_khzjgj", TransferInterbankFundCollectionActivity.class);
        activityClasses.put("z_jjkh", TransferFastInput.class);
        activityClasses.put("z_xxykzz", TransferCreditCardInput.class);
        activityClasses.put("x_zdcx", CardQueryActivity.class);
        activityClasses.put("x_rmbhk", CreditCardRMBRepaymentActivity.class);
        activityClasses.put("x_thhjh", CreditCardOtherRepaymentCCBPayActivity.class);
        activityClasses.put("x_lkefk", EPayCardMainActivity.class);
        activityClasses.put("x_ydhksz", CreditCardRepaymentSetMainActivity.class);
        activityClasses.put("x_zdfqsq", CardApplyQueryActivity.class);
        activityClasses.put("x_fqjycx", CardInstallmentQueryActivity.class);
        activityClasses.put("x_xjfqsq", CreditCardCashInstallmentsMainActivity.class);
        // Picks between old and new classes for three credit-card ids, overriding the defaults put
        // just above. All three getString calls run before any put. If any key is missing,
        // JSONException is thrown, so all three defaults stay in place.
        String jsoncreditservices = CommonParam.getParamValue("NewCreditServicesEnable");
		try {
			JSONObject creditservicejson = new JSONObject(jsoncreditservices);
			String cashInstallment = creditservicejson.getString("cashInstallment");
			String instalmentQuery = creditservicejson.getString("installmentQuery");
			String edragonCard = creditservicejson.getString("eDragonCard");
			// Only the exact string "0" keeps the old class; any other value, including "",
			// selects the new one. Example:
			// {"cashInstallment":"1","installmentQuery":"0","eDragonCard":"2"} yields
			// CashInstallmentsMainActivity, CardInstallmentQueryActivity and
			// NewEPayCardMainActivity.
			if("0".equals(cashInstallment)){
				activityClasses.put("x_xjfqsq", CreditCardCashInstallmentsMainActivity.class);
			} else {
				activityClasses.put("x_xjfqsq", CashInstallmentsMainActivity.class);
			}
			if("0".equals(instalmentQuery)){
				activityClasses.put("x_fqjycx", CardInstallmentQueryActivity.class);
			} else {
				activityClasses.put("x_fqjycx", CardInstallmentQueryActivity_new.class);
			}
			if("0".equals(edragonCard)){
				activityClasses.put("x_lkefk", EPayCardMainActivity.class);
			} else {
				activityClasses.put("x_lkefk", NewEPayCardMainActivity.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// "t_zhgjs", "t_sxjy", "t_dlgjs" and "CCBSHOP" are listed here, but startAction handles
		// each of them in its own branch before the table is read.
		activityClasses.put("t_whmm", ForeignTradingMarketActivity.class);
		activityClasses.put("t_zhgjs", PaperGoldTradingMarketActivity.class);
		activityClasses.put("t_syjj", SuYingMainActivity.class);
        activityClasses.put("t_gzcp", AccMentalQueryActivity.class);
        activityClasses.put("t_lccp", FinanceMainActivity.class);
        activityClasses.put("t_sxjy", NobleMetalTradingMarketAct.class);
        activityClasses.put("t_dlgjs", PPMetalsMainAct.class);
        activityClasses.put("t_tzdd", PersonalAssetActivity.class);
		activityClasses.put("t_hjjc", GoldDepositMainActivity.class);
		activityClasses.put("t_jjtz", FundMainActivity.class);
		activityClasses.put("t_zhwh", AccForeignActivity.class);
		activityClasses.put("t_grjsh", PersonalExchangeActivity.class);
		activityClasses.put("t_zhsp", AccountCommodityActivity.class);
		activityClasses.put("t_hqsz", MarketSettingAct.class);
		activityClasses.put("t_ycj", GoldInvestmentOfCCBMainActivity.class);
		activityClasses.put("t_yhsh", NTMerchantActivity.class);
		activityClasses.put("map_query", CCBBranchMapMainActivity.class);
		activityClasses.put("a_ylxxsz", SafeMessageActivity.class);
		// startAction replaces this class for "a_glkjzf" at lookup time: LoginUnbindingMain when
		// CcbApplication.loginModule() is true, otherwise VisitorUnBindingMain.
		activityClasses.put("a_glkjzf", VisitorUnBindingMain.class);
		activityClasses.put("a_mydjesz", UkeyAmountSettingInputAct.class);
        activityClasses.put("a_xgyhm", ChangeEUserName.class);
        activityClasses.put("a_xgdlmm", UpdateLoginPwdMainAct.class);
        activityClasses.put("f_esmt", TradeHomeAct.class);
        activityClasses.put("f_jsq", ComputorActivity.class);
        activityClasses.put("f_llcx", RateActivity.class);
        activityClasses.put("f_sjjqy", ShakeMyActivityMainAct.class);
		activityClasses.put("t_ywyy", BusinessAppointmentAct.class);
		activityClasses.put("e_ezhkh", EAccountOpenMainAct.class);
		activityClasses.put("e_ezhgl", EAccManagerAct.class);
		activityClasses.put("e_ezhsfzsc", EAccountUpLoadIDCardAct.class);
		activityClasses.put("e_ezhszmm", EAccountSetPwMainAct.class);
		activityClasses.put("CCBSHOP", ShopActivePageWebviewActivity.class);
		activityClasses.put("k_kd", LoanQuickApplyMainAct.class);
		activityClasses.put("g_ylj", AnnuityMenuAct.class);
		activityClasses.put("g_qqzh", IntimateAccountLauncher.class);
		activityClasses.put("g_thzh", OtherAccountActivity.class);
	}


	/**
	 * Stored menu descriptions keyed by menu id, read by startMenuById. Each value needs the keys
	 * dispatchMenuItem reads: menuType, linkUrl, webTitle, setvarPara, setvarValue, postPara and
	 * postValue. The map is public and mutable, so entries can be added from outside.
	 */
	public static HashMap<String, HashMap<String, String>> menuItems = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, String> openCardMenu;
	public static HashMap<String, String> debtsMenu;
	static {
		// Type 2 entry: its linkUrl is a path that openWebPageWithFlag appends to
		// StringTable.getAppKey(). The empty setvarPara and postPara mean no parameter maps are
		// built for it.
		openCardMenu = new HashMap<String, String>();
		openCardMenu.put("menuType", "2");// 1本地，2 WAP
		openCardMenu.put("linkUrl",
						"/cmccb/client/NEWUI/creditcard/creditCard_open_input.wml?local=/creditcard/creditCard_open_input.wml");// 申请信用卡
		openCardMenu.put("webTitle", "");
		openCardMenu.put("setvarPara", "");
		openCardMenu.put("setvarValue", "");
		openCardMenu.put("postPara", "");
		openCardMenu.put("postValue", "");
		menuItems.put("xinyongka_kaika", openCardMenu);// 我要办卡入口

		// Type 1 entry: its linkUrl is an appId passed to startAction. It is not a path; it
		// resolves through activityClasses to CardQueryActivity.
		debtsMenu = new HashMap<String, String>();
		debtsMenu.put("menuType", "1");// 1本地，2 WAP
		debtsMenu.put("linkUrl", "x_zdcx");// 信用卡查询
		debtsMenu.put("webTitle", "");
		debtsMenu.put("setvarPara", "");
		debtsMenu.put("setvarValue", "");
		debtsMenu.put("postPara", "");
		debtsMenu.put("postValue", "");
		menuItems.put("xinyongka_debts", debtsMenu);// 应还款
	}
	/**
	 * 如果是旧贵金属进行请求
	 */
	private static void startAgentMetalRequest() {
		// Default address from the string table. It is used unless the "agentmetalUrl" parameter
		// holds JSON with a non-empty "url" field.
		String url = StringTable.decode(StringTable.encodedTable2);
		// 获取url前置地址开头
		if (CommonParam.hasParam2("agentmetalUrl") && !TextUtils.isEmpty(CommonParam.getParamValue("agentmetalUrl"))) {
			String agentmetalUrl = CommonParam.getParamValue("agentmetalUrl");
			try {
				JSONObject json = new JSONObject(agentmetalUrl);
				String urlParam = json.optString("url");
				// An empty or absent "url" field keeps the default. A parse failure is logged and
				// also keeps the default.
				if (!TextUtils.isEmpty(urlParam))
					url = json.optString("url");
			} catch (Exception e) {
				Logger.error(e.toString());
			}
		}

		HashMap<String, String> comHashMap = new HashMap<String, String>();
		// The only post parameter sent with this request is a fixed TXCODE.
		comHashMap.put("TXCODE", "STA500");

		// Relies on the static activity having been set by startAction. openWebPage treats this
		// address as its appId, so it prepends StringTable.getAppKey() to it.
		openWebPage(activity, url, comHashMap, null);
	}

    /**
     * 启动本地Activity
     * @param activity 当前Activity
     * @param appId 要响应的appId
     * @param extras 带入的额外参数
     */
	public static void startAction(Activity activity, String appId, Map<String, String> extras) {

        // Resolution order: the fixed appId branches below are checked first, then "g_sbzh",
        // "e_ezhcx", "e_ezhszmm" (only when the login module is active), "e_ezhzz" and "f_xxfwdz".
        // Only after all of those does the activityClasses lookup run.
        Logger.verbose("MenuAction::startAction_native,appId=" + appId);

		// Opens the old screen unless three conditions all hold: whitelist_accountmetals is 1, the
		// "accountGoldPrice" parameter is non-empty JSON, and its OnOffFastPrice is "1". Example:
		// {"OnOffFastPrice":"1"} gives PaperGoldTradingMarketActivity, while "0", a missing field
		// or unparsable JSON keeps PaperGoldTradingMarketOldAct.
		if ("t_zhgjs".equals(appId)) {// 账户贵金属
			Intent intent = new Intent(activity, PaperGoldTradingMarketOldAct.class);
			//如果黑白名单可走新贵金属
			if (1 == ConfigManager.getInstance().getInt("whitelist_accountmetals")){
				//是否可以走新贵金属,字段为空或者0则走旧贵金属
				if (CommonParam.hasParam2("accountGoldPrice") && !TextUtils.isEmpty(CommonParam.getParamValue("accountGoldPrice"))){
					String state = CommonParam.getParamValue("accountGoldPrice");
					try {
						JSONObject json = new JSONObject(state);
						String onOffFastPrice = json.optString("OnOffFastPrice");
						if("1".equals(onOffFastPrice))
							intent = new Intent(activity, PaperGoldTradingMarketActivity.class);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
			}
			// extras may be null; when present, each entry becomes a String extra on whichever
			// intent was chosen.
			if (extras != null) {
				for (String key : extras.keySet()) {
					intent.putExtra(key, extras.get(key));
				}
			}
			activity.startActivity(intent);
		} else if ("t_sxjy".equals(appId)) {// 账户贵金属
			Intent intent = new Intent(activity, NobleMetalTradingMarketOldAct.class);
			//如果黑白名单可走新贵金属
			if (1 == ConfigManager.getInstance().getInt("whitelist_accountmetals")){
				//是否可以走新贵金属,字段为空或者0则走旧贵金属
				if (CommonParam.hasParam2("accountGoldPrice") && !TextUtils.isEmpty(CommonParam.getParamValue("accountGoldPrice"))){
					String state = CommonParam.getParamValue("accountGoldPrice");
					try {
						JSONObject json = new JSONObject(state);
						String onOffFastPrice = json.optString("OnOffFastPrice");
						if("1".equals(onOffFastPrice))
							intent = new Intent(activity, NobleMetalTradingMarketAct.class);
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
			}
			if (extras != null) {
				for (String key : extras.keySet()) {
					intent.putExtra(key, extras.get(key));
				}
			}
			activity.startActivity(intent);
		} else if("t_dlgjs".equals(appId)){
			// Saved before branching because both paths need the static activity: the whitelist
			// path reads it later in the handler, and the other path reads it in
			// startAgentMetalRequest.
			MenuAction.activity = activity;//保存调用参数，完成后跳转时使用
			MenuAction.extras = extras;
			Logger.debug(""+ConfigManager.getInstance().getInt("whitelist_agentmetal"));
			// When the whitelist is on, the target screen is not known yet. It is decided
			// asynchronously by the message the handler receives.
			if (1 == ConfigManager.getInstance().getInt("whitelist_agentmetal")){
				//黑白名单开
				int maxTryTimes = 2;//设置默认次数，读不到配置时使用
				if (CommonParam.hasParam2("maxTryTimes") && !TextUtils.isEmpty(CommonParam.getParamValue("maxTryTimes"))){
					String value = CommonParam.getParamValue("maxTryTimes");
					try {
						JSONObject json = new JSONObject(value);
						maxTryTimes =  json.optInt("maxTryTimes");
					}catch (Exception e){
						Logger.error(e.toString());
					}
				}
				// The dialog is shown on the application's current activity, not on the activity
				// passed in.
				dialog = DialogUtil.showLoadingDialog(CcbApplication.jsonResults().currentActivity);
				// The handler must be registered with both managers before startRefresh, so that
				// the outcome reaches it as message 7 or 8.
				ConnectionManager.getInstance().init(handler,maxTryTimes);
				QuoteListManager.getInstance().setUiHandler(handler);
				QuoteListManager.getInstance().startRefresh();
			}else {
				//黑白名单关，直接走旧贵金属
				startAgentMetalRequest();
				MenuAction.activity = null;
				MenuAction.extras = null;
			}

		} else if ("w_sczh".equals(appId)) {// 删除
			// Only the fixed "delete_pressed" flag is passed to the account screen; the caller's
			// extras are not forwarded here.
			Map<String, String> tmpExtras = new HashMap<String, String>();
			tmpExtras.put("delete_pressed", "true");
			MyAccountLauncher.startMyAccountWithExtras(activity, tmpExtras);
		} else if ("a_glypd".equals(appId)) {// 启动U宝客户端
			IbankUtil.openKeyTool(activity);
		} else if ("CCBSHOP".equals(appId)) {// 悠游购
			// The launcher is built with the fixed code "02" and itself requests the page to show.
			ActivePageLauncher launcher1 = new ActivePageLauncher(activity, "02");
			launcher1.requestActivePage();

		} else {
			// This check starts the chain below, so after "g_sbzh" is handled here the generic
			// lookup is skipped.
			if( "g_sbzh".equals(appId)){
				//社保账户
				if(SsoController.getInstance().isLoggedIn()) {
					SocialSecurityNavigator.getInstance().openMenu(activity);
				}else{
					SsoController.getInstance().login("000", new SsoController.LoginCallback() {
						@Override
						public void onComplete() {
							if(SsoController.getInstance().isLoggedIn()) {
								SocialSecurityNavigator.getInstance().openMenu(activity);
							}
						}
					});
				}
			} else if("e_ezhcx".equals(appId)){
				// The second argument is the fixed true.
				MyAccLauncher.start(activity, true);
			} else if("e_ezhszmm".equals(appId) && CcbApplication.loginModule()){
				DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, false, null, activity.getResources().getDrawable(R.drawable.warning), RequestHelper.getString2(R.string.PleaseLoginFirst), null, null, RequestHelper.getString2(R.string.Iknow), new DialogUtil.DialogButtonListener() {
					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						// The single button just closes the dialog; no screen is opened for this
						// id in that case.
						dialog.dismiss();
					}
				});
			}else if("e_ezhzz".equals(appId)){ //电子账户转账
				// The target receives a Bundle under "extra", holding a ParceableMap under
				// "data_to_send" whose modelId is "addAccountDeposit".
				Bundle bundle = new Bundle();
				ParceableMap index = new ParceableMap();
				bundle.putParcelable("data_to_send",index);

				Intent intent = new Intent(activity,EAccountTransferMainAct.class);
				index.putValue("modelId","addAccountDeposit");
				intent.putExtra("extra",bundle);

				Logger.info("传递数据:\n" + index.toString());

				activity.startActivity(intent);
			}else if ("f_xxfwdz".equals(appId)){//其他互联网服务类手机银行定制
				//检查是否需要升级
				String s1 = CommonParam.getParamValue("cus_ver_ctrl");
				if (!TextUtils.isEmpty(s1)) {
					try {
						JSONObject json = new JSONObject(s1);
						String cusver = json.getString("ver");
						String tip = json.getString("tip");
						// A missing key (JSONException) or a non-numeric ver
						// (NumberFormatException) is caught below and logged. In both cases the
						// method falls through to open the screens as usual.
						if (!TextUtils.isEmpty(cusver) && !TextUtils.isEmpty(tip)) {
							if (Double.parseDouble("3.51") < Double.parseDouble(cusver)) {
								DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity, true, null,
								CcbApplication.jsonResults().currentActivity.getResources()
								.getDrawable(R.drawable.warning), tip,
								"取消", new DialogUtil.DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();
									}
								}, "立即更新",
								new DialogUtil.DialogButtonListener() {
									@Override
									public void onDialogButtonClicked(Dialog dialog) {
										dialog.dismiss();

										// Only the update button leads to
										// VersionChecker.showProgress; the cancel button just
										// closes the dialog.
										VersionChecker.showProgress();
									}
								});
								return;
							}
						}
					} catch (Exception e) {
						Logger.error(e.toString());
					}
				}
				Intent dzIntent = new Intent();
				// A boolean stored in the "com.symetor.guide_v2" preferences, keyed by the guide
				// class name, selects the screen. When it is true the home screen opens; when it
				// is false or absent the guide opens.
				PrefsReader prefsReader = new PrefsReader(activity, "com.symetor.guide_v2", Context.MODE_PRIVATE);
				boolean isfirst = prefsReader.getBoolean(CustomizationGuideAct_v2.class.getName(), false);
				if (isfirst) {
					dzIntent.setClass(activity, CustomizationHomeAct.class);
					activity.startActivity(dzIntent);
				}else {
					// The cast means that, on this path, the activity passed in must be a
					// CcbBaseAct, or a ClassCastException is thrown.
					dzIntent.setClass(activity, CustomizationGuideAct_v2.class);
					((CcbBaseAct) activity).startActivity(dzIntent, -1);
				}

			} else {//TODO 如果不能成功启动,则统一报告误参数问题
				//本地activity与appid配置启动
				Class<?> cls = activityClasses.get(appId);
				if ("a_glkjzf".equals(appId)) {
					if (CcbApplication.loginModule()) {
						cls = LoginUnbindingMain.class;
					} else {
						cls = VisitorUnBindingMain.class;
					}
				}

				// An unknown id only logs an error; the user sees nothing.
				if (cls == null) {// 出错
					Logger.error("未找到对应的启动类:appId=" + appId);
				} else {
					// True when cls is MyACCActivity or one of its superclasses, which covers the
					// "w_wdzh" entry. Those ids open through MyAccountLauncher rather than a
					// direct intent, and the caller's extras are not passed.
					if(cls.isAssignableFrom(MyACCActivity.class)){
						MyAccountLauncher.startMyAccount(activity);					
					}else if(cls.isAssignableFrom(IntimateAccountLauncher.class)){
						IntimateAccountLauncher.startIntimateAccount(activity);					
					}else {
						// In this branch the table class is not used.
						// whitelist_accountforeigncurrency equal to 1 opens AccForeignActivity;
						// any other value opens AccForeignMbsActivity.
						if("t_zhwh".endsWith(appId)) {
							Intent intent = null;
							if (1==ConfigManager.getInstance().getInt("whitelist_accountforeigncurrency")){
								intent = new Intent(activity, AccForeignActivity.class);
							}else {
								intent = new Intent(activity, AccForeignMbsActivity.class);
							}
							if (extras != null) {
								for (String key : extras.keySet()) {
									intent.putExtra(key, extras.get(key));
								}
							}
							activity.startActivity(intent);
						} else {
							// Every remaining class is started directly, with extras copied as
							// String extras.
							Intent intent = new Intent(activity, cls);
							if (extras != null) {
								for (String key : extras.keySet()) {
									intent.putExtra(key, extras.get(key));
								}
							}
							activity.startActivity(intent);
						}
					}
				    
				}
			}
		}

	}

	/**
	 * 打开web页面
	 * 
	 * @param appId
	 * @param postKvs
	 * @param setValueKvs
	 */
	public static void openWebPage(Context activity, String appId, HashMap<String, String> postKvs, HashMap<String, String> setValueKvs) {
		// TODO 对url进行校验,是否是以/开头等等...
		
		WapViewController wapViewController = new WapViewController(activity);
        // Each call builds a new controller and stores it on CcbApplication.jsonResults(),
        // replacing whatever controller was stored before.
        wapViewController.setCacheEnabled(true);
        wapViewController.setKeepHistory(true);
        wapViewController.setLongTimeout(false);
        CcbApplication.jsonResults().setWapViewController(wapViewController);
        DomainActionHandler handler = new DomainActionHandler(activity,
				wapViewController);

       BTCRequest request = new BTCRequest();
        // appId is a path fragment appended to the app key, e.g. the linkUrl of openCardMenu or
        // the address from startAgentMetalRequest.
        String url = StringTable.getAppKey() + appId;
        request.setUrl(url);
        // postKvs may be null, which startMenuItem and dispatchMenuItem pass when no post
        // parameters are configured.
        request.setParams(postKvs);
        // Set-variable entries go onto the controller, not into the request. A null or blank value
        // is stored as "", so the value "  " becomes "".
        if(setValueKvs!=null && !setValueKvs.isEmpty()){
            Set<Entry<String, String>> set = setValueKvs.entrySet();
            String key="",value="";
            for (Entry<String, String> entry : set) {
            	key=entry.getKey();
            	value=entry.getValue();
            	if(value!=null && !"".equals(value.trim())){
            		wapViewController.putParam(key, value);
            	}else{
            		wapViewController.putParam(key, "");
            	}
            }
        }
        
    	// Starts loading the request in card mode through the handler built for this controller.
    	handler.handleResult(request, FormDataResolver.MODE_CARD);

	}
	
	/**
	 * 打开web页面，并保存回调，可通过getCallback获取
	 * @param activity
	 * @param appId
	 * @param postKvs
	 * @param setValueKvs
	 */
	public static void openWebPageWithCallback(Context activity, String appId, HashMap<String, String> postKvs, HashMap<String, String> setValueKvs,CompletionCallback cb) {
		// Stored before the request is sent. The next callback variant overwrites it, while
		// openWebPage and openWebPageWithFlag leave it as it is.
		callback = cb;

		// Apart from storing the callback, this method builds the request exactly as openWebPage
		// does.
		WapViewController wapViewController = new WapViewController(activity);
		wapViewController.setCacheEnabled(true);
		wapViewController.setKeepHistory(true);
		wapViewController.setLongTimeout(false);
		CcbApplication.jsonResults().setWapViewController(wapViewController);
		DomainActionHandler handler = new DomainActionHandler(activity,
				wapViewController);

		BTCRequest request = new BTCRequest();
        String url = StringTable.getAppKey() + appId;
        request.setUrl(url);
        request.setParams(postKvs);
        if(setValueKvs!=null && !setValueKvs.isEmpty()){
            Set<Entry<String, String>> set = setValueKvs.entrySet();
            String key="",value="";
            for (Entry<String, String> entry : set) {
				key=entry.getKey();
				value=entry.getValue();
				if(value!=null && !"".equals(value.trim())){
					wapViewController.putParam(key, value);
				}else{
					wapViewController.putParam(key, "");
				}
			}
        }
        
    	handler.handleResult(request, FormDataResolver.MODE_CARD);
	}
	
	/**
	 * 打开web页面，并保存回调，可选择是否新建WapViewController
	 * @param activity
	 * @param appId
	 * @param postKvs
	 * @param setValueKvs
	 */
    public static void openWebPageWithCallbackOptional(Context activity, String appId, HashMap<String, String> postKvs, HashMap<String, String> setValueKvs,CompletionCallback cb, boolean createInstance) {
        // Stores the callback just as openWebPageWithCallback does, before choosing a controller.
        callback = cb;

        WapViewController wapViewController;
        // When createInstance is false, the controller stored on jsonResults by an earlier call is
        // reused, together with its history. In that case no new controller is registered.
        if(createInstance) {
            wapViewController = new WapViewController(activity);
            wapViewController.setCacheEnabled(true);
            wapViewController.setKeepHistory(true);
            wapViewController.setLongTimeout(false);
            CcbApplication.jsonResults().setWapViewController(wapViewController);
        }else{
            wapViewController = CcbApplication.jsonResults().getWapViewController();
        }
        DomainActionHandler handler = new DomainActionHandler(activity,
                wapViewController);

        BTCRequest request = new BTCRequest();
        String url = StringTable.getAppKey() + appId;
        request.setUrl(url);
        request.setParams(postKvs);
        // Same rule as openWebPage: blank or null values are stored as "".
        if(setValueKvs!=null && !setValueKvs.isEmpty()){
            Set<Entry<String, String>> set = setValueKvs.entrySet();
            String key="",value="";
            for (Entry<String, String> entry : set) {
                key=entry.getKey();
                value=entry.getValue();
                if(value!=null && !"".equals(value.trim())){
                    wapViewController.putParam(key, value);
                }else{
                    wapViewController.putParam(key, "");
                }
            }
        }

        handler.handleResult(request, FormDataResolver.MODE_CARD);
    }



    /**
     * Removes the callback stored by the callback variants so that getCallback returns null again.
     */
    public static void clearCallback(){
        callback = null;
    }

    /**
     * Returns the last callback stored, or null if none was stored or clearCallback ran after it.
     */
    public static CompletionCallback getCallback(){
		return callback;
	}
	
	/**
	 * 本页面
	 * 
	 * @param activity
	 * @param appId
	 * @param postKvs
	 * @param setValueKvs
	 */
	public static void openWebPageWithFlag(Context activity, String appId, HashMap<String, String> postKvs, HashMap<String, String> setValueKvs, boolean flag) {

		// Like openWebPage, except that the flag is passed to setClearOnExit. startMenuItem passes
		// true when back123 is set, and dispatchMenuItem always passes false.
		WapViewController wapViewController = new WapViewController(activity);
		wapViewController.setCacheEnabled(true);
		wapViewController.setKeepHistory(true);
		wapViewController.setLongTimeout(false);
		wapViewController.setClearOnExit(flag); // flag为true的话是 清空历史记录

		CcbApplication.jsonResults().setWapViewController(wapViewController);
		DomainActionHandler handler = new DomainActionHandler(activity, wapViewController);

		BTCRequest request = new BTCRequest();
		String url = StringTable.getAppKey() + appId;
		request.setUrl(url);
		request.setParams(postKvs);
		if (setValueKvs != null && !setValueKvs.isEmpty()) {
			Set<Entry<String, String>> set = setValueKvs.entrySet();
			String key = "", value = "";
			for (Entry<String, String> entry : set) {
				key = entry.getKey();
				value = entry.getValue();
				if (value != null && !"".equals(value.trim())) {
					wapViewController.putParam(key, value);
				} else {
					wapViewController.putParam(key, "");
				}
			}
		}

		handler.handleResult(request, FormDataResolver.MODE_CARD);
	}

	/**
	 * 打开第一级 菜单选项
	 * 
	 * @param activity
	 * @param menuItem
	 */
	public static void startMenuItem(Activity activity, MenuItem2 menuItem, boolean back123) {
		// Turns the item's pipe-separated parameter strings into maps and opens its linkUrl as a
		// WAP page.
		HashMap<String, String> postKvs = null;
		String appId = menuItem.getLinkUrl();
		HashMap<String, String> setValueKvs = null;
		// An empty or null set-variable key string leaves setValueKvs null. The same holds for the
		// post keys below.
		String __key = menuItem.getSetvarPara();
		if (__key != null && !"".equals(__key)) {
			setValueKvs = new HashMap<String, String>();
			String __v = menuItem.getSetvarValue();
			parseKeyValues(__key, __v, setValueKvs);
		}

		String _k3 = menuItem.getPostPara();
		if (_k3 != null && !"".equals(_k3)) {
			postKvs = new HashMap<String, String>();
			String _v3 = menuItem.getPostValue();
			parseKeyValues(_k3, _v3, postKvs);
		}
		// back123 chooses the variant that clears history on exit; otherwise the plain openWebPage
		// is used.
		if (back123) {
			openWebPageWithFlag(activity, appId, postKvs, setValueKvs, true);
		} else {
			openWebPage(activity, appId, postKvs, setValueKvs);
		}
	}

	/**
	 * 调用旧的webview展示加载无资源的页面
	 * 
	 * @param activity
	 * @param webUrl
	 * @param title
	 */
	public static void openCcbWebView(Activity activity, String webUrl, String title) {
		// The title is set on the launcher before the url is opened.
		WebViewLauncher launcher = new WebViewLauncher(activity);
		launcher.setTitle(title);
		launcher.openUrlWithFlags(webUrl, true, true);
	}

	/**
	 * 调用第三方apk TODO
	 * 
	 * @param activity
	 * @param apkName
	 * @param apkPkg
	 * @param downUrl
	 */
	public static void launchThirdPartyApk(Activity activity, String apkName, String apkPkg, String downUrl) {
		Logger.error("启动第三方APK:功能尚未完善");
	}

	/**
	 * 生活城市缴费项目参数,点击菜单 缴纳城市公共事业费
	 * 
	 * TODO 接口参数检查
	 * 
	 * @param activity
	 * @param domain
	 *            未使用的参数
	 * @param typecode
	 *            项目类别码
	 * @param typename
	 *            项目类别名称
	 * @param citycode
	 *            城市代码
	 * @param cityname
	 *            城市名称
	 * @param regioncode
	 *            地区代码
	 * @param regionname
	 *            地区名称
	 * @param billtype
	 *            账单类型
	 */
	public static void openRegionBillQuery(Context activity, String domain, String typecode, String typename, String citycode, String cityname, String regioncode, String regionname, String billtype) {

		// domain is not put into the map. The seven values are stored under their own parameter
		// names and passed with null as the second argument.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("typecode", typecode);
		data.put("typename", typename);
		data.put("citycode", citycode);
		data.put("cityname", cityname);
		data.put("regioncode", regioncode);
		data.put("regionname", regionname);
		data.put("billtype", billtype);

		LifeServiceLauncher.startService(activity, null, data);

	}

	/**
	 * 把keystr与valuestr对应 存到hashmap中
	 * 
	 * @param keyStr
	 * @param valueStr
	 * @param hash
	 */
	private static void parseKeyValues(String keyStr, String valueStr, HashMap<String, String> hash) {
		// When either string is null, the map is left untouched.
		if (keyStr == null || valueStr == null) {
			Logger.error("null keyStr or valueStr \n" + "keyStr=" + keyStr + "\n" + "valueStr=" + valueStr);
			return;
		}
		// The bar is escaped because split takes a regular expression. String.split also drops
		// trailing empty items, so keys "a|b" with values "1|" give only a=1.
		String[] keys = keyStr.split("\\|");
		String[] values = valueStr.split("\\|");
		Logger.verbose("keys len=" + keys.length + ",values len=" + values.length);
		// A length mismatch is logged but does not stop parsing; only the shorter count of pairs
		// is stored. Example: keys "a|b|c" with values "1|2" stores a=1 and b=2.
		if (keys.length != values.length) {
			Logger.error("key value对 长度不匹配 \n" + "key=" + keyStr + "\n" + "value=" + valueStr);
		}

		int len = keys.length < values.length ? keys.length : values.length;
		for (int i = 0; i < len; i++) {
			// Duplicate keys keep the value that appears later in the list.
			hash.put(keys[i], values[i]);
		}
	}

	/**
	 * 根据已经配置入库的菜单信息 查找到menuitem 然后分支进行操作
	 * 
	 * @param activity
	 * @param menuItemInfo
	 */
	private static void dispatchMenuItem(Activity activity, HashMap<String, String> menuItemInfo) {

		// startMenuById passes null for an id not in menuItems, and calling containsKey on null
		// throws NullPointerException before this check can report anything.
		if (!menuItemInfo.containsKey("menuType"))
			throw new IllegalArgumentException("menutype is not exists!");

		// A non-numeric menuType throws NumberFormatException.
		int menuType = Integer.parseInt(menuItemInfo.get("menuType").toString());

		String linkUrl = menuItemInfo.get("linkUrl");
		String webTitle = menuItemInfo.get("webTitle");
		String setvarPara = menuItemInfo.get("setvarPara");
		String postPara = menuItemInfo.get("postPara");

		// Type 1 opens a native screen, using linkUrl as the appId, with no extras. Type 2 opens a
		// WAP page and type 3 opens the plain web view with webTitle. Any other number does
		// nothing.
		switch (menuType) {
		case 1:
			startAction(activity, linkUrl, null);
			break;
		case 2:
			HashMap<String, String> setvarMap = null;
			if (setvarPara != null && !"".equals(setvarPara)) {
				String setvarValue = menuItemInfo.get("setvarValue");
				setvarMap = new HashMap<String, String>();
				// Values follow parseKeyValues' rules: pairs are matched by position, and only as
				// many pairs as the shorter list are stored.
				parseKeyValues(setvarPara, setvarValue, setvarMap);
			}
			HashMap<String, String> postMap = null;
			if (postPara != null && !"".equals(postPara)) {
				String postValue = menuItemInfo.get("postValue");
				postMap = new HashMap<String, String>();
				parseKeyValues(postPara, postValue, postMap);
			}
			// False keeps the controller's history on exit.
			openWebPageWithFlag(activity, linkUrl, postMap, setvarMap, false);
			break;
		case 3:
			openCcbWebView(activity, linkUrl, webTitle);
			break;
		default:
			break;
		}
	}

	/**
	 * 启动 存入到数据库中的菜单
	 * 
	 * @param activity
	 * @param menuItemId
	 */
	public static void startMenuById(Activity activity, String menuItemId) {
		// Only ids put into menuItems can be opened this way; by default those are
		// "xinyongka_kaika" and "xinyongka_debts".
		HashMap<String, String> menuItem = menuItems.get(menuItemId);
		dispatchMenuItem(activity, menuItem);
	}
}
