package com.symetor.onlinechat.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.framework.NTCommonActivity;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.common.param.CommonParam;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.msgcenter.MsgRoute;
import com.symetor.onlinechat.view.JstChatPullDownView;
import com.symetor.onlineservice.ChatManager;
import com.symetor.onlineservice.chat.ServiceChatController;
import com.symetor.onlineservice.chat.ServiceStaffChatController;
import com.symetor.onlineservice.connection.ShadowChatPage;
import com.symetor.setting.SecurityRoute;
import com.vellarex.mobilepayment.ysh.LifeRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * 在线客服 from the home page's more menu (客服): the chat with the robot and the service
 * staff, the 常见问题 tab's topics, a topic's hot questions and a question's answer, all from the
 * bank's knowledge base; the 95533 tab's numbers; the 视频客服 tab; the 客户经理 tab and its chat. The chat
 * server's page in its hidden WebView runs as ShadowChatPage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class, ShadowChatPage.class })
public class OnlineServiceTest {

	private BankServer server;

	@Before
	public void startBank() throws Exception {
		server = TestBank.start();
		// a new start of the app: its chat controllers and chat store begin anew
		ReflectionHelpers.setStaticField(ServiceStaffChatController.class, "instance", null);
		ReflectionHelpers.setStaticField(ServiceChatController.class, "instance", null);
		ReflectionHelpers.setStaticField(ChatManager.class, "instance", null);
	}

	@After
	public void stopBank() {
		server.stop();
	}

	/** the chat opened from the home page's more menu (客服) */
	static OnlineMainActivity openChat(MainActivity main) {
		// the entry shows once the bank's common parameters (its white list) are in
		assertTrue(StartRun.await(() -> CommonParam.getParamValue("whitelist_customerservice_main") != null));
		MsgRoute.moreMenu(main, R.id.more_menu_office);
		// started from the page shown now: inside the home group, or on its own after a login page
		Intent[] alone = new Intent[1];
		assertTrue("the chat opens", StartRun.await(() -> StartRun.topPage(main, "home_id") instanceof OnlineMainActivity
				|| (alone[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		return alone[0] != null ? SecurityRoute.startActivity(alone[0])
				: (OnlineMainActivity) StartRun.topPage(main, "home_id");
	}

	/** the chat opened from the home page's more menu, on its tab */
	static OnlineMainActivity openChat(MainActivity main, String tab) {
		OnlineMainActivity chat = openChat(main);
		AdapterView<?> tabs = (AdapterView<?>) chat.findViewById(R.id.menu);
		assertTrue(tab + " tab: " + BookingRoute.rows(tabs), StartRun.await(() -> BookingRoute.rows(tabs).contains(tab)));
		CardRoute.click(tabs, tab);
		return chat;
	}

	@Test
	public void aHotQuestionIsAnswered() {
		MainActivity main = StartRun.launch();
		OnlineMainActivity chat = openChat(main, "常见问题");
		AdapterView<?> topics = (AdapterView<?>) chat.findViewById(R.id.faq_grid);
		BookingRoute.assertRow(chat, topics, "转账");
		CardRoute.clickRow(topics, "转账");

		Activity questions = AccountsRoute.awaitPage(main, QuestionListActivity.class);
		BookingRoute.assertRow(questions, R.id.list_view, "跨行转账多久到账？");
		CardRoute.clickRow(questions, R.id.list_view, "跨行转账多久到账？");
		Activity answer = AccountsRoute.awaitPage(main, AnswerActivity.class);
		AccountsRoute.assertShown(answer, "实时到账的跨行转账一般在几分钟内到账，普通到账在下一个工作日到账。");

		// the topic's own row asks no question the bank knows
		CardRoute.clickRow(questions, R.id.list_view, "转账");
		AccountsRoute.awaitDialog("暂无该问题的答案，请咨询在线客服");
	}

	/** the 客户经理 tab of the logged-in customer, the manager chosen from the managers offered */
	static OnlineMainActivity chatWith(MainActivity main, String manager) {
		OnlineMainActivity chat = openChat(main, "客户经理");
		// a moment after the tab shows: the white list's service manager and the customer's own one
		assertTrue("the managers to choose from", LifeRun.await(15, () -> {
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.getContentView().findViewById(R.id.listView) != null;
		}));
		CardRoute.choose(manager);
		return chat;
	}

	/** what the customer types in the chat's input and sends */
	static void say(Activity chat, int input, int send, String text) {
		((EditText) chat.findViewById(input)).setText(text);
		chat.findViewById(send).performClick();
	}

	/**
	 * 在线客服, through the chat server's page: the robot 小微 answers from the bank's
	 * knowledge base (a question it doesn't know with the app's own pointer to the staff); after
	 * 转人工 the service staff answer the customer's message.
	 */
	@Test
	public void theRobotAndTheStaffAnswer() {
		OnlineMainActivity chat = openChat(StartRun.launch(), "在线客服");
		AdapterView<?> messages = ((JstChatPullDownView) chat.findViewById(R.id.online_chat_pulldown)).getListView();
		BookingRoute.assertRow(chat, messages, "您好，欢迎使用在线客服");
		BookingRoute.assertRow(chat, messages, "您好，我是智能客服小微，请问有什么可以帮您？");
		say(chat, R.id.online_chat_edittext, R.id.online_send_button, "跨行转账多久到账？");
		BookingRoute.assertRow(chat, messages, "实时到账的跨行转账一般在几分钟内到账，普通到账在下一个工作日到账。");
		say(chat, R.id.online_chat_edittext, R.id.online_send_button, "怎么开通ETC");
		BookingRoute.assertRow(chat, messages, "小微暂时还不会回答“怎么开通ETC”。 或者您也可以咨询小微的老师~");

		chat.findViewById(R.id.online_staff_button).performClick();
		BookingRoute.assertRow(chat, messages, "您好，我是客服晓晴，很高兴为您服务。");
		AccountsRoute.assertShown(chat, "已接通人工客服");
		say(chat, R.id.online_chat_edittext, R.id.online_send_button, "我想换一张卡");
		BookingRoute.assertRow(chat, messages, "我想换一张卡");
		BookingRoute.assertRow(chat, messages, "已收到您的消息“我想换一张卡”，客服晓晴正在为您查询，请稍候。");
	}

	/**
	 * 视频客服: for a logged-in customer of the video service's white list the tab lists the
	 * bank's video services; one chosen opens the video service's notice, whose next step tells that
	 * the video chat is still in development.
	 */
	@Test
	public void aVideoServiceLeadsToItsNotice() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		OnlineMainActivity chat = openChat(main, "视频客服");
		AdapterView<?> services = (AdapterView<?>) chat.findViewById(R.id.hotline_top_grid);
		BookingRoute.assertRow(chat, services, "视频柜员");
		CardRoute.clickRow(services, "视频柜员");
		AccountsRoute.press(AccountsRoute.awaitDialog("进入视频柜员？"), "进入");
		Activity notice = SecurityRoute.startActivity(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(notice instanceof JstVideoAttentionAct);
		notice.findViewById(R.id.next_btn).performClick();
		Activity tip = SecurityRoute.startActivity(shadowOf(notice).getNextStartedActivity());
		AccountsRoute.assertShown(tip, "此功能正在开发中，敬请期待");
	}

	/** The video chat page itself (nothing in the app opens it): its own intent; its bottom bar leaves it. */
	@Test
	public void theVideoChatPageStartedByItsIntentIsLeftByItsBottomBar() {
		JstVideoChatAct video = SecurityRoute.startActivity(new Intent(RuntimeEnvironment.getApplication(), JstVideoChatAct.class));
		AccountsRoute.assertShown(video, "视频客服");
		video.findViewById(com.symetor.common.R.id.llt_bottom_menu).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void theHotlineIsDialledAndALongMessageRefused() {
		OnlineMainActivity chat = openChat(StartRun.launch(), "在线客服");
		EditText input = (EditText) chat.findViewById(R.id.online_chat_edittext);
		input.setText(new String(new char[601]).replace('\0', '字'));
		chat.findViewById(R.id.online_send_button).performClick();
		assertEquals("字数已超过600，请修改后重试", ShadowToast.getTextOfLatestToast());

		AdapterView<?> tabs = (AdapterView<?>) chat.findViewById(R.id.menu);
		CardRoute.click(tabs, "95533");
		AccountsRoute.assertShown(chat, "95533 客户服务热线");
		AdapterView<?> numbers = (AdapterView<?>) chat.findViewById(R.id.hotline_top_grid);
		BookingRoute.assertRow(chat, numbers, "信用卡服务");
		CardRoute.clickRow(numbers, "信用卡服务");
		AccountsRoute.press(AccountsRoute.awaitDialog("拨打信用卡服务 4008200588？"), "拨打");
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008200588", dial.getDataString());
	}

	/**
	 * 客户经理: the logged-in customer's managers (PP3014, and the white list's PP3043) give
	 * the chat its 客户经理 tab; the customer picks one to chat with, and the chat opened again goes
	 * straight back to that manager.
	 */
	@Test
	public void theChosenManagerIsKeptForTheNextChat() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		OnlineMainActivity chat = chatWith(main, "王晓");
		TextView title = (TextView) chat.findViewById(R.id.ccb_title_text);
		assertTrue("chatting with 王晓", LifeRun.await(15, () -> "王晓".equals(title.getText().toString())));
		chat.finish();

		// opened again, the chat is back on the 客户经理 tab with 王晓
		OnlineMainActivity again = openChat(main);
		TextView title2 = (TextView) again.findViewById(R.id.ccb_title_text);
		assertTrue("back with 王晓: " + title2.getText(), LifeRun.await(15, () -> "王晓".equals(title2.getText().toString())));
	}

	/**
	 * 客户经理: the customer chats with the manager chosen, through the chat server's
	 * page; the manager answers the customer's question from the bank's knowledge base. A text over
	 * 600 characters is refused.
	 */
	@Test
	public void theChosenManagerAnswers() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		OnlineMainActivity chat = chatWith(main, "王晓");
		AdapterView<?> messages = ((JstChatPullDownView) chat.findViewById(R.id.chat_pulldown)).getListView();
		BookingRoute.assertRow(chat, messages, "您好，我是王晓，很高兴为您服务。");
		say(chat, R.id.chat_edittext, R.id.send_button, "银行卡丢了怎么办");
		BookingRoute.assertRow(chat, messages, "银行卡丢了怎么办");
		BookingRoute.assertRow(chat, messages, "请立即拨打95533或在手机银行“账户管理”中办理临时挂失，再持本人有效身份证件到网点办理正式挂失和补卡。");
		say(chat, R.id.chat_edittext, R.id.send_button, new String(new char[601]).replace('\0', '字'));
		assertEquals("字数已超过600，请修改后重试", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The manager's card, from the chat's title: the manager's details (PP3042) and sign
	 * (PP3004, after the sign string PP3000); its 拨打 button dials the manager.
	 */
	@Test
	public void theManagersCardShowsTheirDetails() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		OnlineMainActivity chat = chatWith(main, "王晓");
		TextView title = (TextView) chat.findViewById(R.id.ccb_title_text);
		assertTrue("chatting with 王晓", LifeRun.await(15, () -> "王晓".equals(title.getText().toString())));
		title.performClick();
		Intent[] started = new Intent[1];
		assertTrue("the card opens", StartRun.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null && NTCommonActivity.class.getName().equals(started[0].getComponent().getClassName())));
		Activity card = SecurityRoute.startActivity(started[0]);
		AccountsRoute.assertShown(card, "用心服务每一位客户");
		for (String shown : new String[] { "王晓", "女", "13811112222", "北京分行营业部" }) {
			AccountsRoute.assertShown(card, shown);
		}
		card.findViewById(R.id.btn_call).performClick();
		Intent dial = shadowOf(card).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13811112222", dial.getDataString());
	}
}
