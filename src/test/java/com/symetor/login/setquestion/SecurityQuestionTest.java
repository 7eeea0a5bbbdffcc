package com.symetor.login.setquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.symetor.btwapview.crypto.CipherUtil;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;
import com.symetor.setting.SetMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.SecurityData;
import standin.bank.TestBank;

/**
 * Binding security question: settings, 安全中心, 设置私密问题; the bank says whether a
 * question is set (NG0101) and sets or changes it (NG0102).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class SecurityQuestionTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private SecurityData.Profile zhang() {
		return server.data().security.of(server.data().findCustomer("zhangsan"));
	}

	private MainActivity main;

	/** logs in, opens 安全中心 from the settings and taps 设置私密问题: the page the bank's answer opens */
	private <T extends Activity> T openQuestion(Class<T> page) {
		main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		SetMainActivity settings = SecurityRoute.openSettings(main);
		SecurityRoute.click(settings.getWindow().getDecorView(), "安全中心");
		Lvl2MenuListActivity menu = SecurityRoute.awaitPage(main, Lvl2MenuListActivity.class);
		SecurityRoute.click(menu.getWindow().getDecorView(), "设置私密问题");
		return SecurityRoute.awaitPage(main, page);
	}

	@Test
	public void questionIsSet() {
		Activity page = openQuestion(BindSetQuestionAct.class);
		((EditText) page.findViewById(R.id.question_input)).setText("");
		page.findViewById(R.id.submit_question_btn).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog("问题不能为空"), page.getString(R.string.ccb_sure));

		((EditText) page.findViewById(R.id.question_input)).setText("我的小学");
		((EditText) page.findViewById(R.id.answer_input)).setText("实验小学");
		page.findViewById(R.id.submit_question_btn).performClick();
		Activity done = SecurityRoute.awaitPage(main, BindSetSuccessAct.class);
		assertEquals(page.getString(R.string.sz_wtda_success), ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("我的小学", zhang().question);
		assertTrue(zhang().answerMatches(CipherUtil.encrypt("实验小学")));
	}

	@Test
	public void questionIsChangedOnlyWithTheRightOldAnswer() {
		zhang().setQuestion("我的小学", CipherUtil.encrypt("实验小学"));
		Activity page = openQuestion(BindUpdateAnswerAct.class);
		assertEquals("我的小学", ((TextView) page.findViewById(R.id.old_question_text)).getText().toString());

		// the old answer, the new question, the new answer
		((EditText) page.findViewById(R.id.question_edit)).setText("第一中学");
		((EditText) page.findViewById(R.id.new_answer_one)).setText("我的宠物");
		((EditText) page.findViewById(R.id.new_answer_two)).setText("旺财");
		page.findViewById(R.id.update_btn_submit).performClick();
		SecurityRoute.press(SecurityRoute.awaitDialog(page.getString(R.string.answer_input_wrong)), page.getString(R.string.cancel));
		assertEquals("我的小学", zhang().question);

		((EditText) page.findViewById(R.id.question_edit)).setText("实验小学");
		page.findViewById(R.id.update_btn_submit).performClick();
		Activity done = SecurityRoute.awaitPage(main, BindSetSuccessAct.class);
		assertEquals(page.getString(R.string.xg_wtda_success), ((TextView) done.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("我的宠物", zhang().question);
		assertTrue(zhang().answerMatches(CipherUtil.encrypt("旺财")));
	}
}
