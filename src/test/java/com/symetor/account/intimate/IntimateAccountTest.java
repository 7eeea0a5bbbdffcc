package com.symetor.account.intimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.AccountsRoute;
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
import java.util.List;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Family accounts (menu w_qqzh): a main account's bound family accounts, binding one by
 * number and name, unbinding; the bank refuses a name that does not match the account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class IntimateAccountTest {

	private BankServer server;

	private MainActivity main;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private List<BankData.Intimate> bound() {
		return server.data().findAccount(server.data().findCustomer("zhangsan"), "6217000010001234567").intimates;
	}

	/** menu w_qqzh, the salary card among the main accounts */
	private IntimateAccountListActivity openSalaryCard() {
		main = StartRun.launch();
		AccountsRoute.menuLoggedIn(main, "w_qqzh");
		IntimateAccountMainActivity mains = AccountsRoute.awaitPage(main, IntimateAccountMainActivity.class);
		AccountsRoute.assertShown(mains, "6217000010001234567");
		AccountsRoute.click(mains.getWindow().getDecorView(), "6217000010001234567");
		IntimateAccountListActivity page = AccountsRoute.awaitPage(main, IntimateAccountListActivity.class);
		AccountsRoute.assertShown(page, "1个亲亲账户");
		return page;
	}

	private BindIntimateAccountActivity bindPage(IntimateAccountListActivity page, String accNo, String name) {
		page.findViewById(R.id.btn_add_intimate_acc_bt).performClick();
		BindIntimateAccountActivity bind = AccountsRoute.awaitPage(main, BindIntimateAccountActivity.class);
		((EditText) bind.findViewById(R.id.intimate_bind_acc_no_et)).setText(accNo);
		((EditText) bind.findViewById(R.id.intimate_bind_acc_name_et)).setText(name);
		bind.findViewById(R.id.intimate_bind_confirm_bt).performClick();
		return bind;
	}

	@Test
	public void bindAndUnbindAFamilyAccount() {
		IntimateAccountListActivity page = openSalaryCard();
		AccountsRoute.assertShown(page, "张小明");
		assertEquals("2000.00元", ((TextView) page.findViewById(R.id.intimate_acc_month_quota_et)).getText().toString());

		bindPage(page, "6217000020002345678", "李四");
		AccountsRoute.press(AccountsRoute.awaitDialog("成功绑定亲亲账户6217000020002345678！"), "确定");
		IntimateAccountListActivity refreshed = AccountsRoute.awaitPage(main, IntimateAccountListActivity.class);
		AccountsRoute.assertShown(refreshed, "2个亲亲账户");
		AccountsRoute.assertShown(refreshed, "李四");
		assertEquals(2, bound().size());
		// two are the most: the add button is off
		assertTrue(!refreshed.findViewById(R.id.btn_add_intimate_acc_bt).isClickable());

		ListView list = (ListView) refreshed.findViewById(R.id.account_list);
		StartRun.await(() -> list.getChildCount() == 2);
		list.getChildAt(0).findViewById(R.id.btn_unbind_intimateaccount).performClick();
		AccountsRoute.press(AccountsRoute.awaitDialog("您是否确认取消亲亲账户6217000030003456789的绑定？"), "确定");
		AccountsRoute.awaitDialog("成功取消亲亲账户6217000030003456789的绑定！");
		AccountsRoute.assertShown(refreshed, "1个亲亲账户");
		assertEquals(1, bound().size());
		assertEquals("6217000020002345678", bound().get(0).accNo);
	}

	@Test
	public void nameMustMatchTheAccount() {
		IntimateAccountListActivity page = openSalaryCard();
		bindPage(page, "6217000020002345678", "王五");
		AccountsRoute.awaitDialog("亲亲账户账号与户名不符");
		assertEquals(1, bound().size());
	}

	@Test
	public void emptyNumberIsAskedFor() {
		IntimateAccountListActivity page = openSalaryCard();
		BindIntimateAccountActivity bind = bindPage(page, "", "李四");
		AccountsRoute.awaitDialog("请输入亲亲账户账号");
		assertEquals(View.VISIBLE, bind.findViewById(R.id.intimate_bind_confirm_bt).getVisibility());
	}
}
