package com.symetor.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.region.CascadeAdapter;
import com.symetor.common.ui.region.Province;
import com.solvodor.framework.view.BranchListActivity;
import android.widget.ListView;
import com.symetor.loan.repay.LoanRepayActivity;
import com.symetor.loan.repay.LoanRepayConfirmActivity;
import com.symetor.loan.repay.LoanRepayInfoActivity;
import com.symetor.loan.repay.LoanRepaySuccessActivity;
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
 * Repaying a quick loan: 快贷 -> 还款, the loan, the amount; it leaves the linked account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LoanRepayTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private LoanRepayInfoActivity info(MainActivity main) {
		TransferRoute.click(LoanRoute.openWithLimit(main, "38,000.00").getWindow().getDecorView(), "还款");
		LoanRepayActivity list = TransferRoute.page(main, LoanRepayActivity.class);
		LoanRoute.firstRow(list, R.id.ccb_ci_list);
		return TransferRoute.page(main, LoanRepayInfoActivity.class);
	}

	@Test
	public void repaymentLeavesTheLinkedAccount() {
		MainActivity main = StartRun.launch();
		LoanRepayInfoActivity info = info(main);
		TransferRoute.assertShown(info, "12,000.00元");
		// the linked account repays
		TransferRoute.assertShown(info, "工资卡");
		TransferRoute.type(info, R.id.repay_amount, "1000");
		TransferRoute.tap(info, R.id.btn_submit);
		LoanRepayConfirmActivity confirm = TransferRoute.page(main, LoanRepayConfirmActivity.class);
		TransferRoute.assertShown(confirm, "1,000.00元");
		// the page takes any six characters as the code (the repayment request carries none)
		TransferRoute.type(confirm, R.id.et_checkcode, "123456");
		TransferRoute.tap(confirm, R.id.ccb_btn_confirm);
		LoanRepaySuccessActivity succ = TransferRoute.page(main, LoanRepaySuccessActivity.class);
		TransferRoute.assertShown(succ, "1,000.00元");
		assertEquals("51380.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
	}

	@Test
	public void branchIsPickedInTheBranchList() {
		MainActivity main = StartRun.launch();
		TransferRoute.click(LoanRoute.openWithLimit(main, "38,000.00").getWindow().getDecorView(), "还款");
		LoanRepayActivity list = TransferRoute.page(main, LoanRepayActivity.class);
		TransferRoute.assertShown(list, "北京");
		assertTrue("the loan of 北京 is listed", StartRun.await(() -> ((ListView) list.findViewById(R.id.ccb_ci_list)).getChildCount() == 1));
		TransferRoute.tap(list, R.id.ccb_branch);
		BranchListActivity branches = TransferRoute.page(main, BranchListActivity.class);
		TransferRoute.assertShown(branches, "选择分行");
		ListView nodes = (ListView) branches.findViewById(com.symetor.common.R.id.roundList);
		assertTrue("the bank's branches are listed", StartRun.await(() -> nodes.getAdapter() != null && nodes.getAdapter().getCount() == 5));
		CascadeAdapter rows = (CascadeAdapter) nodes.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if ("湖北".equals(((Province) rows.getRegionAt(i)).getName())) {
				nodes.performItemClick(null, i, i);
			}
		}
		assertTrue(TransferRoute.page(main, LoanRepayActivity.class) == list);
		// the page asks for the picked branch's loans: 北京's are gone
		TransferRoute.assertShown(list, "湖北");
		assertEquals(0, ((ListView) list.findViewById(R.id.ccb_ci_list)).getChildCount());
	}

	@Test
	public void amountBelowOneYuanIsRefused() {
		MainActivity main = StartRun.launch();
		LoanRepayInfoActivity info = info(main);
		TransferRoute.type(info, R.id.repay_amount, "0.5");
		TransferRoute.tap(info, R.id.btn_submit);
		TransferRoute.dialog("还款金额不能小于1元");
	}
}
