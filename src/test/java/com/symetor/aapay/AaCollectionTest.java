package com.symetor.aapay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.brinolin.main.R;
import com.symetor.aapay.device.AAPayConfig;
import com.symetor.aapay.device.AAPayDevice;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.TransferRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * AA split collection: AA收款 on the home buttons, the customer's total split among the
 * people taking part (himself included), into the account he picks, the bank's 4-digit code to join
 * it, and the record of the collections he started. With the server's 极速AA switch on, a device that
 * never logged in binds the customer's phone by an SMS code first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AaCollectionTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
		freshAaSettings();
	}

	/** the AA parameters and the device's binding are read once per process; each test is a new start */
	private static void freshAaSettings() {
		try {
			java.lang.reflect.Field config = AAPayConfig.class.getDeclaredField("instance");
			config.setAccessible(true);
			config.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		AAPayDevice.deviceId = null;
	}

	/** AA收款 without logging in, the server's 极速AA switch on: the phone is bound first */
	private AABindPhoneDialogActivity openBind(MainActivity[] main) {
		server.data().commonParams.put("aa_para", "{\"easypay_enable\":\"1\"}");
		freshAaSettings();
		main[0] = TransferRoute.openDiscover("AA收款");
		return TransferRoute.page(main[0], AABindPhoneDialogActivity.class);
	}

	private static void sendCode(AABindPhoneDialogActivity bind, String phone) {
		TransferRoute.type(bind, R.id.aapay_bind_phone, phone);
		TransferRoute.tap(bind, R.id.aapay_bind_sms);
	}

	/** AA收款 from the home buttons, logging in first */
	static AAMainActivity open(MainActivity main) {
		TransferRoute.logInWhenAsked();
		TransferRoute.tapPlate(StartRun.home(main), "AA收款");
		AAMainActivity page = TransferRoute.page(main, AAMainActivity.class);
		// the default account receives
		TransferRoute.assertShown(page, "6217***4567");
		return page;
	}

	private static void fill(AAMainActivity page, String topic, String total, String people) {
		TransferRoute.type(page, R.id.aapay_main_topic, topic);
		TransferRoute.type(page, R.id.aapay_main_amount, total);
		TransferRoute.type(page, R.id.aapay_main_num, people);
		TransferRoute.tap(page, R.id.aapay_main_next);
	}

	@Test
	public void collectionShowsItsCodeAndIsRecorded() {
		MainActivity main = TransferRoute.openDiscover("AA收款");
		AAMainActivity page = open(main);
		fill(page, "团建聚餐", "600", "3");
		TransferRoute.assertShown(page, "200.00元");
		Dialog confirm = TransferRoute.dialog("向2位好友发起AA收款，每人应付200.00元，确认发起？");
		TransferRoute.click(confirm.getWindow().getDecorView(), "确认发起");

		AACollecitonCodeActivity code = TransferRoute.page(main, AACollecitonCodeActivity.class);
		BankData.AaOrder order = server.data().aaOrders.get(server.data().aaOrders.size() - 1);
		assertEquals("团建聚餐", order.topic);
		TransferRoute.assertShown(code, order.secretCode);
		TransferRoute.assertShown(code, "600.00元（每人200.00元）");
		TransferRoute.assertShown(code, "已付款0/2人，已收0.00元");

		TransferRoute.tap(code, R.id.ccb_title_left_btn);
		TransferRoute.click(TransferRoute.page(main, AAMainActivity.class).getWindow().getDecorView(), "我的AA收款记录 >");
		AADetailActivity records = TransferRoute.page(main, AADetailActivity.class);
		TransferRoute.assertShown(records, "共发起1笔AA收款");
		TransferRoute.assertShown(records, "600.00元");
		TransferRoute.itemClick(records.getWindow().getDecorView(), "团建聚餐");
		TransferRoute.assertShown(TransferRoute.page(main, AACollecitonCodeActivity.class), order.secretCode);
	}

	@Test
	public void recordsSwitchToTheCollectionsJoined() {
		// 张三 took part in 李四's 周末聚餐 (joined with its code)
		BankData.AaOrder dinner = server.data().aaOrders.get(0);
		dinner.members.add(new BankData.AaMember("P" + dinner.aaId + "1", server.data().findCustomer("zhangsan")));
		MainActivity main = TransferRoute.openDiscover("AA收款");
		AAMainActivity page = open(main);
		TransferRoute.click(page.getWindow().getDecorView(), "我的AA收款记录 >");
		AADetailActivity records = TransferRoute.page(main, AADetailActivity.class);
		TransferRoute.assertShown(records, "共发起0笔AA收款");
		TransferRoute.tap(records, R.id.join_tab);
		TransferRoute.assertShown(records, "共参与1笔AA收款");
		TransferRoute.assertShown(records, "周末聚餐");
	}

	@Test
	public void collectionGoesToThePickedAccount() {
		MainActivity main = TransferRoute.openDiscover("AA收款");
		AAMainActivity page = open(main);
		TransferRoute.tap(page, R.id.aapay_main_account_row);
		// the account list opens as a page of its own and hands the pick back
		Intent started = StartRun.awaitStarted();
		assertEquals(AACollectionEnterActivity.class.getName(), started.getComponent().getClassName());
		AACollectionEnterActivity accounts = Robolectric.buildActivity(AACollectionEnterActivity.class, started).setup().get();
		TransferRoute.itemClick(accounts.getWindow().getDecorView(), "6217***4321");
		assertTrue(accounts.isFinishing());
		Shadows.shadowOf(page.getParent()).receiveResult(started, Shadows.shadowOf(accounts).getResultCode(),
				Shadows.shadowOf(accounts).getResultIntent());
		TransferRoute.assertShown(page, "6217***4321");
		fill(page, "周末出游", "900", "3");
		TransferRoute.click(TransferRoute.dialog("每人应付300.00元").getWindow().getDecorView(), "确认发起");
		TransferRoute.page(main, AACollecitonCodeActivity.class);
		BankData.AaOrder order = server.data().aaOrders.get(server.data().aaOrders.size() - 1);
		assertEquals("周末出游", order.topic);
		assertEquals("6217000010007654321", order.receiveAccount.accNo);
	}

	@Test
	public void emptyTopicAndTooFewPeopleAreRefused() {
		MainActivity main = TransferRoute.openDiscover("AA收款");
		AAMainActivity page = open(main);
		int before = server.data().aaOrders.size();
		fill(page, "", "600", "3");
		TransferRoute.dialog("请输入收款主题").dismiss();
		fill(page, "团建聚餐", "600", "1");
		TransferRoute.dialog("参与人数（含本人）应为2至50人");
		assertEquals(before, server.data().aaOrders.size());
	}

	@Test
	public void phoneBoundBySmsCodeOpensTheAaPage() {
		MainActivity[] main = new MainActivity[1];
		AABindPhoneDialogActivity bind = openBind(main);
		sendCode(bind, "13800138000");
		TransferRoute.assertShown(bind, "短信验证码已发送至1380***8000");
		TransferRoute.type(bind, R.id.aapay_bind_code, TransferRoute.smsCode(server));
		TransferRoute.tap(bind, R.id.aapay_bind_confirm);
		Dialog bound = TransferRoute.dialog("张三，您已将手机号1380***8000绑定本机");
		TransferRoute.click(bound.getWindow().getDecorView(), "确认");
		// the AA page finds 张三 by the device's binding
		AAMainActivity page = TransferRoute.page(main[0], AAMainActivity.class);
		// its receiving accounts ask for a login: the device now remembers 张三
		com.symetor.setting.SecurityRoute.logInWhenAsked();
		// back on the page from the login screen
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main[0]);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main[0]);
		TransferRoute.assertShown(page, "6217***4567");
	}

	@Test
	public void otherPhoneAndWrongCodeAreRefused() {
		MainActivity[] main = new MainActivity[1];
		AABindPhoneDialogActivity bind = openBind(main);
		sendCode(bind, "13912345678");
		TransferRoute.dialog("该手机号码不是我行客户预留的手机号码，请核对后重新输入").dismiss();
		sendCode(bind, "13800138000");
		TransferRoute.type(bind, R.id.aapay_bind_code, "000000".equals(TransferRoute.smsCode(server)) ? "111111" : "000000");
		TransferRoute.tap(bind, R.id.aapay_bind_confirm);
		TransferRoute.dialog("短信验证码错误");
		// not bound: the page stays
		TransferRoute.page(main[0], AABindPhoneDialogActivity.class);
	}
}
