package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.hzd.GetMoneyAcount;
import com.symetor.transfer.hzd.MessageNoticeGetter;
import com.symetor.transfer.hzd.MessageNoticeGetterSuccess;
import com.symetor.transfer.hzd.SelectAccount;
import com.symetor.transfer.hzd.SuccessJump;
import com.symetor.transfer.hzd.SuccsessPage;
import com.symetor.transfer.hzd.TransferHzdAccountListDialogActivity;
import com.symetor.transfer.hzd.TransferHzdActiveSucessActivity;
import com.symetor.transfer.hzd.TransferHzdCardActivity;
import com.symetor.transfer.hzd.TransferHzdChoiceDateActivity;
import com.symetor.transfer.hzd.TransferHzdDepositDialogActivity;
import com.symetor.transfer.hzd.TransferHzdListViewDialogActivity;
import com.symetor.transfer.hzd.TransferHzdPayeeListActivity;
import com.symetor.transfer.hzd.TransferHzdPayeeListDialogActivity;
import com.symetor.transfer.hzd.TransferHzdConfirmActivity;
import com.symetor.transfer.hzd.TransferHzdInputAmountActivity;
import com.symetor.transfer.hzd.TransferHzdInstallmentActivity;
import com.symetor.transfer.hzd.TransferHzdLumpActivity;
import com.symetor.transfer.hzd.TransferHzdNoticeDepositActivity;
import com.symetor.transfer.hzd.TransferHzdNoticeSevenDayActivity;
import com.symetor.transfer.hzd.TransferHzdSuccessActivity;
import com.symetor.transfer.hzd.TransferHzdWillLiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Current-to-fixed deposit: 活期转定期 from the home menu, a lump-sum (整存整取) deposit
 * for a term chosen from the bank's list, its interest worked out by the bank, and the money
 * moving from the current balance into a new fixed deposit under the account; the interest of a
 * seven-day (存本取息) and of an installment (零存整取) deposit worked out by the bank; each other
 * kind booked from the current balance (存本取息, 零存整取 new and added to, 通知存款 and its
 * roll-over setting, 定活两便), and a deposit opened on another customer's account (存入他人账户)
 * once the payee's name matches, the payee then told by SMS; the job's pages that nothing in the app
 * starts (pickers, the payee list's dialog, the activation result), started by their own intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CurrentToFixedTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the salary card, the kind of deposit, 下一步: the kind's page */
	private <T extends Activity> T kindPage(MainActivity main, String kind, Class<T> page) {
		TransferHzdInputAmountActivity start = TransferRoute.page(main, TransferHzdInputAmountActivity.class);
		TransferRoute.assertShown(start, "工资卡");
		TransferRoute.tap(start, R.id.left);
		TransferHzdCardActivity kinds = TransferRoute.page(main, TransferHzdCardActivity.class);
		TransferRoute.tapForPopup(kinds, R.id.placeOrderLayout);
		TransferRoute.popupItem(kind);
		TransferRoute.tap(kinds, R.id.nextOperation);
		return TransferRoute.page(main, page);
	}

	private TransferHzdLumpActivity lumpPage(MainActivity main) {
		return kindPage(main, "整存整取", TransferHzdLumpActivity.class);
	}

	@Test
	public void lumpSumDepositIsOpenedFromTheCurrentBalance() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdLumpActivity lump = lumpPage(main);
		TransferRoute.type(lump, R.id.amount_input, "10000");
		TransferRoute.tap(lump, R.id.lc_layout);
		TransferRoute.popupItem("一年");
		TransferRoute.tap(lump, R.id.btn_confirm);
		// 10000 x 1.45% for 360 days
		TransferRoute.assertShown(lump, "145.00");
		TransferRoute.tap(lump, R.id.btn_next);

		TransferHzdConfirmActivity confirm = TransferRoute.page(main, TransferHzdConfirmActivity.class);
		TransferRoute.assertShown(confirm, "1.45%");
		TransferRoute.assertShown(confirm, "整存整取/一年");
		TransferRoute.tap(confirm, R.id.confirm_button);

		TransferRoute.page(main, TransferHzdSuccessActivity.class);
		BankData.Account a = server.data().findAnyAccount("6217000010001234567");
		assertEquals("42380.50", a.balance().toPlainString());
		assertEquals(2, a.deposits.size());
		assertEquals("10000.00", a.deposits.get(1).amount().toPlainString());
		assertEquals("一年", a.deposits.get(1).periodDesc);
	}

	@Test
	public void amountBelowTheLeastDepositIsRefused() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdLumpActivity lump = lumpPage(main);
		TransferRoute.type(lump, R.id.amount_input, "20");
		TransferRoute.tap(lump, R.id.lc_layout);
		TransferRoute.popupItem("一年");
		TransferRoute.tap(lump, R.id.btn_next);
		TransferRoute.dialog("您的存款金额小于起存金额");
	}

	@Test
	public void sevenDayDepositInterestIsWorkedOut() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdNoticeSevenDayActivity page = kindPage(main, "存本取息", TransferHzdNoticeSevenDayActivity.class);
		TransferRoute.tap(page, R.id.icon_btn_query);
		TransferRoute.dialog("转账金额不能为空");
		TransferRoute.type(page, R.id.remittances_info_amount_editText, "60000");
		TransferRoute.tap(page, R.id.icon_btn_query);
		// 60000 x 0.45% for 7 days
		TransferRoute.assertShown(page, "5.25");
	}

	@Test
	public void installmentDepositInterestIsWorkedOut() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdInstallmentActivity page = kindPage(main, "零存整取", TransferHzdInstallmentActivity.class);
		TransferRoute.tapForPopup(page, R.id.account_layout);
		TransferRoute.popupItem("活期账户");
		TransferRoute.assertShown(page, "活期账户");
		// the terms of the kind (NHZD02)
		assertTrue(StartRun.await(() -> page.findViewById(R.id.period_layout).isShown()));
		TransferRoute.tapForPopup(page, R.id.period_layout);
		TransferRoute.popupItem("二年");
		TransferRoute.tap(page, R.id.next_installment);
		TransferRoute.dialog("转账金额不能为空");
		TransferRoute.type(page, R.id.amount_value, "3000");
		TransferRoute.tap(page, R.id.next_installment);
		// 3000 x 1.65% for 720 days
		TransferRoute.assertShown(page, "99.00");
	}

	/** 确认 on the confirm page of a deposit into the customer's own account (no SMS code) */
	private TransferHzdConfirmActivity confirmed(MainActivity main, String kind) {
		TransferHzdConfirmActivity confirm = TransferRoute.page(main, TransferHzdConfirmActivity.class);
		TransferRoute.assertShown(confirm, kind);
		TransferRoute.tap(confirm, R.id.confirm_button);
		return confirm;
	}

	private BankData.Account salaryCard() {
		return server.data().findAnyAccount("6217000010001234567");
	}

	@Test
	public void sevenDayDepositIsBooked() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdNoticeSevenDayActivity page = kindPage(main, "存本取息", TransferHzdNoticeSevenDayActivity.class);
		TransferRoute.type(page, R.id.remittances_info_amount_editText, "6000");
		TransferRoute.tap(page, R.id.transfer_next_btn);
		confirmed(main, "存本取息");
		TransferRoute.assertShown(TransferRoute.page(main, TransferHzdSuccessActivity.class), "转账已成功提交！");
		assertEquals("46380.50", salaryCard().balance().toPlainString());
		assertEquals("04", salaryCard().deposits.get(1).savingCode);
		assertEquals("6000.00", salaryCard().deposits.get(1).amount().toPlainString());
	}

	@Test
	public void installmentDepositIsOpenedThenAddedTo() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdInstallmentActivity page = kindPage(main, "零存整取", TransferHzdInstallmentActivity.class);
		TransferRoute.tapForPopup(page, R.id.account_layout);
		TransferRoute.popupItem("活期账户");
		assertTrue(StartRun.await(() -> page.findViewById(R.id.period_layout).isShown()));
		TransferRoute.tapForPopup(page, R.id.period_layout);
		TransferRoute.popupItem("二年");
		TransferRoute.type(page, R.id.amount_value, "1000");
		TransferRoute.tap(page, R.id.next_button);
		confirmed(main, "零存整取/二年");
		TransferHzdSuccessActivity done = TransferRoute.page(main, TransferHzdSuccessActivity.class);
		assertEquals("51380.50", salaryCard().balance().toPlainString());
		BankData.FixedDeposit opened = salaryCard().deposits.get(1);
		assertEquals("1000.00", opened.amount().toPlainString());

		// 继续转账: the same kind, into the 零存整取 deposit just opened
		TransferRoute.tap(done, R.id.remittances_continue_btn);
		TransferHzdInstallmentActivity again = kindPage(main, "零存整取", TransferHzdInstallmentActivity.class);
		TransferRoute.tapForPopup(again, R.id.account_layout);
		TransferRoute.popupItem("零存整取账户");
		TransferRoute.type(again, R.id.amount_value, "2000");
		TransferRoute.tap(again, R.id.next_button);
		TransferRoute.popupItem("笔号：" + opened.subAccCode + "，开户金额：1000.00");
		confirmed(main, "零存整取/二年");
		TransferRoute.page(main, TransferHzdSuccessActivity.class);
		assertEquals("49380.50", salaryCard().balance().toPlainString());
		assertEquals(2, salaryCard().deposits.size());
		assertEquals("3000.00", opened.amount().toPlainString());
	}

	@Test
	public void noticeDepositIsBookedAndSetToRollOver() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdNoticeDepositActivity page = kindPage(main, "通知存款", TransferHzdNoticeDepositActivity.class);
		TransferRoute.type(page, R.id.amount_input, "50000");
		TransferRoute.tap(page, R.id.btn_next);
		confirmed(main, "通知存款");
		// the notice deposit's setting: the deposit opened today, set to roll over
		SuccsessPage result = TransferRoute.page(main, SuccsessPage.class);
		assertEquals("2380.50", salaryCard().balance().toPlainString());
		BankData.FixedDeposit notice = salaryCard().deposits.get(1);
		assertEquals("05", notice.savingCode);
		// into the payer's own account: no SMS notice, one 下一步 to the setting
		java.util.List<String> shown = StartRun.visibleTexts(result.getWindow().getDecorView());
		assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, "下一步"));
		assertTrue(shown.toString(), !shown.contains("短信通知"));
		TransferRoute.click(result.getWindow().getDecorView(), "下一步");
		SelectAccount select = TransferRoute.page(main, SelectAccount.class);
		TransferRoute.tapForPopup(select, R.id.sub_account_container);
		TransferRoute.popupItem("通知存款七天");
		TransferRoute.assertShown(select, "人民币，通知存款七天，50,000.00元");
		TransferRoute.tap(select, R.id.deposit_detail_inquire_submit_button);
		SuccessJump done = TransferRoute.page(main, SuccessJump.class);
		TransferRoute.assertShown(done, "自动转存设置成功！");
		assertTrue(StartRun.await(() -> notice.autoRenew));
		// each way on has its own word
		assertEquals("短信通知", ((Button) done.findViewById(R.id.message_notice_btn_next)).getText().toString());
		assertEquals("我的账户", ((Button) done.findViewById(R.id.btn_next)).getText().toString());
		assertEquals("继续转定期", ((Button) done.findViewById(R.id.jump_select_account_btn_next)).getText().toString());
	}

	@Test
	public void noticeDepositUnderItsLeastIsRefused() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdNoticeDepositActivity page = kindPage(main, "通知存款", TransferHzdNoticeDepositActivity.class);
		TransferRoute.type(page, R.id.amount_input, "20000");
		TransferRoute.tap(page, R.id.btn_next);
		TransferRoute.dialog("您的存款金额小于起存金额50000元人民币");
		assertEquals(1, salaryCard().deposits.size());
	}

	@Test
	public void depositWithNoTermIsBooked() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdWillLiveActivity page = kindPage(main, "定活两便", TransferHzdWillLiveActivity.class);
		TransferRoute.type(page, R.id.transfer_huanzhi_activity_amount, "3000");
		TransferRoute.tap(page, R.id.transfer_huanzhi_activity_btn_confirm);
		confirmed(main, "定活两便");
		TransferRoute.page(main, TransferHzdSuccessActivity.class);
		assertEquals("49380.50", salaryCard().balance().toPlainString());
		assertEquals("06", salaryCard().deposits.get(1).savingCode);
		assertEquals("3000.00", salaryCard().deposits.get(1).amount().toPlainString());
	}

	@Test
	public void depositIntoAnotherCustomersAccountAfterTheNameIsChecked() {
		MainActivity main = TransferRoute.open("活期转定期");
		TransferHzdInputAmountActivity start = TransferRoute.page(main, TransferHzdInputAmountActivity.class);
		TransferRoute.assertShown(start, "工资卡");
		TransferRoute.tap(start, R.id.right);
		GetMoneyAcount payee = TransferRoute.page(main, GetMoneyAcount.class);
		TransferRoute.tapForPopup(payee, R.id.bttransfer_saving);
		TransferRoute.popupItem("存本取息");
		TransferRoute.type(payee, R.id.bttransfer_editAccount, "6217000020002345678");
		TransferRoute.type(payee, R.id.bttransfer_editName, "王五");
		TransferRoute.tap(payee, R.id.bttransfer_submit);
		TransferRoute.dialog("收款人户名与账号不符");
		TransferRoute.type(payee, R.id.bttransfer_editName, "李四");
		TransferRoute.tap(payee, R.id.bttransfer_submit);

		TransferHzdNoticeSevenDayActivity page = TransferRoute.page(main, TransferHzdNoticeSevenDayActivity.class);
		TransferRoute.type(page, R.id.remittances_info_amount_editText, "5000");
		TransferRoute.tap(page, R.id.transfer_next_btn);
		TransferHzdConfirmActivity confirm = TransferRoute.page(main, TransferHzdConfirmActivity.class);
		TransferRoute.assertShown(confirm, "李四");
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.confirm_button);
		TransferHzdSuccessActivity done = TransferRoute.page(main, TransferHzdSuccessActivity.class);
		assertEquals("47380.50", salaryCard().balance().toPlainString());
		assertEquals(1, salaryCard().deposits.size());
		BankData.Account li = server.data().findAnyAccount("6217000020002345678");
		assertEquals("8800.00", li.balance().toPlainString());
		assertEquals("5000.00", li.deposits.get(0).amount().toPlainString());

		// the payee told by SMS
		TransferRoute.tap(done, R.id.remittances_transfer_msg_btn);
		MessageNoticeGetter notice = TransferRoute.page(main, MessageNoticeGetter.class);
		TransferRoute.type(notice, R.id.tel_edit, "13900139000");
		TransferRoute.click(notice.getWindow().getDecorView(), "已向您转账5000.00元，请查收。");
		TransferRoute.assertShown(TransferRoute.page(main, MessageNoticeGetterSuccess.class), "短信通知已发送");
	}

	/** a page nothing in the app starts, started by its own intent as the system would */
	private static <T extends Activity> T started(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	private static void tapRow(Activity page, int listId, String text) {
		TransferRoute.itemClick(page.findViewById(listId), text);
	}

	@Test
	public void pickersNothingStartsWorkWhenStartedByTheirIntents() {
		// the term and the kind of business (开户 / 续存) picked from their lists
		TransferHzdChoiceDateActivity choice = started(TransferHzdChoiceDateActivity.class);
		TransferRoute.tap(choice, R.id.layout_choice_account_target);
		TransferRoute.popupItem("一年");
		TransferRoute.popupClick("确定");
		TransferRoute.assertShown(choice, "一年");
		TransferRoute.tap(choice, R.id.layout_choice_account_transaction);
		TransferRoute.popupItem("续存");
		TransferRoute.popupClick("确定");
		TransferRoute.assertShown(choice, "续存");
		TransferRoute.assertShown(choice, "子账户");

		TransferHzdDepositDialogActivity kinds = started(TransferHzdDepositDialogActivity.class);
		tapRow(kinds, R.id.optionList, "定活两便");
		assertTrue(kinds.isFinishing());

		TransferHzdListViewDialogActivity list = started(TransferHzdListViewDialogActivity.class);
		assertEquals(5, ((ListView) list.findViewById(R.id.listViewDialog)).getCount());
		TransferRoute.tap(list, R.id.upButton);
		assertTrue(list.isFinishing());

		TransferHzdAccountListDialogActivity accounts = started(TransferHzdAccountListDialogActivity.class);
		tapRow(accounts, R.id.listview, "我的工资卡");
		TransferRoute.tap(accounts, R.id.jump_select_account_btn_next);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf((Activity) accounts).getResultCode());
		assertEquals("111111111111111", Shadows.shadowOf((Activity) accounts).getResultIntent().getStringExtra("account"));
		assertTrue(accounts.isFinishing());
	}

	@Test
	public void payeeListAndActivationPagesWorkWhenStartedByTheirIntents() {
		TransferHzdPayeeListDialogActivity choose = started(TransferHzdPayeeListDialogActivity.class);
		TransferRoute.click(choose.getWindow().getDecorView(), "我的注册账户");
		Intent next = StartRun.awaitStarted();
		assertEquals(TransferHzdPayeeListActivity.class.getName(), next.getComponent().getClassName());
		TransferHzdPayeeListActivity payees = Robolectric.buildActivity(TransferHzdPayeeListActivity.class, next)
				.setup().get();
		TransferRoute.assertShown(payees, "我的注册账户");
		ListView rows = (ListView) payees.findViewById(R.id.list);
		assertEquals(3, rows.getCount());
		rows.performItemClick(rows.getChildAt(0), 0, 0);

		TransferHzdActiveSucessActivity activated = started(TransferHzdActiveSucessActivity.class);
		TransferRoute.assertShown(activated, "账户激活");
		TransferRoute.tap(activated, R.id.activate_button);
		next = StartRun.awaitStarted();
		assertEquals(TransferHzdInputAmountActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("isactive", next.getStringExtra("activeStatus"));
	}
}
