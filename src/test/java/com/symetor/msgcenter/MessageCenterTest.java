package com.symetor.msgcenter;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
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
 * 消息中心 (job 115) from the home title's more menu: its 快讯 tab lists the bank's news flashes
 * (job 116) for the customer's branch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class MessageCenterTest {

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
	public void newsTabListsTheBanksNewsFlashes() {
		MainActivity main = StartRun.launch();
		MsgRoute.moreMenu(main, R.id.more_menu_minemsg);
		YXMessageCenterActivity page = AccountsRoute.awaitPage(main, YXMessageCenterActivity.class);
		AccountsRoute.assertShown(page, "消息中心");
		page.findViewById(R.id.button03).performClick();
		BookingRoute.assertRow(page, R.id.kuaixun_listview, "谨防电信诈骗");
		BookingRoute.assertRow(page, R.id.kuaixun_listview, "龙卡信用卡境外消费返现");
	}

	/** logged in: the news of the customer's own branch (the login's BRANCHID) too, not another's */
	@Test
	public void newsTabListsTheNewsOfTheCustomersBranch() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		MsgRoute.moreMenu(main, R.id.more_menu_minemsg);
		YXMessageCenterActivity page = AccountsRoute.awaitPage(main, YXMessageCenterActivity.class);
		page.findViewById(R.id.button03).performClick();
		BookingRoute.assertRow(page, R.id.kuaixun_listview, "北京地区网点营业时间调整");
		BookingRoute.assertRow(page, R.id.kuaixun_listview, "谨防电信诈骗");
		org.junit.Assert.assertFalse(BookingRoute.rows((android.widget.AdapterView<?>) page.findViewById(R.id.kuaixun_listview))
				.contains("上海地区理财产品专场"));
	}
}
