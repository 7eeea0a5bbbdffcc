package com.symetor.newfalsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.biz.MainActivity;
import com.symetor.business_appointment.BookingRoute;
import com.symetor.mbs.i_share_core.nt.android.newsflash.NewsFlashManager;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.msgcenter.MsgRoute;
import com.solvodor.framework.ResultTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Bank news flash: the home page's more menu, 快讯, lists the bank's news flashes
 * (NG0003); a flash's page (nothing in the app opens it; started by its own intent) shows its
 * text (NG0004).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class NewFlashTest {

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
	public void moreMenuListsTheNewsFlashes() {
		MainActivity main = StartRun.launch();
		MsgRoute.moreMenu(main, R.id.more_menu_notitle);
		NewFlashActivity page = AccountsRoute.awaitPage(main, NewFlashActivity.class);
		BookingRoute.assertRow(page, R.id.ccb_flash_list_listview, "谨防电信诈骗");
		BookingRoute.assertRow(page, R.id.ccb_flash_list_listview, "龙卡信用卡境外消费返现");
	}

	@Test
	public void aFlashStartedByItsIntentShowsItsText() {
		StartRun.launch();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFlashIsOkActivity.class)
				.putExtra("txId", "1005").putExtra("txTitle", "谨防电信诈骗");
		NewFlashIsOkActivity page = Robolectric.buildActivity(NewFlashIsOkActivity.class, intent).setup().get();
		assertTrue(((TextView) page.findViewById(R.id.ccb_flash_list_title)).getText().toString().equals("谨防电信诈骗"));
		TextView text = (TextView) page.findViewById(R.id.ccb_flash_list_content);
		assertTrue("the flash's text: " + text.getText(),
				StartRun.await(() -> text.getText().toString().equals("银行工作人员不会向您索要短信验证码，请提高警惕。")));
	}

	@Test
	public void aNewsPageAskedWithoutNetworkIsAnsweredOnce() {
		StartRun.launch();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		AtomicInteger answers = new AtomicInteger();
		NewsFlashManager news = NewsFlashManager.getInstance();
		news.fetchNewsPage("1", "10", (result, e) -> answers.incrementAndGet());
		// the manager runs its tasks one at a time in order: once this one has run, any earlier has too
		AtomicBoolean later = new AtomicBoolean();
		news.execute(new ResultTask((result, e) -> later.set(true)) {
			@Override
			protected Object doInBackground() {
				return null;
			}
		});
		assertTrue(StartRun.await(later::get));
		assertEquals("answers to the page asked offline", 1, answers.get());
	}
}
