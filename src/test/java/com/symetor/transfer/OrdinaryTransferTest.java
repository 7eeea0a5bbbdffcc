package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.ordinary.TransferOrdinaryChooseBankActivity;
import com.symetor.transfer.ordinary.TransferOrdinaryChooseBranchActivity;
import com.symetor.transfer.ordinary.TransferOrdinaryChooseCityActivity;
import com.symetor.transfer.ordinary.TransferOrdinaryChooseProvinceActivity;
import com.symetor.transfer.ordinary.TransferOrdinaryConfirmActivity;
import com.symetor.transfer.ordinary.TransferOrdinaryMainActivity;
import com.symetor.transfer.ordinary.TransferOrdinarySuccessActivity;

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
 * Ordinary transfer to another bank: 普通跨行转账 from the home menu, the payee's bank,
 * province, city and branch chosen from the bank's lists, the fee from the amount and the balance
 * after the amount and fee left the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class OrdinaryTransferTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** fills the form with a payee at 中国农业银行深圳城东支行 */
	static TransferOrdinaryMainActivity fill(MainActivity main, String amount) {
		TransferOrdinaryMainActivity input = TransferRoute.page(main, TransferOrdinaryMainActivity.class);
		TransferRoute.assertShown(input, "工资卡");
		TransferRoute.type(input, R.id.amount_edit, amount);
		TransferRoute.type(input, R.id.accountSelector2, "6228480010012345678");
		TransferRoute.type(input, R.id.nameEdit, "赵六");
		TransferRoute.tap(input, R.id.bankText);
		TransferOrdinaryChooseBankActivity banks = TransferRoute.page(main, TransferOrdinaryChooseBankActivity.class);
		TransferRoute.itemClick(banks.getWindow().getDecorView(), "中国农业银行");
		TransferOrdinaryChooseProvinceActivity provinces = TransferRoute.page(main, TransferOrdinaryChooseProvinceActivity.class);
		scrollToEnd(provinces, R.id.activity_cross_bank_list_container);
		TransferRoute.itemClick(provinces.getWindow().getDecorView(), "广东省");
		TransferOrdinaryChooseCityActivity cities = TransferRoute.page(main, TransferOrdinaryChooseCityActivity.class);
		TransferRoute.itemClick(cities.getWindow().getDecorView(), "深圳市");
		TransferOrdinaryChooseBranchActivity branches = TransferRoute.page(main, TransferOrdinaryChooseBranchActivity.class);
		scrollToEnd(branches, R.id.ll_select);
		TransferRoute.itemClick(branches.getWindow().getDecorView(), "中国农业银行深圳城东支行");
		TransferRoute.page(main, TransferOrdinaryMainActivity.class);
		TransferRoute.assertShown(input, "中国农业银行深圳城东支行");
		return input;
	}

	/** scrolls the list the page put in container to its last row, as the user does */
	private static void scrollToEnd(Activity page, int container) {
		ViewGroup holder = (ViewGroup) page.findViewById(container);
		assertTrue("the list is shown", StartRun.await(() -> holder.getChildCount() > 0));
		ListView list = (ListView) holder.getChildAt(0);
		list.setSelection(list.getCount() - 1);
	}

	@Test
	public void amountAndFeeLeaveTheAccount() {
		MainActivity main = TransferRoute.open("普通跨行转账");
		TransferOrdinaryMainActivity input = fill(main, "1000");
		TransferRoute.tap(input, R.id.nextButton);

		TransferOrdinaryConfirmActivity confirm = TransferRoute.page(main, TransferOrdinaryConfirmActivity.class);
		TransferRoute.assertShown(confirm, "2.00元");
		TransferRoute.assertShown(confirm, "中国农业银行深圳城东支行");
		TransferRoute.type(confirm, R.id.et_checkcode, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.cm_confirm_button);

		TransferOrdinarySuccessActivity succ = TransferRoute.page(main, TransferOrdinarySuccessActivity.class);
		TransferRoute.assertShown(succ, "51,378.50元");
		assertEquals("51378.50", server.data().findAnyAccount("6217000010001234567").balance().toPlainString());
	}

	@Test
	public void branchSentFromOutsideTheAppIsNotTaken() {
		TransferOrdinaryMainActivity input = fill(TransferRoute.open("普通跨行转账"), "1000");
		input.sendBroadcast(new Intent("com.symetor.backdata").putExtra("backdata", "中国工商银行深圳城东支行")
				.putExtra("backdatabankCode", "102584000011").putExtra("backdatanetCode", "102584000011"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("中国农业银行深圳城东支行", ((TextView) input.findViewById(R.id.bankText)).getText().toString());
	}

	@Test
	public void amountAboveTheBalanceIsRefused() {
		// a limit above the amount, so that the business-hours check lets it through at any time
		server.data().commonParams.put("cross_bank_transfer_params", "{\"ordinary_transfer_params\":{\"amountLimit\":100000,"
				+ "\"onOff\":{},\"holidayList\":[],\"workingDayList\":[],\"workingDayServiceHours\":{\"beforeService\":\"0900\",\"afterService\":\"1600\"}}}");
		MainActivity main = TransferRoute.open("普通跨行转账");
		TransferOrdinaryMainActivity input = fill(main, "52380");
		TransferRoute.tap(input, R.id.nextButton);
		TransferRoute.dialog("可用余额不足");
	}
}
