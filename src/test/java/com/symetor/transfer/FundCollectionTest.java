package com.symetor.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.calendar.CalendarRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.myacc.details.MyCalendarActivity;
import com.symetor.transfer.interbankfundcollection.CollectionChooseAccountAndMethod;
import com.symetor.transfer.interbankfundcollection.CollectionConfirm;
import com.symetor.transfer.interbankfundcollection.CollectionDetail;
import com.symetor.transfer.interbankfundcollection.CollectionModel;
import com.symetor.transfer.interbankfundcollection.CollectionProductDescription;
import com.symetor.transfer.interbankfundcollection.CollectionSuccess;
import com.symetor.transfer.interbankfundcollection.TradeDetailCheckCalendarActivity;
import com.symetor.transfer.interbankfundcollection.TransferInterbankFundCollectionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.bank.BankData;
import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Inter-bank fund collection: 跨行资金归集 from the home menu, a plan pulling money from a
 * signed account at another bank into 工资卡, confirmed with the SMS code; its end date picked on
 * the calendar; a plan's collections in a period picked; the service agreement; the older page
 * choosing the other-bank account (nothing in the app opens it; started by its own intent).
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
	@Test
	public void planEndsOnADatePicked() {
		MainActivity main = TransferRoute.open("跨行资金归集");
		TransferInterbankFundCollectionActivity list = TransferRoute.page(main, TransferInterbankFundCollectionActivity.class);
		TransferRoute.assertShown(list, "工资卡");
		TransferRoute.tap(list, R.id.current_pro_search);
		CollectionModel model = TransferRoute.page(main, CollectionModel.class);
		TransferRoute.tap(model, R.id.cashpooling_main_account_item);
		TransferRoute.popupItem("工资卡");
		TransferRoute.assertShown(model, "全额归集");
		// 结束日期: the last day of the month the calendar opens on (six months ahead)
		TransferRoute.tap(model, R.id.interbank_fundcollect_enddate_btn);
		Intent asked = shadowOf(model).getNextStartedActivityForResult().intent;
		TradeDetailCheckCalendarActivity calendar = Robolectric.buildActivity(TradeDetailCheckCalendarActivity.class, asked)
				.setup().get();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 6);
		end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
		CalendarRoute.pickDay(calendar.findViewById(R.id.ebsCalendar), end.get(Calendar.DAY_OF_MONTH));
		calendar.findViewById(R.id.ccb_title_right_btn).performClick();
		shadowOf(model).receiveResult(asked, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		String shown = new SimpleDateFormat("yyyy/MM/dd").format(end.getTime());
		TransferRoute.assertShown(model, shown);
		TransferRoute.tap(model, R.id.btn_next);
		CollectionConfirm confirm = TransferRoute.page(main, CollectionConfirm.class);
		typeCode(confirm, TransferRoute.smsCode(server));
		TransferRoute.tap(confirm, R.id.button_ok);

		TransferRoute.page(main, CollectionSuccess.class);
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(end.getTime()),
				zhang.collectionPlans.get(0).endDate.replace("/", "").replace("-", ""));
	}

	@Test
	public void collectionsOfAPlanInAPeriodPicked() {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		zhang.collectionPlans.add(new BankData.CollectionPlan("6217000010001234567", "张三", "6222020200098765432", "张三",
				"工商银行", "02", "", "3", "", "", "", "20240101", "20991231"));
		MainActivity main = TransferRoute.open("跨行资金归集");
		TransferInterbankFundCollectionActivity list = TransferRoute.page(main, TransferInterbankFundCollectionActivity.class);
		TransferRoute.assertShown(list, "已归集1笔");
		TransferRoute.tap(list, R.id.gjzjxq_btn);
		CollectionDetail detail = TransferRoute.page(main, CollectionDetail.class);
		TransferRoute.assertShown(detail, "6222***5432");

		// 自定义查询: from the 1st of last month to today
		TransferRoute.tap(detail, R.id.custom_qry_btn);
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		MyCalendarActivity calendar = Robolectric.buildActivity(MyCalendarActivity.class, asked).setup().get();
		Calendar today = Calendar.getInstance();
		Calendar from = Calendar.getInstance();
		from.add(Calendar.MONTH, -1);
		View start = calendar.findViewById(R.id.calendar);
		if (from.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
			CalendarRoute.pickYear(start, from.get(Calendar.YEAR) + "年");
		}
		CalendarRoute.pickMonth(start, (from.get(Calendar.MONTH) + 1) + "月");
		CalendarRoute.pickDay(start, 1);
		CalendarRoute.pickDay(calendar.findViewById(R.id.calendar1), today.get(Calendar.DAY_OF_MONTH));
		calendar.findViewById(R.id.ccb_title_right_btn).performClick();
		shadowOf(detail).receiveResult(asked, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		TransferRoute.assertShown(detail, "2,000.00");
		TransferRoute.assertShown(detail, "1,200.00");
		TransferRoute.assertShown(detail, "转出");
		TransferRoute.assertShown(detail, "成功");
	}

	@Test
	public void serviceAgreement() {
		MainActivity main = TransferRoute.open("跨行资金归集");
		TransferInterbankFundCollectionActivity list = TransferRoute.page(main, TransferInterbankFundCollectionActivity.class);
		TransferRoute.click(list.getWindow().getDecorView(), "跨行资金归集服务协议");
		TransferRoute.assertShown(TransferRoute.page(main, CollectionProductDescription.class), "跨行资金归集");
	}

	@Test
	public void otherBankAccountsToCollectFromStartedByItsIntent() {
		TransferRoute.open("跨行资金归集");
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionChooseAccountAndMethod.class);
		intent.putExtra("main_acc", "6217000010001234567");
		intent.putExtra("main_acc_name", "张三");
		intent.putExtra("cust_no", "CH" + zhang.custNo);
		CollectionChooseAccountAndMethod page = Robolectric.buildActivity(CollectionChooseAccountAndMethod.class, intent)
				.setup().get();
		TransferRoute.assertShown(page, "6222***5432");
		TransferRoute.assertShown(page, "102");
		TransferRoute.tap(page, R.id.ll_account_info);
		TransferRoute.popupItem("6228***4321");
		TransferRoute.assertShown(page, "103");
		assertEquals(View.VISIBLE, page.findViewById(R.id.divider_pay_layout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.divider_check_layout).getVisibility());
		// both protocols and an authorised catalog: 下一步 goes on to the collection's setting
		TransferRoute.tap(page, R.id.button_next);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(CollectionModel.class.getName(), next.getComponent().getClassName());
		assertEquals("CH" + zhang.custNo, next.getStringExtra("cust_no"));
	}

	@Test
	public void theDefaultAccountIsChosenWhenOthersFollowIt() {
		BankData.Customer zhang = server.data().findCustomer("zhangsan");
		server.data().setDefault(zhang, zhang.accounts.get(1));
		MainActivity main = TransferRoute.open("跨行资金归集");
		TransferInterbankFundCollectionActivity list = TransferRoute.page(main, TransferInterbankFundCollectionActivity.class);
		TransferRoute.assertShown(list, "定活存折");
		assertEquals("定活存折", ((TextView) list.findViewById(R.id.choosed_account)).getText().toString());
	}
}
