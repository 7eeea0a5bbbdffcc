package com.symetor.shake_everyday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.shake_everyday.activity.ShakeDeliveryAddressMainAct;
import com.symetor.shake_everyday.activity.ShakeDeliveryAddressSuccAct;
import com.symetor.shake_everyday.activity.ShakeMyActivityMainAct;
import com.symetor.shake_everyday.activity.ShakeMyPrizeAct;
import com.symetor.transfer.TransferRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Shake lottery campaign (job 124): menu f_sjjqy opens 我的活动; 收货地址管理 loads the saved
 * delivery address (SYJ004) and saves the one typed in (SYJ005); 兑换奖品 lists the prizes won
 * per merchant (SYJ003).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class ShakeAddressTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ShakeDeliveryAddressMainAct openAddress(MainActivity main) {
		ShakeMyActivityMainAct campaign = AccountsRoute.awaitPage(main, ShakeMyActivityMainAct.class);
		AccountsRoute.click(campaign.getWindow().getDecorView(), "收货地址管理");
		ShakeDeliveryAddressMainAct form = AccountsRoute.awaitPage(main, ShakeDeliveryAddressMainAct.class);
		// the page waits (pending) until the saved address (SYJ004) has filled it
		assertTrue("the saved address loaded",
				StartRun.await(() -> !CcbApplication.jsonResults().activityStack.contains(form)));
		return form;
	}

	/** the texts under root, shown or not yet laid out */
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		if (root instanceof TextView) {
			texts.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void savedAddressIsShownAgain() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "f_sjjqy");
		ShakeDeliveryAddressMainAct form = openAddress(main);
		TransferRoute.type(form, R.id.nameEdit, "张三");
		TransferRoute.type(form, R.id.addressEdit, "北京市西城区金融大街1号");
		TransferRoute.type(form, R.id.telephoneEdit, "13800138000");
		TransferRoute.type(form, R.id.zipcodeEdit, "100033");
		TransferRoute.tap(form, R.id.submitButton);
		TransferRoute.tap(AccountsRoute.awaitPage(main, ShakeDeliveryAddressSuccAct.class), R.id.closeButton);

		ShakeDeliveryAddressMainAct again = openAddress(main);
		StartRun.await(() -> ((EditText) again.findViewById(R.id.telephoneEdit)).length() > 0);
		assertEquals("北京市西城区金融大街1号", ((EditText) again.findViewById(R.id.addressEdit)).getText().toString());
		assertEquals("13800138000", ((EditText) again.findViewById(R.id.telephoneEdit)).getText().toString());
	}

	@Test
	public void myPrizesAreCountedPerMerchant() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "f_sjjqy");
		ShakeMyActivityMainAct campaign = AccountsRoute.awaitPage(main, ShakeMyActivityMainAct.class);
		AccountsRoute.click(campaign.getWindow().getDecorView(), "兑换奖品");
		ShakeMyPrizeAct page = AccountsRoute.awaitPage(main, ShakeMyPrizeAct.class);
		View root = page.getWindow().getDecorView();
		assertTrue("prizes listed: " + texts(root), StartRun.await(() -> texts(root).contains("电子券")));
		List<String> shown = texts(root);
		// 电子券 won twice, 手机话费 once
		assertEquals("2", shown.get(shown.indexOf("电子券") + 1));
		assertEquals("1", shown.get(shown.indexOf("手机话费") + 1));
	}

	@Test
	public void telephoneIsRequiredAndChecked() {
		MainActivity main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "f_sjjqy");
		ShakeDeliveryAddressMainAct form = openAddress(main);
		TransferRoute.tap(form, R.id.submitButton);
		AccountsRoute.awaitDialog("请输入联系电话").dismiss();

		TransferRoute.type(form, R.id.telephoneEdit, "12345");
		TransferRoute.tap(form, R.id.submitButton);
		AccountsRoute.awaitDialog("请输入11位手机号码");
		assertFalse("the form stays open", form.isFinishing());
	}
}
