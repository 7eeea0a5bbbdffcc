package com.symetor.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.creditcar.CardRoute;
import com.symetor.localmsg.LocalSysMsg;
import com.symetor.localmsg.LocalSysMsgDao;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.msgcenter.act.YXCommonShowViewAct;
import com.symetor.msgcenter.bean.YXMessageBean;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.msgcenter.view.YXPullDownView;
import com.symetor.setting.SetThemeActivity;
import com.symetor.store.KXNotifyAct_SetTheme;
import com.symetor.store.StoreSnackBarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.bank.BankServer;
import standin.bank.TestBank;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息中心 from the home title's more menu: its 快讯 tab lists the bank's news flashes
 * for the customer's branch and the local 主题换肤 notice; its 账户 tab the messages the
 * bank pushed, each opening its page. The pages nothing in the app opens, started by their own
 * intents: deleting account messages and news flashes, and the push switches (Y13001).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class MessageCenterTest {

	private BankServer server;

	@Before
	public void startBank() throws Exception {
		MsgRoute.newRun();
		server = TestBank.start();
	}

	@After
	public void stopBank() throws ReflectiveOperationException {
		server.stop();
		MsgRoute.onPhone(null);
	}

	/** the message centre from the home title's more menu, on its tab (R.id.button01 账户, button03 快讯) */
	private static YXMessageCenterActivity open(MainActivity main, int tab) {
		MsgRoute.moreMenu(main, R.id.more_menu_minemsg);
		YXMessageCenterActivity page = AccountsRoute.awaitPage(main, YXMessageCenterActivity.class);
		AccountsRoute.assertShown(page, "消息中心");
		page.findViewById(tab).performClick();
		return page;
	}

	/** 快讯's local 主题换肤 message: its notice, and 立即设置 opens the theme settings */
	@Test
	public void themeMessageOpensTheThemeSettings() {
		MainActivity main = StartRun.launch();
		YXMessageCenterActivity page = open(main, R.id.button03);
		BookingRoute.assertRow(page, R.id.kuaixun_listview, "主题换肤");
		CardRoute.clickRow(page, R.id.kuaixun_listview, "主题换肤");
		KXNotifyAct_SetTheme notice = AccountsRoute.awaitPage(main, KXNotifyAct_SetTheme.class);
		AccountsRoute.assertShown(notice, "手机银行新增主题换肤功能，多款主题任您选择，快去设置吧。");
		AccountsRoute.click(notice.getWindow().getDecorView(), "立即设置");
		AccountsRoute.awaitPage(main, SetThemeActivity.class);
	}

	private static final String SPENT = "{\"content\":\"您尾号4567的账户消费支出人民币200.00元\",\"subtitle\":\"账户变动提醒\","
			+ "\"type\":\"02\",\"tran_curr\":\"人民币\",\"tran_type\":\"消费\",\"tran_amt\":\"200.00\"}";

	private static final String NOTICE = "{\"newmsg\":{\"type\":\"01\",\"subtitle\":\"业务通知\","
			+ "\"detail\":[{\"content\":\"您的龙卡已成功开通境外消费\"}]}}";

	/**
	 * 账户 tab: a transaction message opens its detail, a notice the message page; both deleted on
	 * the delete page (nothing in the app opens it; started by its own intent)
	 */
	@Test
	public void accountMessagesOpenAndAreDeleted() throws ReflectiveOperationException {
		MsgRoute.bindNewPhone();
		MainActivity main = MsgRoute.receive(server, "001", SPENT, NOTICE);
		YXMessageCenterActivity page = open(main, R.id.button01);
		CardRoute.clickRow(((YXPullDownView) page.findViewById(R.id.account_pull_down_view)).getListView(),
				"您尾号4567的账户消费支出人民币200.00元");
		YXAccountMsgActivity detail = AccountsRoute.awaitPage(main, YXAccountMsgActivity.class);
		AccountsRoute.assertShown(detail, "账户变动提醒");
		AccountsRoute.assertShown(detail, "交易金额:");
		AccountsRoute.assertShown(detail, "200.00");
		AccountsRoute.assertShown(detail, "消费");

		page = open(main, R.id.button01);
		CardRoute.clickRow(((YXPullDownView) page.findViewById(R.id.account_pull_down_view)).getListView(),
				"您的龙卡已成功开通境外消费");
		YXCommonShowViewAct notice = AccountsRoute.awaitPage(main, YXCommonShowViewAct.class);
		AccountsRoute.assertShown(notice, "账户消息");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YXMsgDeleteActivity.class)
				.putExtra("list", new ArrayList<YXMessageBean>()).putExtra("type", "001");
		YXMsgDeleteActivity delete = Robolectric.buildActivity(YXMsgDeleteActivity.class, intent).setup().get();
		BookingRoute.assertRow(delete, R.id.yx_setting_bodylistview, "您的龙卡已成功开通境外消费");
		delete.findViewById(R.id.yx_msg_all_choice).performClick();
		delete.findViewById(R.id.yx_msg_sure_choice).performClick();
		String member = SessionStore.getInstance(RuntimeEnvironment.getApplication()).getMbshidRaw();
		assertEquals(0, YXDBUtil.getInstance(RuntimeEnvironment.getApplication()).countAllNumByMsgType(member, "001"));
	}

	/** the delete page of a type with no stored messages: 确定 goes back */
	@Test
	public void deletePageWithNoMessagesGoesBack() {
		StartRun.launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YXMsgDeleteActivity.class)
				.putExtra("list", new ArrayList<YXMessageBean>()).putExtra("type", "001");
		YXMsgDeleteActivity delete = Robolectric.buildActivity(YXMsgDeleteActivity.class, intent).setup().get();
		delete.findViewById(R.id.yx_msg_sure_choice).performClick();
		assertTrue(delete.isFinishing());
	}

	/** a news flash deleted on 快讯's delete page (started by its own intent) is no longer listed */
	@Test
	public void aNewsFlashIsDeleted() throws JSONException {
		MainActivity main = StartRun.launch();
		YXMessageCenterActivity page = open(main, R.id.button03);
		BookingRoute.assertRow(page, R.id.kuaixun_listview, "谨防电信诈骗");
		ArrayList<JSONObject> flashes = new ArrayList<JSONObject>();
		flashes.add(new JSONObject().put("txId", "1005").put("txTitle", "谨防电信诈骗").put("content", "银行工作人员不会向您索要短信验证码"));
		ArrayList<HashMap<String, String>> states = new ArrayList<HashMap<String, String>>();
		states.add(new HashMap<String, String>());
		states.get(0).put("txId", "1005");
		states.get(0).put("status", "0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KuaiXunDeleteAct.class).putExtra("list", flashes)
				.putExtra("redList", states).putExtra("page", "1").putExtra("countPage", "1");
		KuaiXunDeleteAct delete = Robolectric.buildActivity(KuaiXunDeleteAct.class, intent).setup().get();
		// the one flash is picked already
		assertEquals("取消选择", ((TextView) delete.findViewById(R.id.activity_kuaixun_delete_title_all_choose)).getText().toString());
		delete.findViewById(R.id.activity_kuaixun_delete_bottom_delete_ll).performClick();

		MainActivity again = StartRun.launch();
		YXMessageCenterActivity after = open(again, R.id.button03);
		BookingRoute.assertRow(after, R.id.kuaixun_listview, "龙卡信用卡境外消费返现");
		assertFalse(BookingRoute.rows((AdapterView<?>) after.findViewById(R.id.kuaixun_listview)).contains("谨防电信诈骗"));
	}

	/** the push settings (started by their own intent): the 周边优惠 switch turned on at the bank (Y13001) */
	@Test
	public void pushSwitchIsSet() throws ReflectiveOperationException {
		MsgRoute.bindNewPhone();
		StartRun.launch();
		YXMessageSettingActivity settings = Robolectric.buildActivity(YXMessageSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YXMessageSettingActivity.class)).setup().get();
		AccountsRoute.assertShown(settings, "周边优惠");
		ToggleButton around = (ToggleButton) settings.findViewById(R.id.yx_setting_toggleButton_arround);
		assertFalse(around.isChecked());
		around.performClick();
		AccountsRoute.awaitDialog(settings.getString(R.string.yx_msg_setting_success));
		// the bank keeps it: the page opened again shows it on
		YXMessageSettingActivity again = Robolectric.buildActivity(YXMessageSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YXMessageSettingActivity.class)).setup().get();
		ToggleButton aroundAgain = (ToggleButton) again.findViewById(R.id.yx_setting_toggleButton_arround);
		assertTrue("周边优惠 on at the bank", StartRun.await(aroundAgain::isChecked));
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

	/** 快讯 pulled up before its first page has come: the page still comes */
	@Test
	public void newsPulledUpBeforeTheFirstPage() {
		StartRun.launch();
		YXMessageCenterActivity page = Robolectric.buildActivity(YXMessageCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YXMessageCenterActivity.class)).setup().get();
		page.onFooterRefresh(null);
		BookingRoute.assertRow(page, R.id.kuaixun_listview, "谨防电信诈骗");
	}

	/** whether the voiceprint message is recorded for the logged-in customer */
	private static boolean voiceprintMessage() {
		for (LocalSysMsg msg : new LocalSysMsgDao(RuntimeEnvironment.getApplication()).loadAllMsgs()) {
			if ("-2".equals(msg.getMsgType())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * the one-time voiceprint tip, while the voiceprint news is not open to the customer (not on the
	 * white list): it waits, and is given once the news opens to him
	 */
	@Test
	public void voiceprintTipWaitsWhileItsNewsIsClosed() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		CcbApplication app = CcbApplication.jsonResults();
		app.setVoiceprintServerSwitch(true);
		app.setVoiceprintTipPending(true);
		app.setWhiteCustType("00");
		StoreSnackBarManager.getInstance(main).show();
		assertTrue("the tip still waits", app.isVoiceprintTipPending());
		assertFalse(voiceprintMessage());

		app.setWhiteCustType("01");
		StoreSnackBarManager.getInstance(main).show();
		assertFalse("the tip is given", app.isVoiceprintTipPending());
		assertTrue("the voiceprint message is recorded", voiceprintMessage());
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
