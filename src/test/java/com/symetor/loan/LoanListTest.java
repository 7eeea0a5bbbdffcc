package com.symetor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.loan.mylimit.LoanBasicInfoActivity;
import com.symetor.loan.mylimit.LoanConsumptionOrderMaintenanceConfirmActivity;
import com.symetor.loan.mylimit.LoanConsumptionOrderMaintenanceSettingActivity;
import com.symetor.loan.mylimit.LoanConsumptionOrderMaintenanceSuccessActivity;
import com.symetor.loan.mylimit.LoanListActivity;
import com.symetor.loan.mylimit.LoanQuotaListActivity;
import com.symetor.loan.mylimit.LoanSettleAmountConfirmActivity;
import com.symetor.loan.mylimit.LoanSettleAmountSuccessActivity;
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
 * The facility and its loans: 快贷, the facility card, the loan list and a loan's
 * details and the consumption order of its card; settling the loan early, then the facility.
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

	/** 我的 on the 快贷 page: the facilities at the customer's branch (SJD990), a row opens its loans */
	@Test
	public void facilityListOfTheBranchOpensItsLoans() {
		MainActivity main = StartRun.launch();
		TransferRoute.tap(LoanRoute.openWithLimit(main, "38,000.00"), com.symetor.common.R.id.button2);
		LoanQuotaListActivity quotas = TransferRoute.page(main, LoanQuotaListActivity.class);
		TransferRoute.assertShown(quotas, "北京");
		TransferRoute.assertShown(quotas, "50,000.00");
		LoanRoute.firstRow(quotas, R.id.listview_loanquota);
		TransferRoute.assertShown(TransferRoute.page(main, LoanListActivity.class), "短期快e贷支用");
	}

	@Test
	public void loanDetailsShowTheDrawnBalance() {
		MainActivity main = StartRun.launch();
		LoanListActivity list = loans(main);
		TransferRoute.click(list.getWindow().getDecorView(), "短期快e贷支用");
		LoanBasicInfoActivity info = TransferRoute.page(main, LoanBasicInfoActivity.class);
		TransferRoute.assertShown(info, "0111 0000 0003 4903 0000 0000 01");
		TransferRoute.assertShown(info, "12,000.00元");
	}

	@Test
	public void loanIsSettledFromTheLinkedAccount() {
		MainActivity main = StartRun.launch();
		LoanListActivity list = loans(main);
		TransferRoute.click(list.getWindow().getDecorView(), "提前结清");
		LoanSettleInfoActivity settle = TransferRoute.page(main, LoanSettleInfoActivity.class);
		TransferRoute.assertShown(settle, "12,000.00元");
		// the linked account settles
		TransferRoute.assertShown(settle, "工资卡");
		TransferRoute.tap(settle, R.id.mbtn1);
		LoanSettleLoanConfirmActivity confirm = TransferRoute.page(main, LoanSettleLoanConfirmActivity.class);
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.btn_submit);
		LoanSettleLoanSuccessActivity succ = TransferRoute.page(main, LoanSettleLoanSuccessActivity.class);
		TransferRoute.assertShown(succ, "12,000.00元");
		assertEquals("40380.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
	}

	@Test
	public void consumptionOrderOfTheCardIsSet() {
		MainActivity main = StartRun.launch();
		LoanListActivity list = loans(main);
		TransferRoute.click(list.getWindow().getDecorView(), "消费顺序");
		LoanConsumptionOrderMaintenanceSettingActivity setting = TransferRoute.page(main,
				LoanConsumptionOrderMaintenanceSettingActivity.class);
		// the bank's current order for the linked card
		TransferRoute.assertShown(setting, "优先使用存款");
		TransferRoute.tap(setting, R.id.credit_detail_account_order_red);
		TransferRoute.popupItem("只使用贷款");
		TransferRoute.tap(setting, R.id.next_button);
		LoanConsumptionOrderMaintenanceConfirmActivity confirm = TransferRoute.page(main,
				LoanConsumptionOrderMaintenanceConfirmActivity.class);
		TransferRoute.assertShown(confirm, "只使用贷款");
		TransferRoute.type(confirm, com.symetor.android.mif.R.id.et_checkcode, "123456");
		TransferRoute.tap(confirm, R.id.btn_rd_commit);
		LoanConsumptionOrderMaintenanceSuccessActivity succ = TransferRoute.page(main,
				LoanConsumptionOrderMaintenanceSuccessActivity.class);
		TransferRoute.assertShown(succ, "只使用贷款");
	}

	@Test
	public void facilityIsSettledOnceItsLoanIs() {
		MainActivity main = StartRun.launch();
		LoanListActivity list = loans(main);
		TransferRoute.click(list.getWindow().getDecorView(), "提前结清");
		LoanSettleInfoActivity settle = TransferRoute.page(main, LoanSettleInfoActivity.class);
		TransferRoute.assertShown(settle, "12,000.00元");
		TransferRoute.assertShown(settle, "工资卡");
		TransferRoute.tap(settle, R.id.mbtn1);
		LoanSettleLoanConfirmActivity loanConfirm = TransferRoute.page(main, LoanSettleLoanConfirmActivity.class);
		String loanCode = TransferRoute.smsCode(server);
		TransferRoute.type(loanConfirm, R.id.et_checkcode, loanCode);
		TransferRoute.tap(loanConfirm, R.id.btn_submit);
		TransferRoute.tap(TransferRoute.page(main, LoanSettleLoanSuccessActivity.class), R.id.btn_go_to_sure);

		// the facility, nothing drawn any more, is settled from the list of facilities (the list's
		// query asks for the login the success page cleared)
		com.symetor.invest.InvestRoute.logInForPage(main);
		LoanQuotaListActivity quotas = TransferRoute.page(main, LoanQuotaListActivity.class);
		TransferRoute.assertShown(quotas, "50,000.00");
		ListView rows = (ListView) quotas.findViewById(R.id.listview_loanquota);
		assertTrue(StartRun.await(() -> rows.getChildCount() > 0
				&& rows.getChildAt(0).findViewById(R.id.btn_loan_to_settle).getVisibility() == View.VISIBLE));
		rows.getChildAt(0).findViewById(R.id.btn_loan_to_settle).performClick();
		LoanSettleAmountConfirmActivity confirm = TransferRoute.page(main, LoanSettleAmountConfirmActivity.class);
		TransferRoute.assertShown(confirm, "50,000.00元");
		assertTrue(StartRun.await(() -> !loanCode.equals(TransferRoute.smsCode(server))));
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.settle_confirm_btn);
		LoanSettleAmountSuccessActivity done = TransferRoute.page(main, LoanSettleAmountSuccessActivity.class);
		TransferRoute.tap(done, R.id.settle_success_confirm_btn);
		// back to the list of facilities (after logging in again): none left at the branch
		com.symetor.invest.InvestRoute.logInForRequest(main, 65280);
		LoanQuotaListActivity none = TransferRoute.page(main, LoanQuotaListActivity.class);
		assertTrue(StartRun.await(() -> none.findViewById(R.id.rl_loan_onloan).getVisibility() == View.VISIBLE));
	}
}
