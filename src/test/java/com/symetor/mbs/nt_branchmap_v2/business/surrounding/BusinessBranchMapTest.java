package com.symetor.mbs.nt_branchmap_v2.business.surrounding;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The branch search with business filters, which nothing in the app opens: started by its
 * own intent, it lists the branches near the phone (NWD004); its keyword field opens the search
 * history page; its rows open the detail pages of a branch, a self-service bank and an ATM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class BusinessBranchMapTest {

	private BankServer server;

	@Before
	public void startBank() throws Exception {
		server = TestBank.start();
	}

	@After
	public void stopBank() {
		server.stop();
	}

	@Test
	public void nearbyBranchesAndTheSearchPage() {
		StartRun.launch();
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				CCBBranchMapBusineseMainActivity.class.getName());
		CCBBranchMapBusineseMainActivity page = Robolectric.buildActivity(CCBBranchMapBusineseMainActivity.class, intent)
				.setup().get();
		// the city the phone is in, beside the keyword field
		android.widget.TextView city = (android.widget.TextView) page.findViewById(R.id.tip_location);
		assertTrue("city shown: " + city.getText(), StartRun.await(() -> "北京".contentEquals(city.getText())));
		page.findViewById(R.id.mode_list).performClick();
		BookingRoute.assertRow(page, R.id.result_list, "北京分行营业部");
		page.findViewById(R.id.radio2).performClick();
		BookingRoute.assertRow(page, R.id.result_list, "王府井ATM");

		// the keyword field opens the search page, its history first; a search before a city is chosen is refused
		page.findViewById(R.id.form_field_key_word).performClick();
		com.symetor.mbs.nt_branchmap_v2.business.keyword.HistroyActivity search = com.symetor.nfc_activity.NfcRoute
				.started(com.symetor.mbs.nt_branchmap_v2.business.keyword.HistroyActivity.class).get();
		assertTrue(search.findViewById(R.id.new_history_container).getVisibility() == android.view.View.VISIBLE);
		android.widget.EditText input = (android.widget.EditText) search.findViewById(R.id.keyword_input);
		input.setText("朝阳");
		search.findViewById(R.id.mode_list).performClick();
		AccountsRoute.press(com.symetor.setting.SecurityRoute.awaitDialog("请先选择您要查找的城市。"), "确定");

		// the history cleared, then another keyword searched: the cleared keywords stay gone
		StartRun.findText(search.getWindow().getDecorView(), "清除").performClick();
		input.setText("东单");
		search.findViewById(R.id.mode_list).performClick();
		AccountsRoute.press(com.symetor.setting.SecurityRoute.awaitDialog("请先选择您要查找的城市。"), "确定");
		org.junit.Assert.assertEquals(java.util.Arrays.asList("东单"), BookingRoute.rows(
				(android.widget.AdapterView<?>) search.findViewById(R.id.new_history_list)));
	}

	/** a listed branch, self-service bank and ATM: each row opens its kind's detail (NWD006) */
	@Test
	public void eachKindsDetailFromTheList() {
		StartRun.launch();
		// the start's version check answered (TVCONT), its broadcast to the home handled before the page opens
		assertTrue(StartRun.await(() -> com.symetor.base.CcbApplication.getInstance().getCachedWhiteCustType() != null));
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
				CCBBranchMapBusineseMainActivity.class.getName());
		CCBBranchMapBusineseMainActivity page = Robolectric.buildActivity(CCBBranchMapBusineseMainActivity.class, intent)
				.setup().get();
		page.findViewById(R.id.mode_list).performClick();
		detail(page, "北京分行营业部", com.symetor.mbs.nt_branchmap_v2.business.view.OutletsDetailActivity.class,
				"对私工作日营业时间：09:00-17:00");
		page.findViewById(R.id.radio1).performClick();
		detail(page, "东单自助银行", com.symetor.mbs.nt_branchmap_v2.business.view.SelfServiceBankDetailActivity.class,
				"类　型：24小时自助银行");
		page.findViewById(R.id.radio2).performClick();
		detail(page, "王府井ATM", com.symetor.mbs.nt_branchmap_v2.business.view.ATMDetailActivity.class,
				"北京市东城区王府井大街200号");
	}

	/** taps the listed row, then the detail page it opens shows text */
	private static void detail(android.app.Activity page, String row, Class<? extends android.app.Activity> cls, String text) {
		com.symetor.creditcar.CardRoute.clickRow(page, R.id.result_list, row);
		AccountsRoute.assertShown(com.symetor.nfc_activity.NfcRoute.started(cls).get(), text);
	}
}
