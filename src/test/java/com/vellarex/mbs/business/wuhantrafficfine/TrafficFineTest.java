package com.vellarex.mbs.business.wuhantrafficfine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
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
 * Traffic fines in Wuhan (item 01006): the city's unit that takes them (JF1102, JF1105), then the
 * electronic-police fines of a plate read from the traffic police's site (its stand-in, at the
 * app's setting), a wrong plate refused with the site's message, and the fines handed to the
 * cashier.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class TrafficFineTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** the newest page of the framework's page host once it shows the view id */
	private static NTCommonActivity page(int id) {
		NTCommonActivity[] found = new NTCommonActivity[1];
		assertTrue("a page with " + id, LifeRun.await(10, () -> (found[0] = LifeRun.awaitActivity(NTCommonActivity.class, 0)) != null
				&& found[0].findViewById(id) != null));
		return found[0];
	}

	/** the query needs a login, kept by the single sign-on between tests */
	private static void logInWhenAsked() {
		if (!com.solvodor.framework.service.SsoController.getInstance().isLoggedIn()) {
			SecurityRoute.logInWhenAsked();
		}
	}

	@Test
	public void electronicPoliceFinesOfAPlateAreFoundAndPaid() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.pickCity(life, "湖北", "武汉市");
		LifeRun.tapItem(life, "交通罚款");
		WuhanTrafficFineActivity fines = LifeRun.awaitActivity(WuhanTrafficFineActivity.class, 10);
		assertNotNull("the traffic-fine page opens", fines);
		while (org.robolectric.Shadows.shadowOf(life.getApplication()).getNextStartedActivity() != null) {
			// the pages opened on the way are not the login
		}
		fines.findViewById(R.id.btn_next).performClick();
		logInWhenAsked();
		assertTrue("the city's unit is found", LifeRun.await(10,
				() -> "武汉市公安交管局".equals(((TextView) fines.findViewById(R.id.area)).getText().toString())));
		fines.findViewById(R.id.btn_next).performClick();

		NTCommonActivity query = page(R.id.ep_query);
		assertTrue("the site's plate types", LifeRun.await(10,
				() -> "小型汽车".equals(((TextView) query.findViewById(R.id.ep_plate_type)).getText().toString())));
		((CheckBox) query.findViewById(R.id.ep_agree)).setChecked(true);
		((EditText) query.findViewById(R.id.ep_plate_no)).setText("鄂A99999");
		query.findViewById(R.id.ep_query).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("号牌号码或号牌种类有误，未查询到该车辆")));

		((EditText) query.findViewById(R.id.ep_plate_no)).setText("鄂A12345");
		query.findViewById(R.id.ep_query).performClick();
		NTCommonActivity list = page(R.id.ep_list_pay);
		assertEquals("鄂A12345 张三", ((TextView) list.findViewById(R.id.ep_list_plate)).getText().toString());
		assertEquals("共2笔 350.00元", ((TextView) list.findViewById(R.id.ep_list_summary)).getText().toString());

		list.findViewById(R.id.ep_list_pay).performClick();
		CommonPayFirstActivity cashier = LifeRun.awaitActivity(CommonPayFirstActivity.class, 15);
		assertNotNull("the cashier takes the fines", cashier);
		assertEquals("350.00", ((PaymentInfo) cashier.getIntent().getParcelableExtra("key_payment_info")).getAmountText());
	}

	/** from the start to the query page of the fine type at index (0 电子警察, 1 处罚决定书, 2 订单) of the Wuhan unit */
	private static void openQuery(int type) {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.pickCity(life, "湖北", "武汉市");
		LifeRun.tapItem(life, "交通罚款");
		WuhanTrafficFineActivity fines = LifeRun.awaitActivity(WuhanTrafficFineActivity.class, 10);
		assertNotNull("the traffic-fine page opens", fines);
		fines.findViewById(R.id.paymentType).performClick();
		android.widget.PopupWindow popup = org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((android.widget.AdapterView<?>) popup.getContentView().findViewById(R.id.option_list)).performItemClick(null, type, type);
		while (org.robolectric.Shadows.shadowOf(life.getApplication()).getNextStartedActivity() != null) {
			// the pages opened on the way are not the login
		}
		fines.findViewById(R.id.btn_next).performClick();
		logInWhenAsked();
		assertTrue("the city's unit is found", LifeRun.await(10,
				() -> ((TextView) fines.findViewById(R.id.area)).getText().length() > 0));
		fines.findViewById(R.id.btn_next).performClick();
	}

	@Test
	public void finesWithAnEmptyPlaceKeepTheirDetailListsAligned() {
		openQuery(0);
		NTCommonActivity query = page(R.id.ep_query);
		assertTrue("the site's plate types", LifeRun.await(10,
				() -> "小型汽车".equals(((TextView) query.findViewById(R.id.ep_plate_type)).getText().toString())));
		((CheckBox) query.findViewById(R.id.ep_agree)).setChecked(true);
		((EditText) query.findViewById(R.id.ep_plate_no)).setText("鄂A67890");
		query.findViewById(R.id.ep_query).performClick();
		NTCommonActivity list = page(R.id.ep_list_pay);
		list.findViewById(R.id.ep_list_pay).performClick();
		CommonPayFirstActivity cashier = LifeRun.awaitActivity(CommonPayFirstActivity.class, 15);
		assertNotNull("the cashier takes the fines", cashier);
		PaymentInfo info = cashier.getIntent().getParcelableExtra("key_payment_info");
		assertEquals("|武汉市友谊大道", info.getIdArr());
		assertEquals("0|6", info.getIrrScorArr());
	}

	@Test
	public void writtenDecisionsOfADriverAreFoundAndPaid() {
		openQuery(1);
		NTCommonActivity query = page(R.id.wd_query);
		query.findViewById(R.id.wd_query).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("请输入驾驶证号")));
		((EditText) query.findViewById(R.id.wd_licence)).setText("110101199001011234");
		query.findViewById(R.id.wd_query).performClick();
		NTCommonActivity list = page(R.id.wd_list_pay);
		assertEquals("共1笔 200.00元", ((TextView) list.findViewById(R.id.wd_list_summary)).getText().toString());

		list.findViewById(R.id.wd_list_pay).performClick();
		CommonPayFirstActivity cashier = LifeRun.awaitActivity(CommonPayFirstActivity.class, 15);
		assertNotNull("the cashier takes the decision's fine", cashier);
		assertEquals("200.00", ((PaymentInfo) cashier.getIntent().getParcelableExtra("key_payment_info")).getAmountText());
	}

	@Test
	public void orderOfADriverIsFoundAndPaid() {
		openQuery(2);
		NTCommonActivity query = page(R.id.od_query);
		((EditText) query.findViewById(R.id.od_licence)).setText("110101199001019999");
		query.findViewById(R.id.od_query).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("驾驶证号有误，未查询到订单")));
		((EditText) query.findViewById(R.id.od_licence)).setText("110101199001011234");
		query.findViewById(R.id.od_query).performClick();
		NTCommonActivity list = page(R.id.od_list_pay);
		android.widget.ListView orders = (android.widget.ListView) list.findViewById(R.id.od_list);
		assertEquals("共1笔 150.00元", ((TextView) orders.getAdapter().getView(0, null, orders).findViewById(R.id.od_item_summary))
				.getText().toString());

		list.findViewById(R.id.od_list_pay).performClick();
		CommonPayFirstActivity cashier = LifeRun.awaitActivity(CommonPayFirstActivity.class, 15);
		assertNotNull("the cashier takes the order", cashier);
		assertEquals("150.00", ((PaymentInfo) cashier.getIntent().getParcelableExtra("key_payment_info")).getAmountText());
	}
}
