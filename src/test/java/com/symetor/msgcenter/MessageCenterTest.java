package com.symetor.msgcenter;

import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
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
import org.robolectric.shadows.ShadowInstrumentation;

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

	/**
	 * logged out on a home the app opened again while logged in: home resumes with the local
	 * messages' flash (the title's red dot), and 快讯 lists the local 主题换肤 message with the news
	 */
	@Test
	public void localMessagesFlashAfterLogOut() {
		AccountsRoute.logInFromHome(StartRun.launch());
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);
		home.findViewById(R.id.home_title_login).performClick();
		AccountsRoute.press(AccountsRoute.awaitDialog("取消登录"), "确定");
		// the user leaves the app and comes back to it
		Instrumentation phone = ShadowInstrumentation.getInstrumentation();
		phone.callActivityOnPause(main);
		phone.callActivityOnResume(main);
		assertTrue("the home title's red dot", StartRun.await(() -> home.findViewById(R.id.home_title_red_dot).isShown()));

		MsgRoute.moreMenu(main, R.id.more_menu_minemsg);
		YXMessageCenterActivity page = AccountsRoute.awaitPage(main, YXMessageCenterActivity.class);
		page.findViewById(R.id.button03).performClick();
		BookingRoute.assertRow(page, R.id.kuaixun_listview, "主题换肤");
		BookingRoute.assertRow(page, R.id.kuaixun_listview, "谨防电信诈骗");
	}
}
