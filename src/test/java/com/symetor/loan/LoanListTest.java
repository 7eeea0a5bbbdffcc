package com.symetor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.loan.mylimit.LoanBasicInfoActivity;
import com.symetor.loan.mylimit.LoanListActivity;
import com.symetor.loan.mylimit.LoanSettleInfoActivity;
import com.symetor.loan.mylimit.LoanSettleLoanConfirmActivity;
import com.symetor.loan.mylimit.LoanSettleLoanSuccessActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.TransferRoute;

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
 * The facility and its loans (job 37): 快贷, the facility card, the loan list and a loan's
 * details; settling the loan early (job 38).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LoanListTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the loan list of the facility shown on the 快贷 page */
	private static LoanListActivity loans(MainActivity main) {
		TransferRoute.click(LoanRoute.openWithLimit(main, "38,000.00").getWindow().getDecorView(), "38,000.00");
		LoanListActivity list = TransferRoute.page(main, LoanListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertTrue("the facility's loan is listed", StartRun.await(() -> rows.getChildCount() > 0));
		TransferRoute.assertShown(list, "短期快e贷支用");
		return list;
	}

	private static View row(LoanListActivity list, int id) {
		ListView rows = (ListView) list.findViewById(R.id.listView);
		return rows.getChildAt(0).findViewById(id);
	}

	@Test
	public void loanDetailsShowTheDrawnBalance() {
		MainActivity main = StartRun.launch();
		LoanListActivity list = loans(main);
		row(list, R.id.rootLayout).performClick();
		LoanBasicInfoActivity info = TransferRoute.page(main, LoanBasicInfoActivity.class);
		TransferRoute.assertShown(info, "0111 0000 0003 4903 0000 0000 01");
		TransferRoute.assertShown(info, "12,000.00元");
	}

	@Test
	public void loanIsSettledFromTheLinkedAccount() {
		MainActivity main = StartRun.launch();
		LoanListActivity list = loans(main);
		row(list, R.id.loadStatementButton).performClick();
		LoanSettleInfoActivity settle = TransferRoute.page(main, LoanSettleInfoActivity.class);
		TransferRoute.assertShown(settle, "12,000.00元");
		TransferRoute.tap(settle, R.id.mbtn1);
		LoanSettleLoanConfirmActivity confirm = TransferRoute.page(main, LoanSettleLoanConfirmActivity.class);
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_submit);
		LoanSettleLoanSuccessActivity succ = TransferRoute.page(main, LoanSettleLoanSuccessActivity.class);
		TransferRoute.assertShown(succ, "12,000.00元");
		assertEquals("40380.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
	}
}
