package com.symetor.voicecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brinolin.main.R;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.symetor.account.AccountsRoute;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.symetor.transfer.TransferRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Voice assistant: a customer on the voice white list (whiteCustType from the login)
 * long-presses the home turnplate's centre; what is said is matched to a menu (我的账户, which
 * asks the bank for the balances) or to a keyword (问答 opens the robot chat, whose answer the
 * robot service computes); a command matching nothing is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class VoiceAssistantTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** logged in as 张三 (on the white list), the long press on the turnplate's centre */
	private static VoiceControlActivity openVoice(MainActivity main) throws ClassNotFoundException {
		// the voice page's menu lookup keeps its database helper in a static made at first use; one
		// test process starts the program many times, so it is given the menu loader's helper
		ReflectionHelpers.setStaticField(MenuDao.class, "dbHelper",
				ReflectionHelpers.getStaticField(Class.forName("com.symetor.menu.MenuDao"), "dbHelper"));
		AccountsRoute.logInFromHome(main);
		StartRun.home(main).findViewById(R.id.center_button).performLongClick();
		return SecurityRoute.awaitPage(main, VoiceControlActivity.class);
	}

	/** the speech the recogniser hears when the microphone button is tapped */
	private static void say(VoiceControlActivity page, String words) {
		RecognizerDialog.setNextText(words);
		page.findViewById(R.id.voice_control).performClick();
	}

	@Test
	public void spokenMenuOpensItWithTheBanksBalances() throws Exception {
		MainActivity main = StartRun.launch();
		say(openVoice(main), "帮我查一下账户余额");
		MyACCActivity accounts = AccountsRoute.awaitPage(main, MyACCActivity.class);
		AccountsRoute.assertShown(accounts, "52,380.50");
	}

	@Test
	public void robotAnswersTheTypedQuestion() throws Exception {
		MainActivity main = StartRun.launch();
		say(openVoice(main), "我要问答");
		InterlocutionActivity chat = SecurityRoute.awaitPage(main, InterlocutionActivity.class);
		((EditText) chat.findViewById(R.id.input_text)).setText("现在存款利率是多少");
		chat.findViewById(R.id.send).performClick();

		ListAdapter rows = ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();
		assertTrue("the robot answered", StartRun.await(() -> rows.getCount() == 3));
		assertEquals("现在存款利率是多少", ((ChatMessage) rows.getItem(1)).getText());
		assertEquals("整存整取年利率：三个月1.15%，六个月1.35%，一年1.45%，二年1.65%，三年1.95%，五年2%",
				((ChatMessage) rows.getItem(2)).getText());
	}

	@Test
	public void commandMatchingNothingIsRefused() throws Exception {
		MainActivity main = StartRun.launch();
		say(openVoice(main), "今天天气怎么样");
		assertEquals("无法识别命令，请重新录入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void customerOffTheWhiteListGetsNoVoiceNavigation() {
		MainActivity main = StartRun.launch();
		AccountsRoute.tapPlate(main, "我的账户");
		TransferRoute.logInWhenAsked("lisi", "b654321");
		StartRun.home(main).findViewById(R.id.center_button).performLongClick();
		SecurityRoute.idle(1000);
		assertFalse(StartRun.topPage(main, "other_id") instanceof VoiceControlActivity);
	}
}
