package com.symetor.loan;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.loan.quick.apply.LoanQuickApplyAgreementAct;
import com.symetor.loan.quick.apply.LoanQuickApplyConfirmAct;
import com.symetor.loan.quick.apply.LoanQuickApplyContractAct;
import com.symetor.loan.quick.apply.LoanQuickApplyInputAct;
import com.symetor.loan.quick.apply.LoanQuickApplyMainAct;
import com.symetor.loan.quick.apply.LoanQuickApplySuccessAct;
import com.symetor.loan.quick.apply.LoanQuickApplyZXAct;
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
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Applying for a quick loan: 李四 has an approved offer; 快贷 -> 申请, the amount, the
 * address, the agreement, the SMS code; the facility opens. The papers read on the way: the credit
 * report authorisation, the loan contract and the 借贷通 agreement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class LoanApplyTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 李四 (an approved offer of 30,000) opens 快贷 and taps 申请 */
	private static LoanQuickApplyInputAct input(MainActivity main) {
		LoanQuickApplyMainAct page = LoanRoute.open(main, "lisi", "b654321");
		TransferRoute.assertShown(page, "30,000");
		TransferRoute.click(page.getWindow().getDecorView(), "申请");
		LoanQuickApplyInputAct input = TransferRoute.page(main, LoanQuickApplyInputAct.class);
		TransferRoute.assertShown(input, "30,000元");
		TransferRoute.assertShown(input, "日常卡");
		return input;
	}

	private static void fill(LoanQuickApplyInputAct input, String amount) {
		TransferRoute.type(input, R.id.apply_limit, amount);
		TransferRoute.type(input, R.id.address, "上海市浦东新区世纪大道100号");
		TransferRoute.type(input, R.id.post_code, "200120");
		TransferRoute.tap(input, R.id.btn_agree);
		TransferRoute.tap(input, R.id.btn_submit);
	}

	@Test
	public void offerIsAppliedForAndSigned() {
		MainActivity main = StartRun.launch();
		fill(input(main), "20000");
		LoanQuickApplyConfirmAct confirm = TransferRoute.page(main, LoanQuickApplyConfirmAct.class);
		TransferRoute.assertShown(confirm, "20,000元");
		// the page asks for the code itself
		TransferRoute.assertShown(confirm, "已向您1390***9000的手机号发送验证码");
		assertTrue("the bank sent an SMS code", TestBank.await(() -> server.data().lastSmsTo("13900139000") != null));
		TransferRoute.type(confirm, com.symetor.android.mif.R.id.et_checkcode, server.data().lastSmsTo("13900139000").code);
		TransferRoute.tap(confirm, R.id.agree_checkbox);
		TransferRoute.tap(confirm, R.id.submit);
		LoanQuickApplySuccessAct succ = TransferRoute.page(main, LoanQuickApplySuccessAct.class);
		TransferRoute.assertShown(succ, "快贷申请成功，额度已生效");
		TransferRoute.assertShown(succ, "20,000元");
	}

	@Test
	public void amountsOutsideTheOfferAreRefused() {
		MainActivity main = StartRun.launch();
		LoanQuickApplyInputAct input = input(main);
		fill(input, "40000");
		TransferRoute.dialog("申请额度不能大于最高额度").dismiss();
		TransferRoute.type(input, R.id.apply_limit, "500");
		TransferRoute.tap(input, R.id.btn_submit);
		TransferRoute.dialog("申请额度不能小于最低额度");
	}
	@Test
	public void papersOfTheApplicationAreRead() {
		MainActivity main = StartRun.launch();
		LoanQuickApplyInputAct input = input(main);
		// 个人征信授权书: who authorises, and when
		TransferRoute.tap(input, R.id.zx_link);
		LoanQuickApplyZXAct zx = TransferRoute.page(main, LoanQuickApplyZXAct.class);
		TransferRoute.assertShown(zx, "身份证：310101198505054321\n姓名：李四\n日期："
				+ new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
		TransferRoute.tap(zx, com.symetor.common.R.id.ccb_title_left_btn);
		input = TransferRoute.page(main, LoanQuickApplyInputAct.class);
		fill(input, "20000");
		LoanQuickApplyConfirmAct confirm = TransferRoute.page(main, LoanQuickApplyConfirmAct.class);
		TransferRoute.assertShown(confirm, "20,000元");

		// the loan contract: the amount applied for, in words, and the rate
		TransferRoute.tap(confirm, R.id.UI);
		LoanQuickApplyContractAct contract = TransferRoute.page(main, LoanQuickApplyContractAct.class);
		TextView text = contract.findViewById(R.id.contract_view);
		assertTrue(StartRun.await(() -> text.getText().toString().contains("借款额度：人民币（大写）贰万元整")));
		assertTrue(text.getText().toString(), text.getText().toString().contains("年利率4.35%"));
		TransferRoute.tap(contract, com.symetor.common.R.id.ccb_title_left_btn);

		// the 借贷通 agreement: the address given and the repayment card
		confirm = TransferRoute.page(main, LoanQuickApplyConfirmAct.class);
		TransferRoute.tap(confirm, R.id.LinearLayout2);
		LoanQuickApplyAgreementAct agreement = TransferRoute.page(main, LoanQuickApplyAgreementAct.class);
		TextView terms = agreement.findViewById(R.id.textView_guize_content);
		assertTrue(StartRun.await(() -> terms.getText().toString().contains("联系地址及邮编：上海市浦东新区世纪大道100号，200120")));
		assertTrue(terms.getText().toString(), terms.getText().toString().contains("签约账户6217000020002345678"));
	}
}
