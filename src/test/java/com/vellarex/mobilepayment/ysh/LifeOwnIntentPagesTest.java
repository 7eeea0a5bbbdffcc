package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.lifeservice.phonecharge.PhoneChargePaymentMainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeePayFeeActivity;
import com.vellarex.mobilepayment.ysh.model.AuthInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.myfee.MyFeeChooseDateActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Life-payment pages that nothing in the tree starts, each started by its own intent
 * as the system sends it to the manifest entry: a recharge's confirmation, the custom fees to pay,
 * the fee section's date picker and the phone top-up's page group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LifeOwnIntentPagesTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static <T extends Activity> T start(Class<T> page, Intent intent) {
		intent.setClassName(RuntimeEnvironment.getApplication().getPackageName(), page.getName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	@Test
	public void rechargeIsConfirmed() {
		StartRun.launch();
		PaymentRequest recharge = new PaymentRequest();
		recharge.setRequestId("全国话费充值");
		recharge.setOrderNo("13900139000");
		recharge.setAmount("50");
		AuthInfo bank = new AuthInfo();
		bank.setName("中国建设银行");
		recharge.setAuthInfo(bank);
		AccountRechargComfireInfoActivity confirm = start(AccountRechargComfireInfoActivity.class,
				new Intent().putExtra(PhoneRechargeActivity.PAYMENT_INFO_EXTRA, recharge));
		List<String> texts = StartRun.visibleTexts(confirm.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("中国建设银行") && texts.contains("13900139000"));
		confirm.findViewById(R.id.buttonConfirm).performClick();
		PhoneRechargeSuccessActivity done = LifeRun.startedPage(PhoneRechargeSuccessActivity.class);
		assertFalse(done.isFinishing());
	}

	@Test
	public void savedFeeIsPaid() {
		AccountsRoute.logInFromHome(StartRun.launch());
		CustomFeePayFeeActivity fees = start(CustomFeePayFeeActivity.class, new Intent());
		LinearLayout rows = (LinearLayout) fees.findViewById(R.id.ysh_payfee_fees);
		assertTrue("the customer's fee items are listed", LifeRun.await(10, () -> rows.getChildCount() == 1));
		assertEquals("水费  W2024110001", StartRun.visibleTexts(rows).get(0));
		assertTrue(StartRun.visibleTexts(fees.findViewById(R.id.ysh_payfee_summary)).get(0).contains("W2024110001"));
		fees.findViewById(R.id.ysh_payfee_confirm).performClick();
		CommonPaymentActivity pay = LifeRun.startedPage(CommonPaymentActivity.class);
		assertTrue("the bill number is filled in", LifeRun.await(10, () -> "W2024110001".equals(
				((android.widget.EditText) pay.findViewById(R.id.edit_mobile_or_card)).getText().toString())));
	}

	@Test
	public void dayIsPicked() {
		StartRun.launch();
		MyFeeChooseDateActivity dates = start(MyFeeChooseDateActivity.class, new Intent());
		GridView days = (GridView) dates.findViewById(R.id.gridview);
		assertTrue(LifeRun.await(5, () -> {
			days.measure(0, 0);
			days.layout(0, 0, 1080, 1920);
			return days.getChildCount() > 0;
		}));
		for (int i = 0; i < days.getChildCount(); i++) {
			View cell = days.getChildAt(i);
			if (String.join(" ", StartRun.visibleTexts(cell)).contains("今天")) {
				days.performItemClick(cell, i, i);
				break;
			}
		}
		assertTrue(dates.isFinishing());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				shadowOf(dates).getResultIntent().getStringExtra("date"));
	}

	@Test
	public void topUpGroupOpens() {
		StartRun.launch();
		PhoneChargePaymentMainActivity group = start(PhoneChargePaymentMainActivity.class, new Intent());
		assertFalse(group.isFinishing());
		assertNotNull(group.findViewById(android.R.id.content));
	}
}
