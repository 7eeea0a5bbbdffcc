package com.symetor.netbankphonepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.symetor.android.mif.R;
import com.symetor.account.AccountsRoute;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.math.BigDecimal;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.handlers.NetbankPayHandler;

/**
 * Paying a shop's net-bank order with mobile banking: the bank's gate hands the order to
 * the app (mbspay://netbank?payparam=...); the order page shows what the bank opened (SJ6010),
 * the card with the last four digits of the holder's mobile and ID is checked (SJ6011), the
 * confirm page sends the SMS code (SJ6024) and the order is paid from the card (SJ6022).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class NetbankOrderPayTest {

	private static final String CARD = "6217000010001234567";

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
		((CcbApplication) RuntimeEnvironment.getApplication()).clearSession();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the order page, opened by the bank's gate handing the order to the app as the system sends it */
	private static OrderInfoAct handOver(String orderId, String payment) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mbspay://netbank?payparam="
				+ NetbankPayHandler.payParam("105110000001", "100001", "110000000", orderId, payment, "蓝牙耳机")));
		ResolveInfo start = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		view.setClassName(start.activityInfo.packageName, start.activityInfo.name);
		MainActivity main = StartRun.launch(view);
		OrderInfoAct order = SecurityRoute.awaitPage(main, OrderInfoAct.class);
		SecurityRoute.assertShown(order, "京东商城");
		SecurityRoute.assertShown(order, orderId);
		SecurityRoute.assertShown(order, payment);
		return order;
	}

	private static void enterCard(OrderInfoAct order, String card, String cert, String mobile) {
		((EditText) order.findViewById(R.id.mif_netbankphonepay_edit_new_card)).setText(card);
		((EditText) order.findViewById(R.id.mif_netbankphonepay_edit_certificate)).setText(cert);
		((EditText) order.findViewById(R.id.mif_netbankphonepay_edit_phone)).setText(mobile);
		order.findViewById(R.id.mif_netbankphonepay_order_info_linearlayout_cancel).performClick();
	}

	@Test
	public void handedOverOrderIsPaidFromTheCard() {
		OrderInfoAct order = handOver("NB1001", "268.00");
		enterCard(order, CARD, "1234", "8000");

		Activity confirm = SecurityRoute.awaitPage(MainActivity.getInstance(), PaymentDialogAct.class);
		SecurityRoute.assertShown(confirm, "￥268.00");
		assertTrue("SMS code sent", SecurityRoute.await(() -> server.data().lastSmsTo("13800138000") != null));
		((EditText) confirm.findViewById(com.symetor.common.R.id.et_checkcode))
				.setText(server.data().lastSmsTo("13800138000").code);
		confirm.findViewById(com.brinolin.main.R.id.mif_netbankphonepay_payment_confirm).performClick();

		Activity done = SecurityRoute.awaitPage(MainActivity.getInstance(), TradeSuccAct.class);
		SecurityRoute.assertShown(done, "NB1001");
		assertTrue("paid from the card", SecurityRoute.await(() -> new BigDecimal("52112.50")
				.compareTo(server.data().findAnyAccount(CARD).balance()) == 0));
	}

	@Test
	public void wrongMobileDigitsAreRefused() {
		OrderInfoAct order = handOver("NB1002", "15.00");
		enterCard(order, CARD, "1234", "1111");
		SecurityRoute.awaitDialog("手机号码校验不过，请重新输入手机号码后四位");
	}

	/** a card not yet open for account pay: the open-service page opens it with the holder's name and pays the order */
	@Test
	public void cardNotYetOpenIsOpenedAndPays() {
		OrderInfoAct order = handOver("NB1004", "36.80");
		enterCard(order, "6217000020002345678", "4321", "9000");

		Activity open = SecurityRoute.awaitPage(MainActivity.getInstance(), AccountPayOpenServiceAct.class);
		assertTrue("SMS code sent", SecurityRoute.await(() -> server.data().lastSmsTo("13900139000") != null));
		// the service agreement, clause by clause
		open.findViewById(R.id.protocol_text).performClick();
		AccountPayOpenServiceAgreementAct agreement = SecurityRoute.awaitPage(MainActivity.getInstance(),
				AccountPayOpenServiceAgreementAct.class);
		SecurityRoute.assertShown(agreement, "甲方主要权利与义务");
		android.widget.ListView clauses = (android.widget.ListView) agreement.findViewById(R.id.protocol_list);
		assertTrue(SecurityRoute.await(() -> clauses.getOnItemClickListener() != null));
		clauses.performItemClick(null, 2, 2);
		Activity clause = SecurityRoute.awaitPage(MainActivity.getInstance(), AccountPayOpenServiceAgreementDetailAct.class);
		SecurityRoute.assertShown(clause, "第三条 甲方主要权利与义务");
		clause.findViewById(R.id.ccb_title_left_btn).performClick();
		agreement.findViewById(R.id.ccb_title_left_btn).performClick();
		open = SecurityRoute.awaitPage(MainActivity.getInstance(), AccountPayOpenServiceAct.class);
		((EditText) open.findViewById(R.id.user_name_edit)).setText("李四");
		AccountsRoute.typePassword((CcbSafePasswordEditText) open.findViewById(R.id.pass_word_edit), "b654321");
		((EditText) open.findViewById(com.symetor.common.R.id.et_checkcode))
				.setText(server.data().lastSmsTo("13900139000").code);
		((CheckBox) open.findViewById(R.id.agree_checkfox)).setChecked(true);
		open.findViewById(R.id.button_confirm).performClick();

		Activity done = SecurityRoute.awaitPage(MainActivity.getInstance(), TradeSuccAct.class);
		SecurityRoute.assertShown(done, "NB1004");
		assertTrue("paid from the card", SecurityRoute.await(() -> new BigDecimal("8763.20")
				.compareTo(server.data().findAnyAccount("6217000020002345678").balance()) == 0));
	}

	/** 手机银行支付: after logging in, the order is paid from one of the customer's accounts (SJ6012, SJ6013, SJ6020) */
	@Test
	public void loggedInCustomerPaysFromAnAccount() {
		OrderInfoAct order = handOver("NB1003", "120.00");
		order.findViewById(R.id.mif_netbankphonepay_orderinfoact_account_helper).performClick();
		SecurityRoute.logInWhenAsked();
		SecurityRoute.assertShown(order, "新卡支付");
		SecurityRoute.assertShown(order, "储蓄卡(尾号4567)");
		order.findViewById(R.id.mif_netbankphonepay_order_info_linearlayout_cancel).performClick();

		Activity confirm = SecurityRoute.awaitPage(MainActivity.getInstance(), PaymentDialogAct.class);
		assertTrue("SMS code sent", SecurityRoute.await(() -> server.data().lastSmsTo("13800138000") != null));
		((EditText) confirm.findViewById(com.symetor.common.R.id.et_checkcode))
				.setText(server.data().lastSmsTo("13800138000").code);
		((EditText) confirm.findViewById(com.brinolin.main.R.id.mif_netbankphonepay_payment_login_psw)).setText("a123456");
		confirm.findViewById(com.brinolin.main.R.id.mif_netbankphonepay_payment_confirm).performClick();

		SecurityRoute.awaitPage(MainActivity.getInstance(), TradeSuccAct.class);
		assertTrue("paid from the account", SecurityRoute.await(() -> new BigDecimal("52260.50")
				.compareTo(server.data().findAnyAccount(CARD).balance()) == 0));
	}
}
