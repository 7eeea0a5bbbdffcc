package com.symetor.mobile_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.WapRoute;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.mobile_ccbwebview.CCBWebviewActivity;
import com.symetor.mobile_ccbwebview.WebRoute;
import com.symetor.setting.SecurityRoute;
import com.vellarex.accountpayment.pay.CommonPayFirstActivity;
import com.vellarex.accountpayment.pay.CommonPaySuccessActivity;
import com.vellarex.accountpayment.pay.CommonPayThreeActivity;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.handlers.MerchantPayHandler;

/**
 * 建行手机支付: a shop's page in the app's web page container hands its order to the
 * app (the mbcpay.b2c script bridge); 客户端支付 sends it to the bank (SP7080, after login), whose
 * pay page shows the shop and the order; the SMS code pays it (SP7081) from the chosen account.
 * 网页支付 pays it in the account-payment cashier instead (A26332, A26100, A26210).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class MobilePayTest {

	private static final String SHOP = "105110000001";

	private static BankServer server;

	@BeforeClass
	public static void startBank() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopBank() {
		server.stop();
	}

	/** the order as a shop's page hands it over: "K=V,..", its MAGIC made over amount */
	private static String order(String orderId, String amount, String magicAmount) {
		return "MERCHANTID=" + SHOP + ",POSID=100001,BRANCHID=110000000,ORDERID=" + orderId + ",PAYMENT=" + amount
				+ ",CURCODE=01,TXCODE=520100,REMARK1=,REMARK2=,MAGIC="
				+ MerchantPayHandler.mac(SHOP, "100001", "110000000", orderId, magicAmount);
	}

	/** From the start: a page of the web container hands order over to 建行手机支付. */
	private static CCBPay_MainActivity openPay(MainActivity main, String order) {
		CCBWebviewActivity page = WebRoute.openNews(main, "谨防电信诈骗");
		WebRoute.payByBridge(page, order);
		return SecurityRoute.awaitPage(main, CCBPay_MainActivity.class);
	}

	/** ... then 客户端支付, logging in when asked. */
	private static MainActivity handOver(String order) {
		MainActivity main = StartRun.launch();
		CCBPay_MainActivity pay = openPay(main, order);
		SecurityRoute.click(pay.getWindow().getDecorView(), "客户端支付");
		SecurityRoute.press(SecurityRoute.awaitDialog("您尚未登录，请先登录"), "提交");
		SecurityRoute.logInWhenAsked();
		return main;
	}

	@Test
	public void shopsOrderIsPaidWithTheSmsCode() {
		MainActivity main = handOver(order("JD3001", "128.50", "128.50"));
		BTCBankActivity page = WapRoute.page(main, "商户名称：京东商城");
		SecurityRoute.assertShown(page, "订单编号：JD3001");
		SecurityRoute.assertShown(page, "支付金额：128.50元");
		SecurityRoute.assertShown(page, "龙卡储蓄卡 尾号4567 余额52,380.50元");
		WapRoute.type(page, "SMS_CODE", server.data().lastSmsTo("13800138000").code);
		WapRoute.click(page.getWindow().getDecorView(), "确认支付");

		Activity result = WapRoute.page(main, "支付成功");
		SecurityRoute.assertShown(result, "账户余额：52,252.00元");
		assertEquals("52252.00", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
	}

	/** an order whose amount was changed after the shop made its MAGIC is refused by the bank */
	@Test
	public void changedOrderIsRefused() {
		handOver(order("JD3002", "0.01", "99.00"));
		WapRoute.dialog("订单校验失败");
	}

	/** 网页支付: the cashier pays the order with a card and the SMS code; 返回商户 closes 建行手机支付 */
	@Test
	public void webPayGoesThroughTheAccountCashier() {
		MainActivity main = StartRun.launch();
		CCBPay_MainActivity pay = openPay(main, order("JD3003", "66.00", "66.00"));
		SecurityRoute.click(pay.getWindow().getDecorView(), "网页支付");
		CommonPayFirstActivity first = LifeRun.awaitActivity(CommonPayFirstActivity.class, 15);
		String code = ((TextView) first.findViewById(R.id.mobile_device_info)).getText().toString().trim();
		((EditText) first.findViewById(R.id.payfirst_ET_account)).setText("6217000010007654321");
		((EditText) first.findViewById(R.id.payfirst_ET_phone)).setText("8000");
		((EditText) first.findViewById(R.id.payfirst_ETadditional)).setText(code);
		first.findViewById(R.id.payfirst_button_first).performClick();

		CommonPayThreeActivity three = LifeRun.awaitActivity(CommonPayThreeActivity.class, 15);
		SecurityRoute.assertShown(three, "支付金额：66.00元");
		((EditText) three.findViewById(com.symetor.android.mif.R.id.et_checkcode))
				.setText(server.data().lastSmsTo("13800138000").code);
		three.findViewById(R.id.common_pay_three_confirm_button).performClick();

		CommonPaySuccessActivity done = LifeRun.awaitActivity(CommonPaySuccessActivity.class, 15);
		SecurityRoute.assertShown(done, "账号支付成功");
		assertEquals("3144.00", server.data().findAnyAccount("6217000010007654321").balance().toPlainString());
		SecurityRoute.click(done.getWindow().getDecorView(), "返回商户");
		assertTrue("back on the shop's page", SecurityRoute.await(() -> pay.isFinishing()
				&& StartRun.topPage(main, "other_id") instanceof CCBWebviewActivity));
	}
}
