package com.symetor.shake_everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Sensor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.shake_everyday.activity.ShakeDeliveryAddressMainAct;
import com.symetor.shake_everyday.activity.ShakeDeliveryAddressSuccAct;
import com.symetor.shake_everyday.activity.ShakeDescriptionOfActivitiesAct;
import com.symetor.shake_everyday.activity.ShakeEveryDayMainActivity;
import com.symetor.shake_everyday.activity.ShakeEveryDayMainSheepActivity;
import com.symetor.shake_everyday.activity.ShakeMerchantPrizeAct;
import com.symetor.shake_everyday.activity.ShakeMerchantPrizeDetailAct;
import com.symetor.shake_everyday.activity.ShakeMyActivityMainAct;
import com.symetor.shake_everyday.activity.ShakeMyPrizeAct;
import com.symetor.transfer.TransferRoute;
import com.vellarex.mobilepayment.ysh.BankAccountListActivity;
import com.vellarex.mobilepayment.ysh.CommonPaySuccessActivity;
import com.vellarex.mobilepayment.ysh.CommonPaymentActivity;
import com.vellarex.mobilepayment.ysh.CommonPaymentInfoComfirmActivity;
import com.vellarex.mobilepayment.ysh.CommonPhoneBankActivity;
import com.vellarex.mobilepayment.ysh.LifeRun;
import com.vellarex.mobilepayment.ysh.LifeServiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Shake lottery campaign: menu f_sjjqy opens 我的活动; 收货地址管理 loads the saved
 * delivery address (SYJ004) and saves the one typed in (SYJ005); 兑换奖品 lists the prizes won
 * per merchant (SYJ003), a merchant's prizes (SYJ006) and exchanges one (SYJ007); 活动说明 shows
 * the campaign's description (SYJ001). A bill paid earns a draw, made on the draw page (SROCK2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ShakeAddressTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ShakeDeliveryAddressMainAct openAddress(MainActivity main) {
		ShakeMyActivityMainAct campaign = AccountsRoute.awaitPage(main, ShakeMyActivityMainAct.class);
		AccountsRoute.click(campaign.getWindow().getDecorView(), "收货地址管理");
		ShakeDeliveryAddressMainAct form = AccountsRoute.awaitPage(main, ShakeDeliveryAddressMainAct.class);
		// the page waits (pending) until the saved address (SYJ004) has filled it
		assertTrue("the saved address loaded",
				StartRun.await(() -> !CcbApplication.jsonResults().activityStack.contains(form)));
		return form;
	}

	/** the texts under root, shown or not yet laid out */
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root instanceof TextView) {
			texts.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void savedAddressIsShownAgain() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "f_sjjqy");
		ShakeDeliveryAddressMainAct form = openAddress(main);
		TransferRoute.type(form, R.id.nameEdit, "张三");
		TransferRoute.type(form, R.id.addressEdit, "北京市西城区金融大街1号");
		TransferRoute.type(form, R.id.telephoneEdit, "13800138000");
		TransferRoute.type(form, R.id.zipcodeEdit, "100033");
		TransferRoute.tap(form, R.id.submitButton);
		TransferRoute.tap(AccountsRoute.awaitPage(main, ShakeDeliveryAddressSuccAct.class), R.id.closeButton);

		ShakeDeliveryAddressMainAct again = openAddress(main);
		StartRun.await(() -> ((EditText) again.findViewById(R.id.telephoneEdit)).length() > 0);
		assertEquals("北京市西城区金融大街1号", ((EditText) again.findViewById(R.id.addressEdit)).getText().toString());
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.telephoneEdit)).getText().toString());
	}

	@Test
	public void myPrizesAreCountedPerMerchant() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "f_sjjqy");
		ShakeMyActivityMainAct campaign = AccountsRoute.awaitPage(main, ShakeMyActivityMainAct.class);
		AccountsRoute.click(campaign.getWindow().getDecorView(), "兑换奖品");
		ShakeMyPrizeAct page = AccountsRoute.awaitPage(main, ShakeMyPrizeAct.class);
		View root = page.getWindow().getDecorView();
		assertTrue("prizes listed: " + texts(root), StartRun.await(() -> texts(root).contains("电子券")));
		List<String> shown = texts(root);
		// 电子券 won twice, 手机话费 once
		assertEquals("2", shown.get(shown.indexOf("电子券") + 1));
		assertEquals("1", shown.get(shown.indexOf("手机话费") + 1));
	}

	@Test
	public void telephoneIsRequiredAndChecked() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "f_sjjqy");
		ShakeDeliveryAddressMainAct form = openAddress(main);
		TransferRoute.tap(form, R.id.submitButton);
		AccountsRoute.awaitDialog("请输入联系电话").dismiss();

		TransferRoute.type(form, R.id.telephoneEdit, "12345");
		TransferRoute.tap(form, R.id.submitButton);
		AccountsRoute.awaitDialog("请输入11位手机号码");
		assertFalse("the form stays open", form.isFinishing());
	}

	@Test
	public void descriptionOfTheCampaign() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "f_sjjqy");
		ShakeMyActivityMainAct campaign = AccountsRoute.awaitPage(main, ShakeMyActivityMainAct.class);
		AccountsRoute.click(campaign.getWindow().getDecorView(), "活动说明");
		ShakeDescriptionOfActivitiesAct page = AccountsRoute.awaitPage(main, ShakeDescriptionOfActivitiesAct.class);
		TextView text = (TextView) page.findViewById(R.id.descriptionView);
		assertTrue("the description: " + text.getText(), StartRun.await(() -> text.getText().toString()
				.startsWith("活动时间：每日9:00-21:00\n活动期间登录手机银行摇一摇")));
	}

	private static ShakeMerchantPrizeAct merchantPrizes(MainActivity main, String merchant) {
		ShakeMyActivityMainAct campaign = AccountsRoute.awaitPage(main, ShakeMyActivityMainAct.class);
		AccountsRoute.click(campaign.getWindow().getDecorView(), "兑换奖品");
		ShakeMyPrizeAct mine = AccountsRoute.awaitPage(main, ShakeMyPrizeAct.class);
		assertTrue(merchant + " listed", AccountsRoute.awaitText(mine, merchant));
		AccountsRoute.click(mine.getWindow().getDecorView(), merchant);
		return AccountsRoute.awaitPage(main, ShakeMerchantPrizeAct.class);
	}

	/** 兑换奖品 > 电子券: its two prizes; the first, exchanged, leaves the list */
	@Test
	public void exchangeAPrize() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "f_sjjqy");
		ShakeMerchantPrizeAct prizes = merchantPrizes(main, "电子券");
		AccountsRoute.assertShown(prizes, "可兑换奖品");
		AccountsRoute.assertShown(prizes, "20元电子券");
		AccountsRoute.click(prizes.getWindow().getDecorView(), "10元电子券");
		ShakeMerchantPrizeDetailAct detail = AccountsRoute.awaitPage(main, ShakeMerchantPrizeDetailAct.class);
		AccountsRoute.assertShown(detail, "兑奖码：A1001");
		AccountsRoute.assertShown(detail, "单笔消费满50元可用\n不设找零");
		TransferRoute.tap(detail, R.id.shake_exchange);
		AccountsRoute.press(AccountsRoute.awaitDialog("确定兑换该奖品吗？"), "确定兑换");
		AccountsRoute.press(AccountsRoute.awaitDialog("兑换成功"), "确认兑换");

		ShakeMerchantPrizeAct again = AccountsRoute.awaitPage(main, ShakeMerchantPrizeAct.class);
		assertTrue("the exchanged prize leaves the list",
				StartRun.await(() -> StartRun.findText(again.getWindow().getDecorView(), "10元电子券") == null));
		AccountsRoute.assertShown(again, "20元电子券");
	}

	/** 兑换奖品 > 手机话费: a prize past its date is listed as expired and not exchanged */
	@Test
	public void anExpiredPrizeIsNotExchanged() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "f_sjjqy");
		ShakeMerchantPrizeAct prizes = merchantPrizes(main, "手机话费");
		AccountsRoute.assertShown(prizes, "5元话费");
		AccountsRoute.assertShown(prizes, "奖品已过期");
		AccountsRoute.click(prizes.getWindow().getDecorView(), "10元话费");
		ShakeMerchantPrizeDetailAct detail = AccountsRoute.awaitPage(main, ShakeMerchantPrizeDetailAct.class);
		AccountsRoute.assertShown(detail, "2024-06-30");
		TransferRoute.tap(detail, R.id.shake_exchange);
		AccountsRoute.press(AccountsRoute.awaitDialog("确定兑换该奖品吗？"), "确定兑换");
		AccountsRoute.awaitDialog("奖品已过期，不能兑换");
		assertFalse("the detail stays open", detail.isFinishing());
	}

	/**
	 * a bill of 50.00 or more paid earns a draw (NY0008): the result shows the prize popup and its
	 * shake icon opens the draw page, where a shake draws (SROCK2) the campaign's next prize
	 */
	@Test
	public void aPaidBillEarnsADraw() {
		MainActivity main = StartRun.launch();
		LifeServiceActivity life = LifeRun.openLifePayments(main);
		LifeRun.tapItem(life, "水费");
		CommonPaymentActivity pay = LifeRun.awaitActivity(CommonPaymentActivity.class, 10);
		assertTrue(LifeRun.await(10, () -> "北京市自来水公司".equals(((TextView) pay.findViewById(R.id.real_merchant)).getText().toString())));
		((EditText) pay.findViewById(R.id.edit_mobile_or_card)).setText("W2024110001");
		pay.findViewById(R.id.pay_next).performClick();
		CommonPaymentInfoComfirmActivity confirm = LifeRun.awaitActivity(CommonPaymentInfoComfirmActivity.class, 10);
		confirm.findViewById(R.id.result_agree).performClick();
		LifeRun.logIn(confirm, "zhangsan", "a123456");
		LifeRun.awaitActivity(BankAccountListActivity.class, 10).findViewById(R.id.confirm_paybank_btn).performClick();
		CommonPhoneBankActivity sms = LifeRun.awaitActivity(CommonPhoneBankActivity.class, 15);
		((EditText) sms.findViewById(com.symetor.android.mif.R.id.et_checkcode))
				.setText(server.data().lastSmsTo("13800138000").code);
		sms.findViewById(R.id.btn_confirm).performClick();
		CommonPaySuccessActivity done = LifeRun.awaitActivity(CommonPaySuccessActivity.class, 15);
		View icon = done.findViewById(R.id.payment_shake_icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// the page shows its prize popup 400 ms after it opened
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("the prize popup shows", popup != null && popup.isShowing());

		icon.performClick();
		Intent started = StartRun.awaitStarted();
		assertEquals(ShakeEveryDayMainSheepActivity.class.getName(), started.getComponent().getClassName());
		ShakeEveryDayMainSheepActivity draw = Robolectric.buildActivity(ShakeEveryDayMainSheepActivity.class, started)
				.setup().get();
		AccountsRoute.assertShown(draw, "恭喜您获得一次摇奖机会");
		draw.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 20f, 0f, 9.8f }).build());
		AccountsRoute.assertShown(draw, "恭喜中奖啦！");
		AccountsRoute.assertShown(draw, "奖品号：A2001");
		AccountsRoute.assertShown(draw, "单笔消费满100元可用，请到我的奖品中查看");
	}

	/** started by its own intent, the draw page refuses the entry (no entry flag) and closes */
	@Test
	public void theDrawPageStartedByItsIntentRefusesTheEntry() {
		StartRun.launch();
		ShakeEveryDayMainActivity draw = Robolectric.buildActivity(ShakeEveryDayMainActivity.class,
				new Intent().setClassName("com.brinolin.main", ShakeEveryDayMainActivity.class.getName())).setup().get();
		AccountsRoute.press(AccountsRoute.awaitDialog("非法进入！"), "确定");
		assertTrue(draw.isFinishing());
	}
}
