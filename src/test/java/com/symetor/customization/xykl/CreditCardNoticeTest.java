package com.symetor.customization.xykl;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.customization.CustomizationRoute;
import com.symetor.customization.sxzhl.AccountChangeSuccessAct;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The credit card's account messages from 消息服务定制's 信用卡 tab (SJMS06, SJMS07).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class CreditCardNoticeTest {

	private static BankServer server;

	@BeforeClass
	public static void startBank() throws Exception {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopBank() {
		server.stop();
	}

	@Test
	public void smsIsAddedToTheCardMessages() {
		MainActivity main = StartRun.launch();
		CustomizationHomeAct home = CustomizationRoute.open(main);
		CreditCardCustomAct page = openCard(main, home);
		CheckBox push = (CheckBox) page.findViewById(R.id.checkBox1);
		CheckBox sms = (CheckBox) page.findViewById(R.id.choice_kjcheckbox);
		assertTrue(push.isChecked() && !sms.isChecked());
		// without any channel the page refuses
		push.setChecked(false);
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountsRoute.press(AccountsRoute.awaitDialog("请至少保留一种通知方式"), "确定");
		push.setChecked(true);
		sms.setChecked(true);
		AccountsRoute.click(page.getWindow().getDecorView(), "确认");
		AccountChangeSuccessAct done = AccountsRoute.awaitPage(main, AccountChangeSuccessAct.class);
		AccountsRoute.assertShown(done, "账户消息通知设置成功");
		// the tab asked again: the bank has the SMS channel on
		home.findViewById(R.id.tab_account).performClick();
		CreditCardCustomAct again = openCard(main, home);
		assertTrue(((CheckBox) again.findViewById(R.id.choice_kjcheckbox)).isChecked());
	}

	/** the home's 信用卡 tab, 维护 on its 账户消息通知 */
	static CreditCardCustomAct openCard(MainActivity main, CustomizationHomeAct home) {
		Object before = StartRun.topPage(main, "home_id");
		Object status = CustomizationHomeAct.sjms06Response;
		home.findViewById(R.id.tab_credit).performClick();
		ListView list = (ListView) home.findViewById(R.id.list_customization_sub_finance);
		// the tab's status (SJMS06) answered
		assertTrue("账户消息通知 listed", StartRun.await(() -> CustomizationHomeAct.sjms06Response != status
				&& list.getAdapter() != null && list.getAdapter().getCount() > 0));
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_fix).performClick();
		assertTrue(StartRun.await(() -> StartRun.topPage(main, "home_id") instanceof CreditCardCustomAct
				&& StartRun.topPage(main, "home_id") != before));
		return (CreditCardCustomAct) StartRun.topPage(main, "home_id");
	}
}
