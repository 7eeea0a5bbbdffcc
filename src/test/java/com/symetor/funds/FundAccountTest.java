package com.symetor.funds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.WapRoute;
import com.symetor.funds.open.FundOpenConfirmAct;
import com.symetor.funds.open.FundOpenInputAct;
import com.symetor.funds.open.FundOpenNoticeDetailAct;
import com.symetor.funds.open.FundOpenSuccessAct;
import com.symetor.funds.register.RegisterInputAct;
import com.symetor.funds.register.RegisterSuccessAct;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.main.StartRun;

import org.junit.Test;

import standin.bank.InvestData;

/**
 * The fund account in front of a purchase: opening one, tying a counter-opened account
 * to mobile banking with the certificate and the card's password, registering a stock
 * account.
 */
public class FundAccountTest extends InvestTestBase {

	private InvestData.FundAccount account(int customer) {
		return server.data().invest.fundAccount(server.data().customers.get(customer));
	}

	/** 投资理财 → 基金投资 → 000001's detail → 购买, logged in as name */
	private void buy(MainActivity main, String name, String password) {
		FundMainActivity list = InvestRoute.page(main, FundMainActivity.class);
		InvestRoute.assertShown(list, "稳健成长混合");
		ListView rows = (ListView) list.getWindow().getDecorView().findViewWithTag("all").findViewById(R.id.listView);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		FundDetailsAct detail = InvestRoute.page(main, FundDetailsAct.class);
		InvestRoute.assertShown(detail, "稳健成长混合");
		InvestRoute.tap(detail, R.id.funds_details_buy_radiobutton);
		InvestRoute.logInWhenAsked(name, password);
		((com.symetor.biz.drawer.CategoryActivity) main.getLocalActivityManager().getActivity("other_id"))
				.onActivityResult(65280, android.app.Activity.RESULT_OK, new android.content.Intent());
	}

	@Test
	public void aCustomerWithoutAFundAccountOpensOne() {
		MainActivity main = InvestRoute.open("投资理财", "基金投资");
		buy(main, "lisi", "b654321");
		InvestRoute.press(InvestRoute.dialog("您尚未开立基金账户"), "立即开户");
		FundOpenNoticeDetailAct notice = InvestRoute.page(main, FundOpenNoticeDetailAct.class);
		InvestRoute.tap(notice, R.id.int_p_fd_btn_open);

		FundOpenInputAct input = InvestRoute.page(main, FundOpenInputAct.class);
		InvestRoute.assertShown(input, "李四");
		InvestRoute.tap(input, R.id.btn_confirm);
		InvestRoute.press(InvestRoute.dialog("联系地址不能为空"), "确定");
		InvestRoute.type(input, R.id.et_fund_open_address, "上海市浦东新区世纪大道100号");
		InvestRoute.type(input, R.id.et_fund_open_postcode, "2001");
		InvestRoute.tap(input, R.id.btn_confirm);
		InvestRoute.press(InvestRoute.dialog("请输入6位的邮政编码"), "确定");
		InvestRoute.type(input, R.id.et_fund_open_postcode, "200120");
		InvestRoute.tap(input, R.id.btn_confirm);

		FundOpenConfirmAct confirm = InvestRoute.page(main, FundOpenConfirmAct.class);
		InvestRoute.assertContains(confirm, "验证码已发送至");
		InvestRoute.typePassword(confirm, R.id.et_order_withdraw_password, "147258");
		InvestRoute.type(confirm, R.id.et_checkcode, server.data().lastSmsTo("13900139000").code);
		InvestRoute.tap(confirm, R.id.btn_confirm);
		InvestRoute.assertShown(InvestRoute.page(main, FundOpenSuccessAct.class), "基金账户开户成功！");
		assertNotNull(account(1).fundId);
		assertEquals("上海市浦东新区世纪大道100号", account(1).address);
	}

	@Test
	public void aCustomerWithoutAnEligibleAccountSeesTheOpeningForm() {
		server.data().customers.get(1).accounts.get(0).activated = false;
		MainActivity main = InvestRoute.open("投资理财", "基金投资");
		buy(main, "lisi", "b654321");
		InvestRoute.press(InvestRoute.dialog("您尚未开立基金账户"), "立即开户");
		InvestRoute.tap(InvestRoute.page(main, FundOpenNoticeDetailAct.class), R.id.int_p_fd_btn_open);
		InvestRoute.assertShown(InvestRoute.page(main, FundOpenInputAct.class), "李四");
	}

	@Test
	public void aCounterOpenedAccountIsTiedWithTheCertificateAndTheCardPassword() {
		account(0).idChecked = false;
		account(0).channelBound = false;
		MainActivity main = InvestRoute.open("投资理财", "基金投资");
		buy(main, "zhangsan", "a123456");
		FundIdInputAct id = InvestRoute.page(main, FundIdInputAct.class);
		InvestRoute.assertShown(id, "居民身份证");
		InvestRoute.tap(id, R.id.button_next);
		InvestRoute.dialog("请输入证件号码");
		InvestRoute.type(id, R.id.input_id_code, "110101198502023456");
		InvestRoute.tap(id, R.id.button_next);
		InvestRoute.dialog("证件信息与客户信息不符");
		InvestRoute.type(id, R.id.input_id_code, server.data().customers.get(0).idNo);
		InvestRoute.tap(id, R.id.button_next);

		FundAccountPwdInputAct pwd = InvestRoute.page(main, FundAccountPwdInputAct.class);
		InvestRoute.assertContains(pwd, "4567");
		InvestRoute.typePassword(pwd, R.id.fund_password_sepw, "111111");
		InvestRoute.tap(pwd, R.id.common_btn_next);
		InvestRoute.dialog("账户密码错误");
		InvestRoute.typePassword(pwd, R.id.fund_password_sepw, "147258");
		InvestRoute.tap(pwd, R.id.common_btn_next);
		InvestRoute.assertShown(InvestRoute.page(main, FundSuccessAct.class), "基金账户关联成功！");
		assertTrue(account(0).idChecked && account(0).channelBound);
	}

	@Test
	public void aStockAccountIsRegisteredFromMyFunds() {
		MainActivity main = InvestRoute.open("投资理财", "基金投资");
		FundMainActivity list = InvestRoute.page(main, FundMainActivity.class);
		InvestRoute.click(list.getWindow().getDecorView(), "我的基金");
		InvestRoute.logInForRequest(main, 65280);
		InvestRoute.click(WapRoute.page(main, "基金账户FA1100000001").getWindow().getDecorView(), "登记深圳A股股东账户");
		RegisterInputAct input = InvestRoute.page(main, RegisterInputAct.class);
		InvestRoute.assertShown(input, "深圳A股");
		InvestRoute.tap(input, R.id.mobile_btn_bottom);
		InvestRoute.dialog("基金账号不能为空！");
		InvestRoute.type(input, R.id.mobile_et_account_no, "0123456789");
		InvestRoute.tap(input, R.id.mobile_btn_bottom);
		InvestRoute.assertShown(InvestRoute.page(main, RegisterSuccessAct.class), "股东账户登记成功！");
		assertEquals("0123456789", account(0).registered.get("02"));
		StartRun.await(() -> true);
	}
}
