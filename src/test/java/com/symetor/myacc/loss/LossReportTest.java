package com.symetor.myacc.loss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Loss report: a card is reported lost from its row in my accounts; a lost account offers
 * no loss report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LossReportTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String status(String accNo) {
		return server.data().findAccount(server.data().findCustomer("zhangsan"), accNo).status;
	}

	@Test
	public void cardIsReportedLost() {
		MainActivity main = StartRun.launch();
		MyACCActivity list = AccountsRoute.openMyAccounts(main);
		View card = AccountsRoute.accountRow(list, 2);
		card.findViewById(R.id.accountItemLayout).performClick();
		assertTrue(StartRun.await(() -> "3,210.00".equals(
				((TextView) card.findViewById(R.id.balanceText)).getText().toString())));
		assertEquals(View.VISIBLE, card.findViewById(R.id.lossButton).getVisibility());
		card.findViewById(R.id.lossButton).performClick();

		LossActivity loss = AccountsRoute.awaitPage(main, LossActivity.class);
		AccountsRoute.assertShown(loss, "6217000010007654321");
		AccountsRoute.assertShown(loss, "龙卡通");
		assertTrue(((TextView) loss.findViewById(R.id.act_myacc_loss_tip)).getText().toString().contains("临时挂失"));
		loss.findViewById(R.id.loss_select_confirm_btn).performClick();

		LossIsOkActivity done = AccountsRoute.awaitPage(main, LossIsOkActivity.class);
		AccountsRoute.assertShown(done, "挂失成功");
		assertTrue(StartRun.await(() -> "挂失".equals(status("6217000010007654321"))));
		done.findViewById(R.id.loss_is_ok_confirm_button).performClick();

		// back on the list the row shows the new status and no loss report
		assertTrue(StartRun.await(() -> "挂失".equals(
				((TextView) card.findViewById(R.id.accStatusTextView)).getText().toString())));
		assertEquals(View.INVISIBLE, card.findViewById(R.id.lossButton).getVisibility());
	}

	@Test
	public void lostAccountOffersNoLossReport() {
		server.data().findAccount(server.data().findCustomer("zhangsan"), "110001000123456789").status = "挂失";
		MainActivity main = StartRun.launch();
		MyACCActivity list = AccountsRoute.openMyAccounts(main);
		View passbook = AccountsRoute.accountRow(list, 1);
		passbook.findViewById(R.id.accountItemLayout).performClick();
		assertTrue(StartRun.await(() -> "挂失".equals(
				((TextView) passbook.findViewById(R.id.accStatusTextView)).getText().toString())));
		assertEquals(View.INVISIBLE, passbook.findViewById(R.id.lossButton).getVisibility());
	}
}
