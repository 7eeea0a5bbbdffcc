package com.symetor.mbs.wandianditu.mapquery;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 网点查询 (menu code map_query): the branches near where the phone is (the location
 * stand-in's position in 北京东城区), in the list mode; the branch-type filter (营业网点 / 自助银行 /
 * ATM) asks the bank again; 网点搜索 finds the branches of a chosen city by a keyword.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class BranchMapTest {

	private static BankServer server;

	@BeforeClass
	public static void startBank() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopBank() {
		server.stop();
	}

	/** each test opens the map as on a fresh start: no search (module, filters, city) kept from the one before */
	@org.junit.Before
	public void freshSearches() {
		org.robolectric.util.ReflectionHelpers.setStaticField(com.symetor.mbs.wandianditu.CacheManager.class, "instance", null);
	}

	@Test
	public void nearbyAndSearchedBranchesAreListed() {
		MainActivity main = StartRun.launch();
		MenuAction.startAction(StartRun.home(main), "map_query", null);
		CCBBranchMapMainActivity page = AccountsRoute.awaitPage(main, CCBBranchMapMainActivity.class);
		AccountsRoute.assertShown(page, "当前位置：北京市-东城区");
		page.findViewById(R.id.mode_list).performClick();
		BookingRoute.assertRow(page, R.id.result_list, "北京分行营业部");
		// from where the location client puts the phone to 金融大街1号 as the app places branches on the map
		BookingRoute.assertRow(page, R.id.result_list, "3409米");

		page.findViewById(R.id.form_field_branch_type).performClick();
		com.symetor.creditcar.CardRoute.choose("ATM");
		BookingRoute.assertRow(page, R.id.result_list, "西单ATM");
		BookingRoute.assertRow(page, R.id.result_list, "王府井ATM");

		// 网点搜索: a keyword in a city
		page.findViewById(R.id.module_keyword).performClick();

		// no city chosen yet: the city picker opens with the bank's provinces and municipalities
		org.junit.Assert.assertTrue("the city picker opens", com.vellarex.mobilepayment.ysh.LifeRun.await(10,
				() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
						.getLatestPopupWindow() instanceof com.symetor.mbs.wandianditu.view.AreaChooserWindow));
		android.widget.ExpandableListView areas = (android.widget.ExpandableListView) org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.province_container);
		BookingRoute.assertRow(page, areas, "北京市");
		com.symetor.creditcar.CardRoute.clickRow(areas, "北京市");
		AccountsRoute.assertShown(page, "北京");

		// the keyword, then the branch-type filter searches the chosen city again
		((android.widget.EditText) page.findViewById(R.id.form_field_key_word)).setText("朝阳");
		page.findViewById(R.id.form_field_branch_type).performClick();
		com.symetor.creditcar.CardRoute.choose("营业网点");
		BookingRoute.assertRow(page, R.id.result_list, "北京朝阳支行");
		org.junit.Assert.assertFalse("only branches whose name or address holds the keyword",
				BookingRoute.rows((android.widget.AdapterView<?>) page.findViewById(R.id.result_list)).contains("北京分行营业部"));
	}

	/** a listed branch, ATM and self-service bank opened: each one's detail from the bank; the branch shown on the map */
	@Test
	public void detailsOfListedBranches() {
		MainActivity main = StartRun.launch();
		MenuAction.startAction(StartRun.home(main), "map_query", null);
		CCBBranchMapMainActivity page = AccountsRoute.awaitPage(main, CCBBranchMapMainActivity.class);
		page.findViewById(R.id.mode_list).performClick();
		BookingRoute.assertRow(page, R.id.result_list, "北京分行营业部");
		com.symetor.creditcar.CardRoute.clickRow(page, R.id.result_list, "北京分行营业部");
		com.symetor.mbs.wandianditu.view.OutletsDetailActivity outlet = com.vellarex.mobilepayment.ysh.LifeRun
				.awaitActivity(com.symetor.mbs.wandianditu.view.OutletsDetailActivity.class, 10);
		org.junit.Assert.assertNotNull("the branch's detail opens", outlet);
		AccountsRoute.assertShown(outlet, "北京市西城区金融大街1号");
		AccountsRoute.assertShown(outlet, "010-55550001");
		outlet.findViewById(R.id.btn_back).performClick();

		page.findViewById(R.id.form_field_branch_type).performClick();
		com.symetor.creditcar.CardRoute.choose("ATM");
		com.symetor.creditcar.CardRoute.clickRow(page, R.id.result_list, "西单ATM");
		com.symetor.mbs.wandianditu.view.ATMDetailActivity atm = com.vellarex.mobilepayment.ysh.LifeRun
				.awaitActivity(com.symetor.mbs.wandianditu.view.ATMDetailActivity.class, 10);
		org.junit.Assert.assertNotNull("the ATM's detail opens", atm);
		AccountsRoute.assertShown(atm, "类　型：存取款一体机");
		AccountsRoute.assertShown(atm, "北京市西城区西单北大街120号");
		atm.findViewById(R.id.btn_back).performClick();

		page.findViewById(R.id.form_field_branch_type).performClick();
		com.symetor.creditcar.CardRoute.choose("自助银行");
		com.symetor.creditcar.CardRoute.clickRow(page, R.id.result_list, "东单自助银行");
		com.symetor.mbs.wandianditu.view.SelfServiceBankDetailActivity self = com.vellarex.mobilepayment.ysh.LifeRun
				.awaitActivity(com.symetor.mbs.wandianditu.view.SelfServiceBankDetailActivity.class, 10);
		org.junit.Assert.assertNotNull("the self-service bank's detail opens", self);
		AccountsRoute.assertShown(self, "类　型：24小时自助银行");
		self.findViewById(R.id.btn_locate).performClick();
		com.symetor.mbs.wandianditu.view.BranchMapActivity map = com.symetor.nfc_activity.NfcRoute
				.started(com.symetor.mbs.wandianditu.view.BranchMapActivity.class).get();
		AccountsRoute.assertShown(map, "北京市东城区东单北大街1号");
	}

	/** 兴趣点: a place found by keyword in a city, then the branches around it */
	@Test
	public void branchesAroundAPlace() {
		MainActivity main = StartRun.launch();
		MenuAction.startAction(StartRun.home(main), "map_query", null);
		CCBBranchMapMainActivity page = AccountsRoute.awaitPage(main, CCBBranchMapMainActivity.class);
		page.findViewById(R.id.mode_list).performClick();
		page.findViewById(R.id.module_poi).performClick();
		org.junit.Assert.assertTrue("the city picker opens", com.vellarex.mobilepayment.ysh.LifeRun.await(10,
				() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
						.getLatestPopupWindow() instanceof com.symetor.mbs.wandianditu.view.AreaChooserWindow));
		android.widget.ExpandableListView areas = (android.widget.ExpandableListView) org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.province_container);
		BookingRoute.assertRow(page, areas, "北京市");
		com.symetor.creditcar.CardRoute.clickRow(areas, "北京市");
		android.widget.EditText keyword = (android.widget.EditText) page.findViewById(R.id.form_field_key_word);
		keyword.setText("王府井");
		keyword.requestFocus();
		org.robolectric.Shadows.shadowOf(page).setCurrentFocus(keyword);
		keyword.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		BookingRoute.assertRow(page, R.id.result_list, "王府井百货大楼");
		com.symetor.creditcar.CardRoute.clickRow(page, R.id.result_list, "王府井百货大楼");
		com.symetor.mbs.wandianditu.view.POISurroundingActivity around = com.vellarex.mobilepayment.ysh.LifeRun
				.awaitActivity(com.symetor.mbs.wandianditu.view.POISurroundingActivity.class, 10);
		org.junit.Assert.assertNotNull("the branches around the place", around);
		around.findViewById(R.id.mode_list).performClick();
		BookingRoute.assertRow(around, R.id.result_list, "北京分行营业部");
	}

	/** the older branch-search page, which nothing in the app opens: started by its own intent, the branches near the phone */
	@Test
	public void olderBranchSearchStartedByItsIntent() {
		StartRun.launch();
		android.content.Intent intent = new android.content.Intent().setClassName(
				org.robolectric.RuntimeEnvironment.getApplication(), com.symetor.mbs.wandianditu.BankBranchMapActivity.class.getName());
		com.symetor.mbs.wandianditu.BankBranchMapActivity page = org.robolectric.Robolectric
				.buildActivity(com.symetor.mbs.wandianditu.BankBranchMapActivity.class, intent).setup().get();
		page.findViewById(R.id.module_keyword).performClick();
		page.findViewById(R.id.mode_list).performClick();
		page.findViewById(R.id.area).performClick();
		org.junit.Assert.assertTrue("the city picker opens", com.vellarex.mobilepayment.ysh.LifeRun.await(10,
				() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
						.getLatestPopupWindow() instanceof com.symetor.mbs.wandianditu.view.AreaChooserWindow));
		android.widget.ExpandableListView areas = (android.widget.ExpandableListView) org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.province_container);
		BookingRoute.assertRow(page, areas, "北京市");
		com.symetor.creditcar.CardRoute.clickRow(areas, "北京市");
		android.widget.EditText keyword = (android.widget.EditText) page.findViewById(R.id.form_field_key_word);
		keyword.setText("朝阳");
		keyword.requestFocus();
		org.robolectric.Shadows.shadowOf(page).setCurrentFocus(keyword);
		keyword.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		BookingRoute.assertRow(page, R.id.result_list, "北京朝阳支行");
	}

	/** 首页 on the branch map returns to the home page (no picture of the customer held) */
	@Test
	public void homeButtonReturnsHome() {
		MainActivity main = StartRun.launch();
		MenuAction.startAction(StartRun.home(main), "map_query", null);
		CCBBranchMapMainActivity page = AccountsRoute.awaitPage(main, CCBBranchMapMainActivity.class);
		page.findViewById(R.id.btn_back_home).performClick();
		org.junit.Assert.assertTrue("the map page closes and home shows", StartRun.await(() -> page.isFinishing()
				&& StartRun.topPage(main, "home_id") instanceof com.symetor.biz.home.HomeActivity));
	}
}
