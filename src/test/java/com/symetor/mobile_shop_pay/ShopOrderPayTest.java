package com.symetor.mobile_shop_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.handlers.ShopPayHandler;

/**
 * E-commerce payment (电商付): a shop's app hands an order over to the app (bank_flag,
 * PayParam, Sigature); the app has the bank check it (NDE001) and shows the order page with the
 * total the bank computed; 确认支付 fetches the customer's accounts (NP0001) for the account page;
 * the SMS code (SJ5005) pays the order from the chosen account (SJ6003).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ShopOrderPayTest {

	private static final String SHOP = "105110000001";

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

	/** the app started by a shop's app with its order */
	private static Intent handOver(String payParams, String sign) {
		Intent intent = StartRun.launcherIntent();
		intent.putExtra("bank_flag", true);
		intent.putExtra("PayParam", payParams);
		intent.putExtra("Sigature", sign);
		return intent;
	}

	/** a 30.00 order handed over, 确认支付, the login, 确认支付 again: the account page it opens */
	private static Activity accountPage(String orderNo) {
		String order = "MERCHANTID=" + SHOP + "&ORDERNUM=" + orderNo + "&PAYMENT=30.00&PROINFO=数据线";
		StartRun.launch(handOver(order, ShopPayHandler.sign(SHOP, order)));
		Activity page = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		page.findViewById(R.id.confirm_btn).performClick();
		SecurityRoute.logInWhenAsked();
		page.findViewById(R.id.confirm_btn).performClick();
		return SecurityRoute.startActivity(SecurityRoute.nextStarted());
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString().trim();
	}

	/** how many codes the bank has sent to a mobile (its flows, read from the stand-in's data) */
	private int codesSentTo(String mobile) {
		int count = 0;
		synchronized (server.data()) {
			java.util.Map<?, standin.bank.BankData.SmsCode> flows = ReflectionHelpers.getField(server.data(), "smsByFlow");
			for (standin.bank.BankData.SmsCode sms : flows.values()) {
				count += sms.mobile.equals(mobile) ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void handedOverOrderIsPaidFromTheDefaultAccount() {
		String order = "MERCHANTID=" + SHOP + "&ORDERNUM=JD1001&PAYMENT=200.00&PROINFO=蓝牙耳机"
				+ "&FETCHUSERNAME=张三&FETCHADDRESS=北京市西城区";
		StartRun.launch(handOver(order, ShopPayHandler.sign(SHOP, order)));

		Activity page = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		assertEquals(CheckShopOrderActivity.class, page.getClass());
		assertEquals("200.00", text(page, R.id.tv_totalprice));
		SecurityRoute.assertShown(page, "JD1001");
		SecurityRoute.assertShown(page, "京东商城");
		SecurityRoute.assertShown(page, "200.00元");
		SecurityRoute.assertShown(page, "蓝牙耳机");

		page.findViewById(R.id.confirm_btn).performClick();
		SecurityRoute.logInWhenAsked();
		// back on the order page, logged in: 确认支付 again
		page.findViewById(R.id.confirm_btn).performClick();
		Activity select = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		assertEquals(SelectAccNoActivity.class, select.getClass());
		SecurityRoute.assertShown(select, "200.00");

		// the default account pays: the SMS check page, the code sent to the customer's mobile
		select.findViewById(R.id.btn_first).performClick();
		Activity verify = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		assertEquals(IdentifyCodeActivity.class, verify.getClass());
		assertTrue("SMS code sent", SecurityRoute.await(() -> server.data().lastSmsTo("13800138000") != null));
		SecurityRoute.assertShown(verify, "200.00");
		assertTrue(text(verify, com.symetor.android.mif.R.id.tv_checkcode_info).startsWith("本次交易需要短信验证"));

		// no code: the bank's refusal; the code from the SMS pays the order: the amount leaves the account for the shop
		verify.findViewById(R.id.add_acc_confirm_confirm_button).performClick();
		SecurityRoute.awaitDialog("请输入短信验证码");
		((android.widget.EditText) verify.findViewById(com.symetor.android.mif.R.id.et_checkcode))
				.setText(server.data().lastSmsTo("13800138000").code);
		verify.findViewById(R.id.add_acc_confirm_confirm_button).performClick();
		SecurityRoute.awaitDialog("请在新页面中仔细核对订单信息");
		assertEquals("52180.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
		for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			assertFalse("the SMS send's reply is read", TestBank.dialogText(shown).contains("数据解析错误"));
		}
	}

	/** an account not yet open for mobile payments: activated with its password and an SMS code, then it pays */
	@Test
	public void accountNotYetActivatedIsActivatedAndPays() {
		Activity select = accountPage("JD1002");
		select.findViewById(R.id.selector_layout).performClick();
		com.symetor.invest.InvestRoute.pick("备用卡");
		select.findViewById(R.id.btn_first).performClick();

		Activity activate = SecurityRoute.startActivity(SecurityRoute.nextStarted());
		assertEquals(ActiveAccActivity.class, activate.getClass());
		assertTrue("SMS code sent", SecurityRoute.await(() -> server.data().lastSmsTo("13800138000") != null));
		// the page asks for the code twice as it opens (its own onCreate and the first request of a page
		// started outside the groups): the code of the later answer is the one it checks, once it has read it
		assertTrue("both answers read", SecurityRoute.await(() -> codesSentTo("13800138000") == 2
				&& server.data().lastSmsTo("13800138000").flowNo.equals(ReflectionHelpers.getField(activate, "smsFlowNo"))));
		((android.widget.EditText) activate.findViewById(R.id.account_info_password_input)).setText("147258");
		((android.widget.EditText) activate.findViewById(R.id.account_info_code_input))
				.setText(server.data().lastSmsTo("13800138000").code);
		activate.findViewById(R.id.account_info_activate_button).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("恭喜您支付成功，您可以继续支付！"), "继续支付");
		assertTrue(server.data().findAnyAccount("6217000010007654321").activated);
		assertEquals(IdentifyCodeActivity.class, SecurityRoute.classOf(SecurityRoute.nextStarted()));
	}

	/** the account page starts on the customer's default card, here not the first of the list */
	@Test
	public void accountPageStartsOnTheDefaultCard() {
		server.data().setDefault(server.data().customers.get(0), server.data().findAnyAccount("6217000010007654321"));
		Activity select = accountPage("JD1003");
		SecurityRoute.assertShown(select, "备用卡");
		select.findViewById(R.id.btn_first).performClick();
		assertEquals(ActiveAccActivity.class, SecurityRoute.classOf(SecurityRoute.nextStarted()));
	}

	/** an order whose sign does not match (changed on the way) is refused with the bank's message */
	@Test
	public void tamperedOrderIsRefused() {
		String order = "MERCHANTID=" + SHOP + "&ORDERNUM=JD2001&PAYMENT=99.00&PROINFO=耳机";
		String sign = ShopPayHandler.sign(SHOP, order);
		StartRun.launch(handOver(order.replace("99.00", "0.01"), sign));
		SecurityRoute.awaitDialog("订单签名验证失败");
	}
}
