package com.symetor.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.customization.sxzhl.AccountChangeAct;
import com.symetor.customization.sxzhl.AccountChangePayStandardAct;
import com.symetor.customization.sxzhl.AccountChangeSMSAct;
import com.symetor.customization.sxzhl.AccountChangeWeixinAct;
import com.symetor.customization.sxzhl.AccountEditPhoneNumberAct;
import com.symetor.customization.sxzhl.AccountSetPhoneNumberAct;
import com.symetor.customization.sxzhl.AccountOpenServiceAgreementAct;
import com.symetor.customization.sxzhl.AccountOpenServiceAgreementDetailAct;
import com.symetor.customization.sxzhl.AccountChangeConfirmAct;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.customization.sxzhl.AccountSetPaymentAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.symetor.invest.InvestRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.SubscriptionData;
import standin.bank.TestBank;

/**
 * 消息服务定制 from menu f_xxfwdz: the guide, the home's account tab, an account's
 * change notice (SJMS01, SJMS02, SJMS03, SJMS20) and the SMS fee account (SJMS15, SJMS14); SMS
 * opened with a notice (its fee standard and agreement), the WeChat binding (SJMS04) and the
 * notice mobiles (SJMS13, SJMS14).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class CustomizationTest {

	private static final int ACCOUNTS = R.id.layout_customization_accountlist_container;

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
	public void accountChangeNoticeIsSubscribed() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		CustomizationRoute.tapInRow(home, ACCOUNTS, "备用卡", R.id.btn_confirm);
		AccountChangeAct change = AccountsRoute.awaitPage(main, AccountChangeAct.class);
		((EditText) change.findViewById(R.id.min_amount)).setText("500");
		((CheckBox) change.findViewById(R.id.push_checkbox)).setChecked(true);
		AccountsRoute.click(change.getWindow().getDecorView(), "下一步");
		AccountChangeConfirmAct confirm = AccountsRoute.awaitPage(main, AccountChangeConfirmAct.class);
		AccountsRoute.assertShown(confirm, "500");
		AccountsRoute.assertShown(confirm, "收入/支出");
		AccountsRoute.click(confirm.getWindow().getDecorView(), "确认");
		AccountChangeSuccessAct done = AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class);
		AccountsRoute.assertShown(done, "账户变动通知设置成功！");
		AccountsRoute.click(done.getWindow().getDecorView(), "返回");
		// the result page clears the session: the home's new query asks for the login again
		InvestRoute.logInForPage(main);
		assertTrue(StartRun.await(() -> "修改渠道"
				.equals(CustomizationRoute.label(CustomizationRoute.row(home, ACCOUNTS, "备用卡"), R.id.btn_confirm))));
	}

	@Test
	public void feeAccountIsChanged() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		AccountsRoute.click(home.getWindow().getDecorView(), "缴费设置");
		AccountSetPaymentAct page = AccountsRoute.awaitPage(main, AccountSetPaymentAct.class);
		AccountsRoute.assertShown(page, "包月");
		AccountsRoute.click(page.getWindow().getDecorView(), "选择扣费账户");
		AccountsRoute.pickFromPopup("备用卡");
		AccountsRoute.click(page.getWindow().getDecorView(), "选择包月或包年");
		AccountsRoute.pickFromPopup("包年");
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class), "缴费方式设置成功！");
		// asked again, the bank has the new fee account and charging
		CustomizationRoute.find(home.getWindow().getDecorView(), "缴费设置").performClick();
		assertTrue(StartRun.await(() -> StartRun.topPage(main, "home_id") instanceof AccountSetPaymentAct
				&& StartRun.topPage(main, "home_id") != page));
		AccountSetPaymentAct again = (AccountSetPaymentAct) StartRun.topPage(main, "home_id");
		AccountsRoute.assertShown(again, "包年");
		AccountsRoute.assertShown(again, "备用卡");
	}

	@Test
	public void noticeNeedsIncomeOrExpense() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		CustomizationRoute.tapInRow(home, ACCOUNTS, "定活存折", R.id.btn_confirm);
		AccountChangeAct change = AccountsRoute.awaitPage(main, AccountChangeAct.class);
		((CheckBox) change.findViewById(R.id.push_checkbox)).setChecked(true);
		((CheckBox) change.findViewById(R.id.income_alert)).setChecked(false);
		((CheckBox) change.findViewById(R.id.outcome_alert)).setChecked(false);
		AccountsRoute.click(change.getWindow().getDecorView(), "下一步");
		AccountsRoute.awaitDialog("至少要选择一个通知类型");
	}

	/**
	 * an account's change page made again from its intent after the system started the app anew
	 * (the home's SJMS01 answer gone): 下一步 goes on to the confirmation
	 */
	@Test
	public void changePageMadeAgainGoesOn() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		CustomizationRoute.tapInRow(home, ACCOUNTS, "备用卡", R.id.btn_confirm);
		AccountChangeAct change = AccountsRoute.awaitPage(main, AccountChangeAct.class);
		CustomizationHomeAct.sjms01Response = null;
		AccountChangeAct again = org.robolectric.Robolectric.buildActivity(AccountChangeAct.class, change.getIntent())
				.setup().get();
		org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows
				.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		while (app.getNextStartedActivity() != null) {
		}
		((EditText) again.findViewById(R.id.min_amount)).setText("500");
		((CheckBox) again.findViewById(R.id.push_checkbox)).setChecked(true);
		AccountsRoute.click(again.getWindow().getDecorView(), "下一步");
		assertEquals(AccountChangeConfirmAct.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledNoticeLeavesTheAccount() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		CustomizationRoute.tapInRow(home, ACCOUNTS, "工资卡", R.id.btn_cancel);
		AccountsRoute.press(AccountsRoute.awaitDialog("确定注销尾号4567定制的储蓄账户变动通知服务？"), "确定");
		assertTrue(StartRun.await(() -> "添加渠道"
				.equals(CustomizationRoute.label(CustomizationRoute.row(home, ACCOUNTS, "工资卡"), R.id.btn_confirm))));
	}

	/**
	 * 李四, without the SMS service: his account's notice opens SMS (开通短信通知), with the fee
	 * standard and the agreement read on the way; confirmed, the bank signs the SMS service too
	 */
	@Test
	public void smsIsOpenedWithTheNotice() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main, "lisi", "b654321", "日常卡");
		CustomizationRoute.tapInRow(home, ACCOUNTS, "日常卡", R.id.btn_confirm);
		AccountChangeAct change = AccountsRoute.awaitPage(main, AccountChangeAct.class);
		// without the SMS service (SMS_SGN_STATUS 0) the page shows no SMS reminder
		assertEquals(android.view.View.GONE, change.findViewById(R.id.reminder).getVisibility());
		AccountsRoute.click(change.getWindow().getDecorView(), "开通短信通知");
		AccountChangeSMSAct sms = AccountsRoute.awaitPage(main, AccountChangeSMSAct.class);
		AccountsRoute.assertShown(sms, "日常卡");
		// 开通 waits for the agreement to be ticked
		assertFalse(sms.findViewById(R.id.act_AccountChangeSMSActivity_button_open).isEnabled());

		AccountsRoute.click(sms.getWindow().getDecorView(), "标准说明");
		AccountChangePayStandardAct standard = AccountsRoute.awaitPage(main, AccountChangePayStandardAct.class);
		AccountsRoute.assertShown(standard, "储蓄卡账户");
		AccountsRoute.click(standard.getWindow().getDecorView(), "接受");
		AccountsRoute.click(AccountsRoute.awaitPage(main, AccountChangeSMSAct.class).getWindow().getDecorView(),
				"《电子银行个人客户服务协议》");
		AccountOpenServiceAgreementAct agreement = AccountsRoute.awaitPage(main, AccountOpenServiceAgreementAct.class);
		AccountsRoute.click(agreement.getWindow().getDecorView(), "账户变动短信通知服务协议");
		AccountOpenServiceAgreementDetailAct text = AccountsRoute.awaitPage(main, AccountOpenServiceAgreementDetailAct.class);
		AccountsRoute.assertShown(text, "协议一 账户变动短信通知服务协议");
		text.findViewById(R.id.ccb_title_left_btn).performClick();
		AccountsRoute.awaitPage(main, AccountOpenServiceAgreementAct.class).findViewById(R.id.ccb_title_left_btn).performClick();

		sms = AccountsRoute.awaitPage(main, AccountChangeSMSAct.class);
		((CheckBox) sms.findViewById(R.id.act_AccountChangeListActivity_checkBox_readed)).setChecked(true);
		AccountsRoute.click(sms.getWindow().getDecorView(), "开通");
		change = AccountsRoute.awaitPage(main, AccountChangeAct.class);
		assertTrue(((CheckBox) change.findViewById(R.id.sms_checkbox)).isChecked());
		((CheckBox) change.findViewById(R.id.outcome_alert)).setChecked(true);
		AccountsRoute.click(change.getWindow().getDecorView(), "下一步");
		AccountChangeConfirmAct confirm = AccountsRoute.awaitPage(main, AccountChangeConfirmAct.class);
		AccountsRoute.click(confirm.getWindow().getDecorView(), "确认");
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class), "账户变动通知设置成功！");
		SubscriptionData.Profile li = server.data().subscription.of(server.data().findCustomer("lisi"));
		assertEquals("1", li.smsSigned);
		assertEquals("6217000020002345678", li.feeAccount);
		assertEquals("13900139000", li.mobiles[0]);
		assertEquals('1', li.notices.get("6217000020002345678").channels.charAt(2));
	}

	/** 开通微信通知: the WeChat binding asked of the bank (SJMS04), 张三's salary card bound there */
	@Test
	public void weixinBindingIsRead() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		CustomizationRoute.tapInRow(home, ACCOUNTS, "备用卡", R.id.btn_confirm);
		AccountChangeAct change = AccountsRoute.awaitPage(main, AccountChangeAct.class);
		AccountsRoute.click(change.getWindow().getDecorView(), "开通微信通知");
		AccountChangeWeixinAct weixin = AccountsRoute.awaitPage(main, AccountChangeWeixinAct.class);
		AccountsRoute.click(weixin.getWindow().getDecorView(), "已绑定，查询绑定结果");
		// the page tells it half a second after it is back
		SecurityRoute.awaitDialog("您的储蓄卡6217***4567已成功绑定微信金融服务");
		change = AccountsRoute.awaitPage(main, AccountChangeAct.class);
		assertTrue(change.findViewById(R.id.weixin_checkbox).isShown());
	}

	/** 通知手机号设置: the second notice mobile, with the accounts it gets notices of, changed (SJMS13, SJMS14) */
	@Test
	public void aNoticeMobileIsChanged() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		AccountsRoute.click(home.getWindow().getDecorView(), "通知手机号设置");
		AccountSetPhoneNumberAct phones = AccountsRoute.awaitPage(main, AccountSetPhoneNumberAct.class);
		AccountsRoute.assertShown(phones, "1380***8000");
		AccountsRoute.assertShown(phones, "1380***8001");
		AccountsRoute.click(phones.getWindow().getDecorView(), "修改手机号码2");
		AccountEditPhoneNumberAct edit = AccountsRoute.awaitPage(main, AccountEditPhoneNumberAct.class);
		BookingRoute.assertRow(edit, R.id.phone_change_listener, "6217***4567");
		AccountsRoute.click(edit.getWindow().getDecorView(), "编辑");
		((EditText) edit.findViewById(R.id.phone_edit)).setText("13800138002");
		AccountsRoute.click(edit.getWindow().getDecorView(), "确认");
		AccountsRoute.press(AccountsRoute.awaitDialog("您确定将手机号13800138001修改为13800138002？"), "确定");
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, AccountSetPhoneNumberAct.class), "1380***8002");
		assertEquals("13800138002", server.data().subscription.of(server.data().findCustomer("zhangsan")).mobiles[1]);
	}

	/** 通知手机号设置: the first notice mobile changed (SJMS13, SJMS14) */
	@Test
	public void theFirstNoticeMobileIsChanged() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		AccountsRoute.click(home.getWindow().getDecorView(), "通知手机号设置");
		AccountSetPhoneNumberAct phones = AccountsRoute.awaitPage(main, AccountSetPhoneNumberAct.class);
		AccountsRoute.click(phones.getWindow().getDecorView(), "修改手机号码1");
		AccountEditPhoneNumberAct edit = AccountsRoute.awaitPage(main, AccountEditPhoneNumberAct.class);
		AccountsRoute.click(edit.getWindow().getDecorView(), "编辑");
		((EditText) edit.findViewById(R.id.phone_edit)).setText("13800138009");
		AccountsRoute.click(edit.getWindow().getDecorView(), "确认");
		AccountsRoute.press(AccountsRoute.awaitDialog("您确定将手机号13800138000修改为13800138009？"), "确定");
		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, AccountSetPhoneNumberAct.class), "1380***8009");
		assertEquals("13800138009", server.data().subscription.of(server.data().findCustomer("zhangsan")).mobiles[0]);
	}
}
