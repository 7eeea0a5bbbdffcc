package com.symetor.customization.jrzxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.CustomizationRoute;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.customization.tzlcl.ManageInsuranceAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.SubscriptionData;
import standin.bank.TestBank;

/**
 * 金融资讯 notices from 消息服务定制's 金融资讯 tab: the FX-rate notice (SJMS16, SJMS08,
 * SJZX03, SJMS09), the stock-index, metal-price and fund NAV notices, the tab's SMS settings; the
 * fund list started by its own intent; the 代理保险 tab's notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class FinanceNoticeTest {

	private static final int CARDS = R.id.layout_customization_cardlist_container;

	private static final int AGENTS = R.id.list_customization_sub_insurance;

	private static BankServer server;

	@BeforeClass
	public static void startBank() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopBank() {
		server.stop();
	}

	@Test
	public void fxRateNoticeIsSubscribed() {
		MainActivity main = StartRun.launch();
		HomeActivity start = StartRun.home(main);
		FinanceForeignAct page = openForeign(main, CustomizationRoute.open(main));
		tick(page, "美元/人民币");
		tick(page, "日元/人民币");
		((CheckBox) page.findViewById(R.id.checkbox_app_notice)).setChecked(true);
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountChangeSuccessAct done = AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class);
		AccountsRoute.assertShown(done, "外汇行情通知定制成功！");
		// 消息服务定制 opened again: the bank keeps the notice (重置) with the pairs ticked
		MenuAction.startAction(start, "f_xxfwdz", new HashMap<String, String>());
		assertTrue(StartRun.await(() -> StartRun.topPage(main, "home_id") instanceof CustomizationHomeAct));
		FinanceForeignAct again = openForeign(main, (CustomizationHomeAct) StartRun.topPage(main, "home_id"));
		assertTrue(((CheckBox) pair(again, "日元/人民币")).isChecked());
		assertFalse(((CheckBox) pair(again, "欧元/人民币")).isChecked());
	}

	@Test
	public void aPairMustBeTicked() {
		MainActivity main = StartRun.launch();
		FinanceForeignAct page = openForeign(main, CustomizationRoute.open(main));
		for (int i = 0; i < 5; i++) {
			((CheckBox) pair(page, FX[i])).setChecked(false);
		}
		((CheckBox) page.findViewById(R.id.checkbox_app_notice)).setChecked(true);
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountsRoute.awaitDialog("请选择外汇币种");
	}

	/** 外汇行情通知's SMS ticked (its fee accounts asked for, NP0001), unticked and ticked again: the mobile shows again */
	@Test
	public void smsTickedAgainShowsTheMobile() {
		MainActivity main = StartRun.launch();
		FinanceForeignAct page = openForeign(main, CustomizationRoute.open(main));
		CheckBox sms = (CheckBox) page.findViewById(R.id.checkbox_sms_notice);
		sms.setChecked(true);
		assertTrue("fee accounts", StartRun.await(
				() -> ((android.widget.TextView) page.findViewById(R.id.txt_pay_account)).getText().length() > 0));
		sms.setChecked(false);
		sms.setChecked(true);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_pay_account).getVisibility());
		assertTrue(page.findViewById(R.id.txt_text_sms_no).getVisibility() == View.VISIBLE
				|| page.findViewById(R.id.txt_edit_sms_no).getVisibility() == View.VISIBLE);
	}

	private static final String[] FX = { "美元/人民币", "欧元/人民币", "日元/人民币", "港币/人民币", "英镑/人民币" };

	/** the home's 金融资讯 tab, the action (定制 or 重置) of 外汇行情通知; waits for the pairs */
	static FinanceForeignAct openForeign(MainActivity main, CustomizationHomeAct home) {
		home.findViewById(R.id.tab_finance).performClick();
		assertTrue("外汇行情通知 listed", StartRun.await(() -> CustomizationRoute.row(home, CARDS, "外汇行情通知") != null));
		// the rows' action buttons take their row's position as id: 外汇 is the fourth
		CustomizationRoute.row(home, CARDS, "外汇行情通知").findViewById(3).performClick();
		assertTrue(StartRun.await(() -> StartRun.topPage(main, "home_id") instanceof FinanceForeignAct));
		FinanceForeignAct page = (FinanceForeignAct) StartRun.topPage(main, "home_id");
		AccountsRoute.assertShown(page, "美元/人民币");
		return page;
	}

	static View pair(FinanceForeignAct page, String name) {
		ViewGroup pairs = (ViewGroup) page.findViewById(R.id.layout_foreigns);
		return StartRun.findText(pairs, name);
	}

	static void tick(FinanceForeignAct page, String name) {
		((CheckBox) pair(page, name)).setChecked(true);
	}

	/** the home's 金融资讯 tab, the action (定制 or 重置) of its row at position (0 fund, 1 stock, 2 metal, 3 FX) */
	static <T extends android.app.Activity> T openNotice(MainActivity main, CustomizationHomeAct home, int position, Class<T> cls) {
		home.findViewById(R.id.tab_finance).performClick();
		assertTrue("外汇行情通知 listed", StartRun.await(() -> CustomizationRoute.row(home, CARDS, "外汇行情通知") != null));
		Object before = StartRun.topPage(main, "home_id");
		// the rows' action buttons take their row's position as id
		((ViewGroup) home.findViewById(CARDS)).getChildAt(position).findViewById(position).performClick();
		assertTrue(StartRun.await(() -> cls.isInstance(StartRun.topPage(main, "home_id")) && StartRun.topPage(main, "home_id") != before));
		return cls.cast(StartRun.topPage(main, "home_id"));
	}

	/** 股市指数行情通知 by SMS, sent 8:00-20:30 (SJMS08, SJMS09) */
	@Test
	public void stockIndexNoticeIsSubscribed() {
		MainActivity main = StartRun.launch();
		FinanceStockAct page = openNotice(main, CustomizationRoute.open(main), 1, FinanceStockAct.class);
		// the bank's answer (SJMS08) fills the page: the mobile of the SMS
		AccountsRoute.assertShown(page, "1380***8000");
		((CheckBox) page.findViewById(R.id.account_change_sms_check)).setChecked(true);
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountChangeSuccessAct done = AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class);
		AccountsRoute.assertShown(done, "股市指数行情通知定制成功！");
		SubscriptionData.Service stock = profile().services.get("G");
		assertEquals("100", stock.channels);
		assertEquals("13800138000", stock.mobile);
	}

	/** 贵金属行情通知 of the metals ticked, the exchange's and the international ones (SJZX16, SJZX04, SJMS09) */
	@Test
	public void metalPriceNoticeIsSubscribed() {
		MainActivity main = StartRun.launch();
		FinanceMetalAct page = openNotice(main, CustomizationRoute.open(main), 2, FinanceMetalAct.class);
		AccountsRoute.assertShown(page, "黄金99.99");
		AccountsRoute.assertShown(page, "国际白银");
		((CheckBox) StartRun.findText(page.getWindow().getDecorView(), "黄金99.99")).setChecked(true);
		((CheckBox) StartRun.findText(page.getWindow().getDecorView(), "国际白银")).setChecked(true);
		((CheckBox) page.findViewById(R.id.account_change_sms_check)).setChecked(true);
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountChangeSuccessAct done = AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class);
		AccountsRoute.assertShown(done, "贵金属行情通知定制成功！");
		assertEquals(java.util.Arrays.asList("XAG", "Au9999"), profile().services.get("S").products);
	}

	/** 贵金属行情通知 with its mobile opened for editing (编辑) and confirmed unchanged: the full number is sent */
	@Test
	public void metalNoticeMobileEditedKeepsTheNumber() {
		MainActivity main = StartRun.launch();
		FinanceMetalAct page = openNotice(main, CustomizationRoute.open(main), 2, FinanceMetalAct.class);
		AccountsRoute.assertShown(page, "黄金99.99");
		((CheckBox) StartRun.findText(page.getWindow().getDecorView(), "黄金99.99")).setChecked(true);
		((CheckBox) page.findViewById(R.id.account_change_sms_check)).setChecked(true);
		AccountsRoute.click(page.getWindow().getDecorView(), "编辑");
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class), "贵金属行情通知定制成功！");
		assertEquals("13800138000", profile().services.get("S").mobile);
	}

	/** the 金融资讯 tab's 通知手机号设置 page */
	private static FinanceSetPhoneNumberAct financePhone(MainActivity main) {
		CustomizationHomeAct home = CustomizationRoute.open(main);
		home.findViewById(R.id.tab_finance).performClick();
		AccountsRoute.click(home.getWindow().getDecorView(), "通知手机号设置");
		return AccountsRoute.awaitPage(main, FinanceSetPhoneNumberAct.class);
	}

	/** the 金融资讯 tab's notice mobile (shown, the SMS service's) and its fee charged yearly (SJMS15, SJMS14) */
	@Test
	public void smsSettingsOfTheFinanceTab() {
		MainActivity main = StartRun.launch();
		FinanceSetPhoneNumberAct phone = financePhone(main);
		assertEquals("1380***8000", ((EditText) phone.findViewById(R.id.et_phone)).getText().toString());
		assertFalse(phone.findViewById(R.id.et_phone).isEnabled());
		phone.findViewById(R.id.ccb_title_left_btn).performClick();

		AccountsRoute.click(AccountsRoute.awaitPage(main, CustomizationHomeAct.class).getWindow().getDecorView(), "缴费设置");
		FinanceSetPaymentAct payment = AccountsRoute.awaitPage(main, FinanceSetPaymentAct.class);
		AccountsRoute.click(payment.getWindow().getDecorView(), "选择缴费方式");
		AccountsRoute.pickFromPopup("包年");
		AccountsRoute.click(payment.getWindow().getDecorView(), "确认");
		AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class);
		assertEquals("1", profile().chargeType);
	}

	/** the 金融资讯 tab's notice mobile confirmed as it stands (SJMS15, SJMS14) */
	@Test
	public void financeNoticeMobileIsConfirmed() {
		MainActivity main = StartRun.launch();
		FinanceSetPhoneNumberAct phone = financePhone(main);
		EditText number = (EditText) phone.findViewById(R.id.et_phone);
		assertTrue(StartRun.await(() -> "1380***8000".equals(number.getText().toString())));
		AccountsRoute.click(phone.getWindow().getDecorView(), "确认");
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class), "手机号码设置成功！");
	}

	/** 代理保险 tab (张三 bought insurance at the bank): its notice set with the items ticked (SJMS10, SJMS11) */
	@Test
	public void agencyInsuranceNoticeIsSet() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		home.findViewById(R.id.tab_agent).performClick();
		android.widget.ListView list = (android.widget.ListView) home.findViewById(AGENTS);
		com.symetor.business_appointment.BookingRoute.assertRow(home, list, "代理保险通知");
		list.getChildAt(0).findViewById(R.id.btn_sign_insurance).performClick();
		ManageInsuranceAct page = AccountsRoute.awaitPage(main, ManageInsuranceAct.class);
		((CheckBox) page.findViewById(R.id.cb_item2)).setChecked(true);
		AccountsRoute.click(page.getWindow().getDecorView(), "确定");
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class), "代理保险通知定制成功");
		assertEquals("0100", profile().insuranceItems);
	}

	/**
	 * 基金净值通知: a fund found by its code (SJZX05, SJZX06) with its NAV limits set, then the
	 * notice by SMS (SJMS08, SJMS09)
	 */
	@Test
	public void fundNavNoticeIsSubscribed() {
		MainActivity main = StartRun.launch();
		FinanceFundAct page = openNotice(main, CustomizationRoute.open(main), 0, FinanceFundAct.class);
		// the bank's answers (SJMS08 of the funds bought, then of the NAV notice) fill the page
		AccountsRoute.assertShown(page, "1380***8000");
		AccountsRoute.click(page.getWindow().getDecorView(), "添加");
		FinanceFundQueryAct query = AccountsRoute.awaitPage(main, FinanceFundQueryAct.class);
		((EditText) query.findViewById(R.id.fund_code)).setText("110022");
		AccountsRoute.click(query.getWindow().getDecorView(), "查询");
		com.symetor.creditcar.CardRoute.clickRow(query, android.R.id.list, "消费行业股票");
		FinanceFundLimitValueAct limit = AccountsRoute.awaitPage(main, FinanceFundLimitValueAct.class);
		AccountsRoute.assertShown(limit, "消费行业股票");
		((EditText) limit.findViewById(R.id.max_value_edit)).setText("2.6");
		((EditText) limit.findViewById(R.id.min_value_edit)).setText("2.2");
		// set, the pages close back to the notice
		AccountsRoute.click(limit.getWindow().getDecorView(), "确认设置");

		page = AccountsRoute.awaitPage(main, FinanceFundAct.class);
		AccountsRoute.assertShown(page, "消费行业股票");
		((CheckBox) page.findViewById(R.id.cb_change_account3)).setChecked(true);
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class), "基金净值通知定制成功！");
		SubscriptionData.Service fund = profile().services.get("F");
		assertEquals(java.util.Arrays.asList("110022"), fund.products);
		assertEquals("2.6", fund.productSettings.get("110022").get("prod_max"));
	}

	/** a fund sent on the notice's action by another sender than the app's own limit page is not added */
	@Test
	public void fundSentFromOutsideTheAppIsNotAdded() {
		MainActivity main = StartRun.launch();
		FinanceFundAct page = openNotice(main, CustomizationRoute.open(main), 0, FinanceFundAct.class);
		AccountsRoute.assertShown(page, "1380***8000");
		page.sendBroadcast(new Intent("com.symetor.customization.jrzxl.FinanceFundAct.ACTION_FUND_CHANGE").putExtra("fundMsg",
				"{\"prod_code\":\"000002\",\"fund_name\":\"货币市场A\",\"notice_value\":\"\",\"up_down\":\"\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(StartRun.findText(page.getWindow().getDecorView(), "货币市场A"));
	}

	/** the fund list (nothing in the app opens it; started by its own intent): the money-market funds (SJZX06) */
	@Test
	public void fundListStartedByItsIntent() {
		AccountsRoute.logInFromHome(StartRun.launch());
		android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
				FinanceFundQueryListAct.class).putExtra("FUND_TYPE", "06").putExtra("FUND_CODE", "").putExtra("FUND_COMP_CODE", "");
		FinanceFundQueryListAct page = org.robolectric.Robolectric.buildActivity(FinanceFundQueryListAct.class, intent)
				.setup().get();
		com.symetor.business_appointment.BookingRoute.assertRow(page, android.R.id.list, "货币市场A");
		assertFalse(com.symetor.business_appointment.BookingRoute
				.rows((android.widget.AdapterView<?>) page.findViewById(android.R.id.list)).contains("消费行业股票"));
	}

	private static SubscriptionData.Profile profile() {
		return server.data().subscription.of(server.data().findCustomer("zhangsan"));
	}
}
