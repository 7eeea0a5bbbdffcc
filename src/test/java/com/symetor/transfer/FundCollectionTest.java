package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.transfer.interbankfundcollection.CollectionConfirm;
import com.symetor.transfer.interbankfundcollection.CollectionModel;
import com.symetor.transfer.interbankfundcollection.CollectionSuccess;
import com.symetor.transfer.interbankfundcollection.TransferInterbankFundCollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Inter-bank fund collection (job 21): 跨行资金归集 from the home menu, a plan pulling money from a
 * signed account at another bank into 工资卡, confirmed with the SMS code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class FundCollectionTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private CollectionConfirm confirmPage(MainActivity main) {
		TransferInterbankFundCollectionActivity list = TransferRoute.page(main, TransferInterbankFundCollectionActivity.class);
		TransferRoute.assertShown(list, "工资卡");
		TransferRoute.tap(list, R.id.current_pro_search);
		CollectionModel model = TransferRoute.page(main, CollectionModel.class);
		TransferRoute.assertShown(model, "跨行资金归集");
		TransferRoute.tap(model, R.id.cashpooling_main_account_item);
		TransferRoute.popupItem("工资卡");
		TransferRoute.assertShown(model, "工商银行");
		TransferRoute.assertShown(model, "全额归集");
		TransferRoute.tap(model, R.id.btn_next);
		return TransferRoute.page(main, CollectionConfirm.class);
	}

	private static void typeCode(CollectionConfirm confirm, String code) {
		View sms = confirm.findViewById(R.id.sms_layout);
		((EditText) sms.findViewById(R.id.et_checkcode)).setText(code);
	}

	@Test
	public void planIsSetUpForTheOtherBankAccount() {
		MainActivity main = TransferRoute.open("跨行资金归集");
		CollectionConfirm confirm = confirmPage(main);
		TransferRoute.assertShown(confirm, "全额归集");
		typeCode(confirm, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.button_ok);

		TransferRoute.assertShown(TransferRoute.page(main, CollectionSuccess.class), "跨行资金归集");
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertEquals(1, zhang.collectionPlans.size());
		assertEquals("6222020200098765432", zhang.collectionPlans.get(0).otherAccNo);
		assertEquals("3", zhang.collectionPlans.get(0).modeCode);
	}

	@Test
	public void twoWayMethodIsDescribed() {
		MainActivity main = TransferRoute.open("跨行资金归集");
		TransferRoute.tap(TransferRoute.page(main, TransferInterbankFundCollectionActivity.class), R.id.current_pro_search);
		CollectionModel model = TransferRoute.page(main, CollectionModel.class);
		TransferRoute.tap(model, R.id.interbank_fundcollect_method_item);
		TransferRoute.popupItem("双向归集");
		TransferRoute.assertShown(model, "双向归集：余额高于上限的部分归集到本行，低于下限时由本行补足");
	}

	@Test
	public void wrongSmsCodeIsRefused() {
		MainActivity main = TransferRoute.open("跨行资金归集");
		CollectionConfirm confirm = confirmPage(main);
		typeCode(confirm, "000000".equals(TransferRoute.smsCode(server)) ? "111111" : "000000");
		TransferRoute.tap(confirm, R.id.button_ok);
		TransferRoute.dialog("短信验证码错误");
		assertTrue(server.data().findCustomer("zhangsan").collectionPlans.isEmpty());
	}
}
