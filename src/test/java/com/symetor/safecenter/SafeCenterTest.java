package com.symetor.safecenter;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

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

import standin.bank.BankServer;
import standin.bank.SecurityData;
import standin.bank.TestBank;

/**
 * Security centre: the reserved anti-phishing message (menu a_ylxxsz) and the U-key
 * confirmation amounts (menu a_mydjesz), from the drawer's 安全中心 group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class SafeCenterTest {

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

	private static String text(android.app.Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private SafeMessageActivity openMessage() {
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.drawerEntry(main, "安全中心", "预留信息设置");
		SecurityRoute.logInWhenAsked();
		SafeMessageActivity page = SecurityRoute.awaitPage(main, SafeMessageActivity.class);
		SecurityRoute.assertShown(page, page.getString(R.string.safe_message_not_set));
		return page;
	}

	private static void submitMessage(SafeMessageActivity page, String message) {
		((EditText) page.findViewById(R.id.input_data)).setText(message);
		page.findViewById(R.id.submit).performClick();
	}

	@Test
	public void reservedMessageIsSetAtTheBank() {
		SafeMessageActivity page = openMessage();
		submitMessage(page, "春暖花开");

		SecurityRoute.press(SecurityRoute.awaitDialog("预留信息设置成功\n预留信息可帮助您识别真假网站：春暖花开"),
				page.getString(R.string.confirm));
		assertEquals("春暖花开", zhang().reservedMessage);
		assertEquals(page.getString(R.string.safe_message_is_set), text(page, R.id.title));
		assertEquals("春暖花开", text(page, R.id.message));
	}

	@Test
	public void emptyOrUnchangedMessageIsNotSet() {
		zhang().reservedMessage = "春暖花开";
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.drawerEntry(main, "安全中心", "预留信息设置");
		SecurityRoute.logInWhenAsked();
		SafeMessageActivity page = SecurityRoute.awaitPage(main, SafeMessageActivity.class);
		SecurityRoute.assertShown(page, "春暖花开");

		submitMessage(page, "  ");
		SecurityRoute.press(SecurityRoute.awaitDialog("预留信息不能设置为空，请重新输入。"), "确定");
		submitMessage(page, "春暖花开");
		SecurityRoute.awaitDialog("新预留信息与原预留信息相同，未修改");
	}

	private UkeyAmountSettingInputAct openUkey() {
		MainActivity main = SecurityRoute.openDrawer();
		SecurityRoute.drawerEntry(main, "安全中心", "U盾确认金额设置");
		SecurityRoute.logInWhenAsked();
		UkeyAmountSettingInputAct page = SecurityRoute.awaitPage(main, UkeyAmountSettingInputAct.class);
		SecurityRoute.await(() -> text(page, R.id.md_ukeyLimitDescription).contains(SecurityData.UKEY_MAX_SINGLE));
		return page;
	}

	private static void submitLimits(UkeyAmountSettingInputAct page, String single, String total) {
		((EditText) page.findViewById(R.id.md_singleLimit)).setText(single);
		((EditText) page.findViewById(R.id.md_totalLimit)).setText(total);
		page.findViewById(R.id.md_btn_submit).performClick();
	}

	@Test
	public void ukeyAmountsAreSetAtTheBank() {
		UkeyAmountSettingInputAct page = openUkey();
		submitLimits(page, "3000", "5000");

		SecurityRoute.awaitPage(MainActivity.getInstance(), UkeyAmountSettingSuccessAct.class);
		assertEquals("3000.00", zhang().ukeySingleLimit);
		assertEquals("5000.00", zhang().ukeyTotalLimit);
	}

	@Test
	public void ukeyAmountsOutsideTheRulesAreRefused() {
		UkeyAmountSettingInputAct page = openUkey();
		submitLimits(page, "6000", "5000");
		SecurityRoute.press(SecurityRoute.awaitDialog("单笔限额不能大于日累计限额！"), "确定");
		submitLimits(page, "60000", "80000");
		SecurityRoute.press(SecurityRoute.awaitDialog("单笔金额需在0-50000.0元之间！"), "确定");
		submitLimits(page, "", "5000");
		SecurityRoute.awaitDialog("需输入单笔金额！");
		assertEquals("", zhang().ukeySingleLimit);
	}
}
