package com.vellarex.mobilepayment.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.mbs.main.StartRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * The merchant cashier (收银台), started by its own intent: the business, its content and
 * period are picked, the period to collect is chosen among the listed ones and its amount is
 * collected by the server (JF1107); a telecom business without its phone number is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantCashierTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** taps the row, picks the option showing text in its popup list and confirms it */
	private static void pick(Activity page, int row, String text) {
		page.findViewById(row).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> list = (AdapterView<?>) popup.getContentView().findViewById(R.id.ysh_account_option_list_view);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
			}
		}
		popup.getContentView().findViewById(R.id.ysh_account_option_ok_btn).performClick();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " is started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static RecieveCashActivity open() {
		return Robolectric.buildActivity(RecieveCashActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecieveCashActivity.class)).setup().get();
	}

	@Test
	public void chosenPeriodIsCollected() {
		RecieveCashActivity cash = open();
		pick(cash, R.id.ysh_recieve_cash_business_type_row, "示例商户");
		pick(cash, R.id.ysh_recieve_cash_phone_row_content_row, "4--公共月期次");
		pick(cash, R.id.ysh_recieve_cash_phone_row_period_row, "05期");
		((EditText) cash.findViewById(R.id.ysh_account_info_cash_card_edit)).setText("123");
		cash.findViewById(R.id.ysh_recieve_cash_next_btn).performClick();

		RecieveFillInfoActivity fill = next(cash, RecieveFillInfoActivity.class);
		assertEquals("123", text(fill, R.id.ysh_recieve_fill_info_bar_number));
		assertEquals("05期", text(fill, R.id.ysh_recieve_fill_info_bar_times));
		assertEquals("12.00", text(fill, R.id.ysh_recieve_fill_info_pay_sum));
		TextView second = StartRun.findText(fill.getWindow().getDecorView(), "第10期");
		((ViewGroup) second.getParent()).getChildAt(0).performClick();
		fill.findViewById(R.id.ysh_action_bar_right_btn).performClick();

		RecieveComfirmInfoActivity confirm = next(fill, RecieveComfirmInfoActivity.class);
		assertEquals("12310", text(confirm, R.id.ysh_recieve_confirm_info_bar_number));
		assertEquals("第10期", text(confirm, R.id.ysh_recieve_confirm_info_bar_times));
		assertEquals("12.00", text(confirm, R.id.ysh_recieve_confirm_info_pay_sum));
		confirm.findViewById(R.id.ysh_recieve_confirm_info_button_ok).performClick();
		assertTrue(LifeRun.latestDialogText(), LifeRun.await(10, () -> LifeRun.latestDialogText().contains("收款成功")));
		assertTrue(LifeRun.latestDialogText(), LifeRun.latestDialogText().contains("金额：12.00元"));
		assertEquals("0.04", text(confirm, R.id.ysh_recieve_confirm_info_fee));
	}

	@Test
	public void telecomBusinessNeedsThePhoneNumber() {
		RecieveCashActivity cash = open();
		pick(cash, R.id.ysh_recieve_cash_business_type_row, "电信固话充值");
		cash.findViewById(R.id.ysh_recieve_cash_next_btn).performClick();
		RecieveFillInfoActivity fill = next(cash, RecieveFillInfoActivity.class);
		fill.findViewById(R.id.ysh_action_bar_right_btn).performClick();
		RecieveComfirmInfoActivity confirm = next(fill, RecieveComfirmInfoActivity.class);
		confirm.findViewById(R.id.ysh_recieve_confirm_info_button_ok).performClick();
		assertTrue(LifeRun.await(10, () -> LifeRun.latestDialogText().contains("请输入电话号码")));
	}

	@Test
	public void okWithoutATapKeepsTheBusiness() {
		RecieveCashActivity cash = open();
		pick(cash, R.id.ysh_recieve_cash_business_type_row, "示例商户");
		cash.findViewById(R.id.ysh_recieve_cash_business_type_row).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.ysh_account_option_ok_btn).performClick();
		assertEquals("示例商户", text(cash, R.id.ysh_recieve_cash_business_type_value));
		assertEquals(View.VISIBLE, cash.findViewById(R.id.ysh_recieve_cash_phone_row_content_row).getVisibility());
		assertEquals(View.GONE, cash.findViewById(R.id.ysh_recieve_cash_phone_row).getVisibility());
	}

	@Test
	public void businessPickedAgainClearsItsContent() {
		RecieveCashActivity cash = open();
		pick(cash, R.id.ysh_recieve_cash_business_type_row, "示例商户");
		pick(cash, R.id.ysh_recieve_cash_phone_row_content_row, "4--公共月期次");
		pick(cash, R.id.ysh_recieve_cash_business_type_row, "示例商户");
		assertEquals("请选择缴费内容", text(cash, R.id.ysh_account_info_to_account_value_view));
	}
}
