package com.symetor.mbs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.biz.MainActivity;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.biz.home.HomeActivity;
import com.symetor.account.AccountsRoute;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.List;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The start chain (Foundation 1): from the launcher intent through StartActivity to MainActivity
 * showing HomeActivity with its menus, and a home menu entry opening its page inside the groups.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class StartChainTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void launcherIntentReachesHomeWithItsMenus() {
		assertTrue("the manifest's application class runs",
				RuntimeEnvironment.getApplication() instanceof CcbApplication);

		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);

		assertSame(main, MainActivity.getInstance());
		assertSame(main, CcbApplication.jsonResults().mainActivity);
		List<String> texts = StartRun.visibleTexts(main.getWindow().getDecorView());
		// the mobile-bank turnplate with its six menus
		for (String menu : new String[] { "转账汇款", "我的账户", "投资理财", "特色服务", "快贷", "e账户" }) {
			assertTrue(menu + " shown on the home screen: " + texts, texts.contains(menu));
		}
		assertTrue(texts.toString(), texts.contains("手机银行"));
		assertNotNull(home.findViewById(com.brinolin.main.R.id.home_turnplate));
	}

	@Test
	public void homeMenuEntryOpensItsPageInsideTheGroup() {
		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);

		TextView label = StartRun.findText(home.getWindow().getDecorView(), "转账汇款");
		assertNotNull("转账汇款 on the turnplate", label);
		// the plate button takes clicks on its icon, the view next to the label
		View icon = ((ViewGroup) label.getParent()).getChildAt(0);
		icon.performClick();

		assertTrue("the second-level menu opens",
				StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));
		Activity group = main.getLocalActivityManager().getActivity("other_id");
		assertTrue(group instanceof CategoryActivity);
		Lvl2MenuListActivity page = (Lvl2MenuListActivity) StartRun.topPage(main, "other_id");
		assertEquals("转账汇款", page.getIntent().getStringExtra("title"));
		assertSame("the page's parent is the business group", group, page.getParent());

		// shown in MainActivity's window, with the title bar filled by useDefaultTitle
		List<String> texts = StartRun.visibleTexts(main.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("转账汇款"));
		assertTrue(texts.toString(), texts.contains("活期转活期"));
		assertTrue(texts.toString(), texts.contains("手机号转账"));
	}

	/** 我的账户 when logged out: after the login the app itself opens my accounts, and no other page */
	@Test
	public void loginFromMyAccountsPlateOpensMyAccounts() {
		MainActivity main = StartRun.launch();
		AccountsRoute.tapPlate(main, "我的账户");
		Intent[] login = new Intent[1];
		StartRun.await(() -> (login[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
		AccountsRoute.logInWhenAsked();
		org.robolectric.shadows.ShadowActivity result = org.robolectric.shadow.api.Shadow.extract(main);
		result.receiveResult(login[0], Activity.RESULT_OK, new Intent());

		AccountsRoute.assertShown(AccountsRoute.awaitPage(main, MyACCActivity.class), "52,380.50");
		long end = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end) {
			StartRun.await(() -> true);
			assertTrue("still on my accounts: " + StartRun.topPage(main, "other_id"),
					StartRun.topPage(main, "other_id") instanceof MyACCActivity);
		}
	}

	/**
	 * The avatar follows the bank (its switch whitelist_userheadphoto is on): logging in from the
	 * turnplate's centre fetches the stored picture (PP3000, PP3003), a picture picked from the
	 * album is uploaded (PP3002), 恢复默认头像 clears it (PP3006).
	 */
	@Test
	public void avatarIsFetchedUploadedAndRestored() throws Exception {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		zhang.avatar = java.util.Base64.getEncoder().encodeToString(png.toByteArray());
		zhang.avatarMd5 = "stored-md5";
		com.symetor.common.prefs.PrefsReader prefs = new com.symetor.common.prefs.PrefsReader(
				RuntimeEnvironment.getApplication(), "local_head_img", 0);

		MainActivity main = StartRun.launch();
		HomeActivity home = StartRun.home(main);
		home.findViewById(com.brinolin.main.R.id.center_button).performClick();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		AccountsRoute.logInWhenAsked();
		org.robolectric.shadows.ShadowActivity result = org.robolectric.shadow.api.Shadow.extract(main);
		result.receiveResult(login, Activity.RESULT_OK, new Intent());
		String key = CcbApplication.jsonResults().getUserName() + "_img_md5";
		assertTrue("the stored avatar fetched", StartRun.await(() -> "stored-md5".equals(prefs.getString(key, ""))));
		assertTrue(new java.io.File(home.getFilesDir(), CcbApplication.jsonResults().getLoginUserId() + "_originUserhead.png").exists());

		// 从相册选择 in the avatar menu, then the crop's picture is uploaded
		AccountsRoute.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		result.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		result.receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		assertTrue("the picture reaches the bank", StartRun.await(() -> !"stored-md5".equals(zhang.avatarMd5)));
		assertTrue("the phone keeps the bank's hash", StartRun.await(() -> zhang.avatarMd5.equals(prefs.getString(key, ""))));

		home.findViewById(com.brinolin.main.R.id.center_button).performClick();
		AccountsRoute.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "恢复默认头像");
		AccountsRoute.press(AccountsRoute.awaitDialog("是否确认恢复默认头像？"), "确定");
		assertTrue("the bank keeps no avatar", StartRun.await(() -> zhang.avatar.isEmpty() && prefs.getString(key, "").isEmpty()));
	}
}
