package com.symetor.btwapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.brinolin.main.R;

import com.symetor.biz.MainActivity;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCCalendarManyDaysAct;
import com.symetor.creditcar.CardRoute;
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

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Apply for a credit card: the menu code xinyongka_kaika (MenuAction, a WAP menu item)
 * opens the bank's application page; the form posts the applicant's data and the bank answers
 * the accepted application, or refuses an applicant who holds its credit card already; the days of
 * the month to be reminded of the repayment are picked on the days grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class CreditCardApplyTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static BTCBankActivity open(MainActivity main) {
		MenuAction.startMenuById(StartRun.topPage(main, "other_id"), "xinyongka_kaika");
		return WapRoute.page(main, "身份证号码：");
	}

	private static void fill(BTCBankActivity page, String name, String idNo, String mobile, String income) {
		WapRoute.type(page, "CUST_NAME", name);
		WapRoute.type(page, "ID_NO", idNo);
		WapRoute.type(page, "MOBILE", mobile);
		WapRoute.type(page, "INCOME", income);
		WapRoute.click(page.getWindow().getDecorView(), "提交申请");
	}

	@Test
	public void applicationIsAcceptedWithACreditLineFromTheIncome() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = open(main);
		WapRoute.pick(page, "龙卡信用卡（普卡）", "龙卡信用卡（金卡）");
		fill(page, "王五", "440101199203033456", "13700137000", "150000");

		// 150,000 / 12 x 3 = 37,500, rounded down to 37,000 (gold card ceiling 50,000)
		BTCBankActivity result = WapRoute.page(main, "预审额度：37,000.00元");
		WapRoute.page(main, "申请卡片：龙卡信用卡（金卡）");
		WapRoute.page(main, "审核结果将以短信通知至137****7000。");
		assertNotSame(page, result);
	}

	@Test
	public void emptyFieldMalformedIdAndCardHolderAreRefused() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = open(main);
		WapRoute.click(page.getWindow().getDecorView(), "提交申请");
		WapRoute.dialog("输入内容不能为空，请重新输入。");

		fill(page, "王五", "44010119920303345", "13700137000", "150000");
		TestBank.findByText(WapRoute.dialog("身份证号码格式不正确"), "确定").performClick();

		// 张三 holds the bank's credit card ending 6543
		fill(page, "张三", "110101199001011234", "13800138000", "150000");
		WapRoute.dialog("您已持有本行信用卡（尾号6543），请勿重复申请");
	}
	@Test
	public void daysToBeRemindedArePickedOnTheDaysGrid() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = open(main);
		WapRoute.click(page.getWindow().getDecorView(), "选择");
		BTCCalendarManyDaysAct days = CardRoute.page(main, BTCCalendarManyDaysAct.class);
		View grid = days.findViewById(R.id.btc_single_calendar);
		for (String day : new String[] { "15", "3" }) {
			assertTrue(StartRun.await(() -> {
				grid.measure(0, 0);
				grid.layout(0, 0, 1080, 4000);
				return StartRun.findText(grid, day) != null;
			}));
			StartRun.findText(grid, day).performClick();
		}
		days.findViewById(R.id.ccb_title_right_btn).performClick();
		page = WapRoute.page(main, "身份证号码：");
		assertEquals("3日,15日", ((EditText) page.findViewById(Math.abs("REMIND_DAYS".hashCode()))).getText().toString());
		fill(page, "王五", "440101199203033456", "13700137000", "150000");
		WapRoute.page(main, "还款提醒日：每月3日、15日");
	}
}
