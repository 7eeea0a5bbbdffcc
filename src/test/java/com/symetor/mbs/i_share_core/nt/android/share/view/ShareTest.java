package com.symetor.mbs.i_share_core.nt.android.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;

import com.brinolin.main.R;
import com.brinolin.main.wxapi.WXEntryActivity;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.msgcenter.MsgRoute;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * i分享 from the home title's more menu 分享: the channel panel, the preview of the
 * bank's text, sharing it to WeChat (the WeChat SDK stand-in: WeChat not installed). A wealth
 * product shared to other customers of the bank (鸿远用户): a payee picked from the roster receives it;
 * with no one picked the page asks for a mobile number. WeChat's entry page, WeChat not installed,
 * closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class,
		ShadowGroupActivityGroup.class })
public class ShareTest {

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
	public void sharingToWeChatNeedsWeChat() {
		MainActivity main = StartRun.launch();
		nt_share_SharePreviewActivity preview = preview(main, "微信");
		EditText text = (EditText) preview.findViewById(R.id.nt_share_preview_texts);
		assertTrue(text.getText().toString().contains("云杉手机银行i分享"));
		// blank text is not shared: the page stays with the code's toast
		text.setText("  ");
		preview.findViewById(R.id.nt_share_btn_share).performClick();
		assertEquals("empty text", ShadowToast.getTextOfLatestToast());
		assertTrue(AccountsRoute.awaitPage(main, nt_share_SharePreviewActivity.class) == preview);
		text.setText("推荐云杉手机银行");
		preview.findViewById(R.id.nt_share_btn_share).performClick();
		AccountsRoute.awaitDialog("请安装微信客户端后使用该分享功能。");
	}

	/** a text the bank hands over longer than the limit (280, a Chinese character counting 2) is cut to it */
	@Test
	public void aLongTextIsCutToTheLimit() {
		MainActivity main = StartRun.launch();
		nt_share_SharePreviewActivity preview = preview(main, "微信");
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 19; i++) {
			longText.append("推荐云杉手机银行");
		}
		preview.setContent(longText.toString());
		EditText text = (EditText) preview.findViewById(R.id.nt_share_preview_texts);
		assertEquals(longText.substring(0, 140), text.getText().toString());
		preview.findViewById(R.id.nt_share_btn_cancel).performClick();
		assertTrue(StartRun.await(preview::isFinishing));
	}

	/** Taps 分享 in the home title's more menu, picks the channel and waits for its preview. */
	static nt_share_SharePreviewActivity preview(MainActivity main, String channel) {
		MsgRoute.moreMenu(main, R.id.more_menu_msgservice);
		assertTrue(StartRun.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareChannelPopup));
		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AccountsRoute.click(panel.getContentView(), channel);
		return AccountsRoute.awaitPage(main, nt_share_SharePreviewActivity.class);
	}

	/** the popup the app showed last, once it is of type cls */
	private static <T extends PopupWindow> T popup(Class<T> cls) {
		assertTrue(cls.getSimpleName() + " shown", StartRun.await(
				() -> cls.isInstance(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())));
		return cls.cast(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void aProductIsSharedToAPayee() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		AccountsRoute.openPlate(main, "投资理财");
		AccountsRoute.tap(main, "理财产品");
		com.symetor.invest.finance.view.FinanceMainActivity list = AccountsRoute.awaitPage(main,
				com.symetor.invest.finance.view.FinanceMainActivity.class);
		list.findViewById(R.id.tab_psp).performClick();
		com.symetor.creditcar.CardRoute.clickRow(list, R.id.psp_list, "乾元-稳鑫91天");
		com.symetor.invest.finance.view.FinanceDetailActivity detail = AccountsRoute.awaitPage(main,
				com.symetor.invest.finance.view.FinanceDetailActivity.class);
		detail.findViewById(R.id.ib_top_custom_share).performClick();
		AccountsRoute.click(popup(ShareChannelPopup.class).getContentView(), "鸿远用户");

		SharePreviewDialog preview = popup(SharePreviewDialog.class);
		// no one to share with yet
		preview.getContentView().findViewById(R.id.nt_share_btn_share).performClick();
		AccountsRoute.awaitDialog("请输入手机号码!");
		preview.getContentView().findViewById(R.id.btn_select_contactor).performClick();
		AccountsRoute.click(popup(AttendWindow.class).getContentView(), "收款人名册");
		com.symetor.creditcar.CardRoute.clickRow(
				(android.widget.AdapterView<?>) popup(PayeeSelectorWindow.class).getContentView().findViewById(R.id.list_payee),
				"李四");
		preview.getContentView().findViewById(R.id.nt_share_btn_share).performClick();
		assertTrue(StartRun.await(() -> !standin.bank.handlers.ShareHandler.received(server.data(), "13900139000").isEmpty()));
		assertEquals("乾元-稳鑫91天",
				standin.bank.handlers.ShareHandler.received(server.data(), "13900139000").get(0).productName);
	}

	/**
	 * WeChat starts WXEntryActivity with its answer to a share; here WeChat is not installed (the SDK
	 * stand-in finds no WeChat message in the intent), so the page closes at once and relays nothing
	 */
	@Test
	public void weChatsEntryClosesAtOnce() {
		StartRun.launch();
		android.app.Application app = RuntimeEnvironment.getApplication();
		WXEntryActivity entry = org.robolectric.Robolectric.buildActivity(WXEntryActivity.class,
				new android.content.Intent(app, WXEntryActivity.class)).setup().get();
		assertTrue(entry.isFinishing());
		for (android.content.Intent sent : shadowOf(app).getBroadcastIntents()) {
			assertFalse("ishare.weixin.RESPONSE".equals(sent.getAction()));
		}
	}
}
