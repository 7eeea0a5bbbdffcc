package com.symetor.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.account.eaccount.MyACCActivity;
import com.symetor.biz.MainActivity;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * My accounts: the account list from the home turnplate with each account's balance,
 * renaming, the default account and deleting an account (menu w_sczh).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class MyAccountsTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private BankData.Customer zhang() {
		return server.data().findCustomer("zhangsan");
	}

	/** launcher, turnplate "我的账户", login when the bank asks, "我的账户" again */
	private MyACCActivity openMyAccounts() {
		MainActivity main = StartRun.launch();
		AccountsRoute.tapPlate(main, "我的账户");
		AccountsRoute.logInWhenAsked();
		AccountsRoute.tapPlate(main, "我的账户");
		return AccountsRoute.awaitPage(main, MyACCActivity.class);
	}

	private static View row(MyACCActivity page, int i) {
		return ((ViewGroup) page.findViewById(R.id.myaccount_list)).getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsEachAccountsBalanceFromTheBank() {
		MyACCActivity page = openMyAccounts();

		// the default account opens first with its balance, status and branch
		AccountsRoute.assertShown(page, "52,380.50");
		View first = row(page, 0);
		assertEquals("龙卡储蓄卡  6217000010001234567", text(first, R.id.accTypeAliasTextView));
		assertEquals("正常", text(first, R.id.accStatusTextView));
		assertEquals("北京分行营业部", text(first, R.id.bankNameText));
		assertEquals("默认账户", text(first, R.id.defaultLabel));
		assertEquals(4, ((ViewGroup) page.findViewById(R.id.myaccount_list)).getChildCount());

		// another account is queried when it is opened
		View third = row(page, 2);
		assertEquals("龙卡通  备用卡", text(third, R.id.accTypeAliasTextView));
		third.findViewById(R.id.accountItemLayout).performClick();
		assertTrue(StartRun.await(() -> "3,210.00".equals(text(third, R.id.balanceText))));
		assertEquals("北京朝阳支行", text(third, R.id.bankNameText));
		// not activated for mobile transactions yet
		assertEquals(View.VISIBLE, third.findViewById(R.id.moreActivateButton).getVisibility());
	}

	/**
	 * 我要查询 on the e-account menu, a page of its own, opens my accounts outside the page groups:
	 * the intent goes to the system in a Parcel, and the page shows the accounts it carries
	 */
	@Test
	public void eAccountMenuQueryOpensMyAccountsThroughTheSystem() {
		MainActivity main = StartRun.launch();
		AccountsRoute.logInFromHome(main);
		android.content.Intent intent = new android.content.Intent().setClassName(main,
				com.symetor.account.eaccount.EAccountMenuAct.class.getName());
		android.app.Activity menu = org.robolectric.Robolectric
				.buildActivity(com.symetor.account.eaccount.EAccountMenuAct.class, intent).setup().get();
		AccountsRoute.click(menu.getWindow().getDecorView(), "我要查询");
		android.content.Intent next = StartRun.awaitStarted();
		assertEquals(MyACCActivity.class.getName(), next.getComponent().getClassName());
		android.os.Parcel parcel = android.os.Parcel.obtain();
		next.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		android.content.Intent delivered = android.content.Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		MyACCActivity page = org.robolectric.Robolectric.buildActivity(MyACCActivity.class, delivered).setup().get();
		AccountsRoute.assertShown(page, "52,380.50");
	}

	@Test
	public void aliasAndDefaultAccountAreChangedAtTheBank() {
		MyACCActivity page = openMyAccounts();
		AccountsRoute.assertShown(page, "52,380.50");
		View first = row(page, 0);

		first.findViewById(R.id.editReturnButton).performClick();
		((EditText) first.findViewById(R.id.aliasEditText)).setText("工资");
		first.findViewById(R.id.expandableCommentLayout).performClick();
		assertTrue(StartRun.await(() -> "工资".equals(text(first, R.id.aliasTextView))));
		assertEquals("工资", server.data().findAccount(zhang(), "6217000010001234567").alias);

		View second = row(page, 1);
		second.findViewById(R.id.accountItemLayout).performClick();
		assertTrue(StartRun.await(() -> "100,000.00".equals(text(second, R.id.balanceText))));
		second.findViewById(R.id.isDefaultButton).performClick();
		Dialog confirm = AccountsRoute.awaitDialog("确定将账户110001000123456789设为默认账户吗？");
		AccountsRoute.press(confirm, "确定");
		Dialog done = AccountsRoute.awaitDialog("默认账户设置成功！户名：张三");
		assertTrue(TestBank.dialogText(done).contains("100000.00"));
		assertTrue(server.data().findAccount(zhang(), "110001000123456789").isDefault);
		assertFalse(server.data().findAccount(zhang(), "6217000010001234567").isDefault);
	}

	@Test
	public void deleteMenuRemovesAnAccountFromMobileBanking() {
		MyACCActivity page = openMyAccounts();
		AccountsRoute.assertShown(page, "52,380.50");
		// the menu entry "删除账户" (w_sczh) opens the list ready for deleting
		MenuAction.startAction(page, "w_sczh", new HashMap<String, String>());
		MainActivity main = MainActivity.getInstance();
		assertTrue(StartRun.await(() -> StartRun.topPage(main, "other_id") != page
				&& StartRun.topPage(main, "other_id") instanceof MyACCActivity));
		MyACCActivity deleting = (MyACCActivity) StartRun.topPage(main, "other_id");
		AccountsRoute.assertShown(deleting, "完成");

		View passbook = row(deleting, 1);
		assertEquals(View.VISIBLE, passbook.findViewById(R.id.cleanActionButton).getVisibility());
		passbook.findViewById(R.id.cleanActionButton).performClick();
		Dialog confirm = AccountsRoute.awaitDialog("确定删除活期存折110001000123456789吗？删除后可重新添加。");
		AccountsRoute.press(confirm, "确定");
		AccountsRoute.awaitDialog("账户已删除");
		assertNull(server.data().findAccount(zhang(), "110001000123456789"));
		assertEquals(3, zhang().accounts.size());

		// the default account asks once more, with the bank's reason
		row(deleting, 0).findViewById(R.id.cleanActionButton).performClick();
		AccountsRoute.press(AccountsRoute.awaitDialog("确定删除龙卡储蓄卡6217000010001234567吗？"), "确定");
		Dialog reason = AccountsRoute.awaitDialog("该账户是您的默认账户");
		AccountsRoute.press(reason, "取消");
		assertNotNull(server.data().findAccount(zhang(), "6217000010001234567"));
	}

	@Test
	public void deletingTheLastCreditCardSaysNoneOfItsKindRemain() {
		MyACCActivity page = openMyAccounts();
		AccountsRoute.assertShown(page, "52,380.50");
		MenuAction.startAction(page, "w_sczh", new HashMap<String, String>());
		MainActivity main = MainActivity.getInstance();
		assertTrue(StartRun.await(() -> StartRun.topPage(main, "other_id") != page
				&& StartRun.topPage(main, "other_id") instanceof MyACCActivity));
		MyACCActivity deleting = (MyACCActivity) StartRun.topPage(main, "other_id");
		row(deleting, 3).findViewById(R.id.cleanActionButton).performClick();
		AccountsRoute.press(AccountsRoute.awaitDialog("确定删除龙卡信用卡4367420010009876543吗？"), "确定");
		AccountsRoute.press(AccountsRoute.awaitDialog("最后一个信用卡账户"), "确定");
		AccountsRoute.awaitDialog("账户已删除，该类账户已全部删除");
		assertNull(server.data().findAccount(zhang(), "4367420010009876543"));
	}
}
