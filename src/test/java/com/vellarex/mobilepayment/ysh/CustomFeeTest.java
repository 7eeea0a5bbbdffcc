package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeActivity;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeAddFeeActivity;
import com.vellarex.mobilepayment.ysh.customfee.CustomFeeAddFeeSuccessActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Custom fee items (自定义缴费): a fee item added for the logged-in customer (province,
 * city, type, item and unit chosen, the number entered), listed, and opened for payment with its
 * number filled in; and the refusal of an item without a number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CustomFeeTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** clicks the form row labelled label, then picks name in the popup list and confirms */
	private static void choose(CustomFeeAddFeeActivity add, String label, String name) {
		TextView row = StartRun.findText(add.getWindow().getDecorView(), label);
		assertNotNull(label, row);
		((View) row.getParent()).performClick();
		PopupWindow popup = latestPopup();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.cardlist_lv);
		int position = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				position = i;
			}
		}
		assertTrue(name + " offered for " + label, position >= 0);
		list.performItemClick(null, position, position);
		popup.getContentView().findViewById(R.id.classify_bt_ok).performClick();
		LifeRun.await(1, () -> false);
	}

	/** from the start, logged in, to the add form of 自定义缴费 with the unit chosen */
	private static CustomFeeAddFeeActivity openAddForm() {
		LifeServiceActivity life = LifeRun.openLifePayments(StartRun.launch());
		LifeRun.tapItem(life, "自定义缴费");
		CustomFeeActivity fees = LifeRun.awaitActivity(CustomFeeActivity.class, 10);
		assertNotNull("the custom fees open", fees);
		LifeRun.logIn(fees, "zhangsan", "a123456");
		assertTrue("the customer's fee items are loaded", LifeRun.await(10,
				() -> ((ListView) fees.findViewById(R.id.ysh_customfee_list)).getAdapter() != null));
		fees.findViewById(R.id.ysh_customfee_add).performClick();

		CustomFeeAddFeeActivity add = LifeRun.awaitActivity(CustomFeeAddFeeActivity.class, 10);
		assertNotNull("the add form opens", add);
		LifeRun.await(3, () -> false);
		choose(add, "所在省份：", "北京");
		choose(add, "所在城市：", "北京市");
		choose(add, "缴费类别：", "生活缴费");
		choose(add, "缴费项目：", "水费");
		TextView unitRow = StartRun.findText(add.getWindow().getDecorView(), "收款单位：");
		((View) unitRow.getParent()).performClick();
		PopupWindow units = latestPopup();
		AdapterView<?> options = (AdapterView<?>) units.getContentView().findViewById(R.id.option_list);
		assertEquals(1, options.getAdapter().getCount());
		options.performItemClick(null, 0, 0);
		assertNotNull(StartRun.findText(add.getWindow().getDecorView(), "北京市自来水公司"));
		return add;
	}

	@Test
	public void addedFeeIsListedAndOpensWithItsNumber() {
		CustomFeeAddFeeActivity add = openAddForm();
		((EditText) add.findViewById(42497)).setText("W2024110002");
		add.findViewById(R.id.submit).performClick();

		CustomFeeAddFeeSuccessActivity saved = LifeRun.awaitActivity(CustomFeeAddFeeSuccessActivity.class, 10);
		assertNotNull("the fee item is saved", saved);
		saved.findViewById(R.id.ysh_customfee_done).performClick();
		CustomFeeActivity fees = LifeRun.awaitActivity(CustomFeeActivity.class, 10);
		ListView list = (ListView) fees.findViewById(R.id.ysh_customfee_list);
		assertTrue("the new item is listed", LifeRun.await(10,
				() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
		int last = list.getAdapter().getCount() - 1;
		assertEquals("水费  W2024110002", list.getAdapter().getItem(last));

		list.performItemClick(null, last, last);
		CommonPaymentActivity pay = LifeRun.awaitActivity(CommonPaymentActivity.class, 10);
		assertNotNull("the fee opens for payment", pay);
		assertTrue(LifeRun.await(10, () -> "W2024110002".equals(
				((EditText) pay.findViewById(R.id.edit_mobile_or_card)).getText().toString())));
		assertEquals("北京市自来水公司", ((TextView) pay.findViewById(R.id.real_merchant)).getText().toString());
	}

	@Test
	public void feeWithoutNumberIsRefused() {
		CustomFeeAddFeeActivity add = openAddForm();
		add.findViewById(R.id.submit).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("请求失败，请重试")));
	}
}
