package com.symetor.newfalsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.setting.SecurityRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.handlers.StartHandler;

/**
 * Send feedback: the home page's "more" menu, 意见反馈; the text goes to the bank
 * (FDBK01), an empty text is refused by the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class FeedBackTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void feedbackReachesTheBankAndAnEmptyOneIsRefused() {
		MainActivity main = com.symetor.mbs.main.StartRun.launch();
		SecurityRoute.openMore(main, R.id.more_menu_newmsg);
		FeedBackActivity page = SecurityRoute.awaitPage(main, FeedBackActivity.class);
		int before = StartHandler.feedbacks().size();

		page.findViewById(R.id.start_feedback_submit).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog(page.getString(R.string.start_feedback_empty)), "确定");
		assertEquals(before, StartHandler.feedbacks().size());

		((EditText) page.findViewById(R.id.start_feedback_text)).setText("转账页面希望增加常用收款人排序");
		((EditText) page.findViewById(R.id.start_feedback_contact)).setText("13800138000");
		page.findViewById(R.id.start_feedback_submit).performClick();
		SecurityRoute.awaitDialog(page.getString(R.string.start_feedback_done));
		List<String> received = StartHandler.feedbacks();
		assertEquals(before + 1, received.size());
		assertEquals("转账页面希望增加常用收款人排序 (13800138000)", received.get(received.size() - 1));
		assertTrue("the page closes", SecurityRoute.await(page::isFinishing));
	}
}
