package com.symetor.mobile.shake;

import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.TransferRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Shake to check the balance: 摇一摇 on the home screen's third set of buttons; the first
 * shake asks for the login (which sets up the local account table), then each shake queries
 * (NP0013) the next of the customer's accounts, credit cards left out, the default account first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ShakeBalanceTest {

	private BankServer server;

	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Before
	public void setUp() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the accelerometer reports a swing of 20 m/s² (shakes are taken 1.5 s apart) */
	private void shake(ShakeForBalanceActivity page) throws InterruptedException {
		// the page takes shakes again 500 ms after it showed the last result
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		Thread.sleep(1600);
		page.onSensorChanged(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { 20f, 0f, 9.8f }).build());
		// the page acts once its shake animation has run (600 ms)
		ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
	}

	private void assertBalanceShown(ShakeForBalanceActivity page, String accNo) {
		BankData.Account account = server.data().findAnyAccount(accNo);
		TransferRoute.assertShown(page, accNo);
		TransferRoute.assertShown(page, account.balance().toPlainString());
	}

	/** opens the shake page from the home screen, shakes and logs in when asked */
	private ShakeForBalanceActivity openLoggedIn() throws InterruptedException {
		MainActivity main = TransferRoute.openDiscover("摇一摇");
		ShakeForBalanceActivity page = TransferRoute.page(main, ShakeForBalanceActivity.class);
		// shakes are taken once the page knows whether to show 我的活动 (SROCK1)
		assertTrue(StartRun.await(() -> CcbApplication.jsonResults().hasPrizeState()));
		shake(page);
		TransferRoute.logInWhenAsked();
		return page;
	}

	@Test
	public void eachShakeShowsTheNextAccountsBalance() throws InterruptedException {
		ShakeForBalanceActivity page = openLoggedIn();
		shake(page);
		assertBalanceShown(page, "6217000010001234567");
		shake(page);
		assertBalanceShown(page, "110001000123456789");
		shake(page);
		assertBalanceShown(page, "6217000010007654321");
		// the credit card is not queried: the turn comes round to the default account
		shake(page);
		assertBalanceShown(page, "6217000010001234567");

		// the result opens the account's sub-accounts, the one-year deposit among them
		TransferRoute.click(page.getWindow().getDecorView(), "6217000010001234567");
		BalanceResultActivity detail = TransferRoute.page(MainActivity.getInstance(), BalanceResultActivity.class);
		TransferRoute.assertShown(detail, "工资卡");
		TransferRoute.assertShown(detail, "20000.00");
	}

	@Test
	public void anAccountTheBankNoLongerHoldsShowsItsRefusal() throws InterruptedException {
		ShakeForBalanceActivity page = openLoggedIn();
		// the default card is removed from mobile banking elsewhere after this login
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		server.data().unregister(zhang, server.data().findAccount(zhang, "6217000010001234567"));
		shake(page);
		TransferRoute.dialog("账户不存在或不属于当前客户");
	}
}
