package com.symetor.ysh.business.bindcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.vellarex.accountpayment.pay.CommonPayFirstActivity;
import com.vellarex.accountpayment.pay.bean.PaymentInfo;
import com.vellarex.mobilepayment.ysh.LifeRun;
import com.vellarex.mobilepayment.ysh.LifeServiceActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The traffic fines of the car bound to a mobile number (item 020011): the item's page takes
 * the number, refuses a wrong one with the server's message, shows the car's fines found for it
 * (JF1106) and hands their payment to the cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class BindCardViewTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String text(NTCommonActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void finesOfTheMobilesCarAreShownAndPaid() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "服务项目绑卡");
		NTCommonActivity page = LifeRun.awaitActivity(NTCommonActivity.class, 10);
		assertNotNull("the item's page opens", page);
		assertEquals("服务项目绑卡", text(page, com.symetor.mbs.R.id._top_view_2_title_tv));
		EditText phone = (EditText) page.findViewById(R.id.phone_number);
		phone.setText("1380013");
		page.findViewById(R.id.button_submit).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("手机号码格式不正确")));

		phone.setText("13800138000");
		page.findViewById(R.id.button_submit).performClick();
		assertTrue("the fines page opens", LifeRun.await(10, () -> LifeRun.awaitActivity(NTCommonActivity.class, 0)
				.findViewById(R.id.traffic_fine_amount) != null));
		NTCommonActivity fines = LifeRun.awaitActivity(NTCommonActivity.class, 0);
		assertEquals("鄂A12345", text(fines, R.id.traffic_fine_license_no));
		assertEquals("张三", text(fines, R.id.traffic_fine_owner));
		assertEquals("2笔", text(fines, R.id.traffic_fine_num));
		assertEquals("350.00元", text(fines, R.id.traffic_fine_amount));

		while (org.robolectric.Shadows.shadowOf(life.getApplication()).getNextStartedActivity() != null) {
			// the pages opened on the way (the life guide) are not the login
		}
		fines.findViewById(R.id.button_pay).performClick();
		SecurityRoute.logInWhenAsked();
		android.content.Intent cashier = SecurityRoute.nextStarted();
		assertEquals("the cashier takes the payment", CommonPayFirstActivity.class.getName(),
				cashier.getComponent().getClassName());
		assertEquals("350.00", ((PaymentInfo) cashier.getParcelableExtra("key_payment_info")).getAmountText());
	}
}
