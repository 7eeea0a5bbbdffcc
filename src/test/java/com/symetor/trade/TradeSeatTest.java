package com.symetor.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.main.StartRun;
import android.view.View;

import com.symetor.trade.activate.ConfirmAct;
import com.symetor.trade.activate.VerificationAct;
import com.symetor.trade.entry.EntryAct;
import com.symetor.trade.entry.EntryInMoneyAct;
import com.symetor.trade.entry.EntryInSeatAct;
import com.symetor.trade.entry.EntryInVerificationAct;
import com.symetor.trade.entry.EntryOutMoneyAct;
import com.symetor.trade.entry.EntryOutSeatAct;
import com.symetor.trade.entry.EntryOutSuccessAct;
import com.symetor.trade.entry.EntryOutVerificationAct;
import com.symetor.trade.query.QueryAct;
import com.symetor.trade.query.QueryFlowDetailAct;
import com.symetor.trade.query.QueryFlowListAct;
import com.symetor.trade.query.QueryFlowSeatAct;
import com.symetor.trade.query.QueryOutListAct;
import com.symetor.trade.query.QueryOutSeatAct;
import com.symetor.trade.seat.BalanceAct;
import com.symetor.trade.seat.QuerySeatListAct;

import org.junit.Test;

import standin.bank.InvestData;

/**
 * E商贸通 (menu f_esmt): a signed member who has not activated the service on the phone
 * is asked to, and activates it with the SMS code; an active member's seats, and paying money
 * from the card into a seat. 李四 has two seats: he picks the seat to pay into and to take money
 * out of, looks at a seat's balance and its flows over picked dates, and queries a real-time
 * seat's payment orders and a seat's withdrawals. The activation's confirmation page (nothing in
 * the app opens it) started by its own intent.
 */
public class TradeSeatTest extends InvestTestBase {

	@Test
	public void aSignedMemberActivatesTheServiceWithTheSmsCode() {
		MainActivity main = InvestRoute.openCode("f_esmt");
		InvestRoute.anyPage(main, TradeHomeAct.class);
		InvestRoute.logInForRequest(main, 65280);
		InvestRoute.press(InvestRoute.dialog("您尚未激活手机银行E商贸通服务"), "确定");
		VerificationAct verify = InvestRoute.anyPage(main, VerificationAct.class);
		InvestRoute.assertContains(verify, "的手机发送验证码");
		InvestRoute.click(verify.getWindow().getDecorView(), "确认");
		InvestRoute.dialog("验证码不能为空！");
		assertTrue("the SMS code is sent", StartRun.await(() -> server.data().lastSmsTo("13800138000") != null));
		InvestRoute.type(verify, R.id.et_checkcode, InvestRoute.smsCode(server));
		InvestRoute.click(verify.getWindow().getDecorView(), "确认");
		TradeSuccessAct done = InvestRoute.anyPage(main, TradeSuccessAct.class);
		InvestRoute.assertShown(done, "会员激活成功！");
		assertTrue(server.data().invest.tradeMember(server.data().customers.get(0)).activated);
	}

	/** 张三, whose membership is active, on his seats page */
	private TradeHomeAct seats(MainActivity main) {
		server.data().invest.tradeMember(server.data().customers.get(0)).activated = true;
		TradeHomeAct home = InvestRoute.anyPage(main, TradeHomeAct.class);
		InvestRoute.logInForRequest(main, 65280);
		InvestRoute.assertShown(home, "北京某大宗商品交易市场");
		return home;
	}

	@Test
	public void anActiveMembersSeatsAreListed() {
		MainActivity main = InvestRoute.openCode("f_esmt");
		TradeHomeAct home = seats(main);
		InvestRoute.assertContains(home, "S100088");
	}

	@Test
	public void moneyIsPaidIntoTheSeatWithTheSmsCode() {
		MainActivity main = InvestRoute.openCode("f_esmt");
		TradeHomeAct home = seats(main);
		InvestRoute.click(home.getWindow().getDecorView(), "出入金");
		EntryAct entry = InvestRoute.anyPage(main, EntryAct.class);
		// his only seat is taken without asking
		InvestRoute.click(entry.getWindow().getDecorView(), "入金");
		EntryInMoneyAct money = InvestRoute.anyPage(main, EntryInMoneyAct.class);
		InvestRoute.click(money.getWindow().getDecorView(), "下一步");
		InvestRoute.press(InvestRoute.dialog("入金金额不能为空！"), "确认");
		InvestRoute.type(money, R.id.et_input_amount, "5000");
		InvestRoute.type(money, R.id.et_purpose, "货款");
		InvestRoute.click(money.getWindow().getDecorView(), "下一步");
		EntryInVerificationAct verify = InvestRoute.anyPage(main, EntryInVerificationAct.class);
		assertTrue("the SMS code is sent", StartRun.await(() -> server.data().lastSmsTo("13800138000") != null));
		InvestRoute.type(verify, R.id.et_checkcode, InvestRoute.smsCode(server));
		InvestRoute.click(verify.getWindow().getDecorView(), "确认");
		TradeSuccessAct done = InvestRoute.anyPage(main, TradeSuccessAct.class);
		InvestRoute.assertShown(done, "入金交易已成功！");
		assertEquals("47380.50", balance(SALARY_CARD));
	}

	/** 李四 (two seats) on his seats page */
	private TradeHomeAct liSeats(MainActivity main) {
		TradeHomeAct home = InvestRoute.anyPage(main, TradeHomeAct.class);
		InvestRoute.logInForRequest(main, 65280, "lisi", "b654321");
		InvestRoute.assertShown(home, "上海某钢材交易市场");
		return home;
	}

	private InvestData.Seat liSeat(String seatNo) {
		for (InvestData.Seat s : server.data().invest.tradeMember(server.data().customers.get(1)).seats) {
			if (s.seatNo.equals(seatNo)) {
				return s;
			}
		}
		throw new AssertionError(seatNo);
	}

	@Test
	public void withTwoSeatsMoneyIsPaidIntoTheSeatPicked() {
		MainActivity main = InvestRoute.openCode("f_esmt");
		TradeHomeAct home = liSeats(main);
		InvestRoute.click(home.getWindow().getDecorView(), "出入金");
		InvestRoute.click(InvestRoute.anyPage(main, EntryAct.class).getWindow().getDecorView(), "入金");
		EntryInSeatAct seat = InvestRoute.anyPage(main, EntryInSeatAct.class);
		InvestRoute.assertShown(seat, "北京某大宗商品交易市场 S100120 实时");
		InvestRoute.click(seat.getWindow().getDecorView(), "选择");
		InvestRoute.pick("上海某钢材交易市场 S300045 日终");
		InvestRoute.click(seat.getWindow().getDecorView(), "下一步");
		EntryInMoneyAct money = InvestRoute.anyPage(main, EntryInMoneyAct.class);
		InvestRoute.assertContains(money, "S300045");
		InvestRoute.type(money, R.id.et_input_amount, "800");
		InvestRoute.click(money.getWindow().getDecorView(), "下一步");
		EntryInVerificationAct verify = InvestRoute.anyPage(main, EntryInVerificationAct.class);
		assertTrue("the SMS code is sent", StartRun.await(() -> server.data().lastSmsTo("13900139000") != null));
		InvestRoute.type(verify, R.id.et_checkcode, server.data().lastSmsTo("13900139000").code);
		InvestRoute.click(verify.getWindow().getDecorView(), "确认");
		InvestRoute.assertShown(InvestRoute.anyPage(main, TradeSuccessAct.class), "入金交易已成功！");
		assertEquals("12800.00", liSeat("S300045").balance.toPlainString());
		assertEquals("6000.00", liSeat("S100120").balance.toPlainString());
		assertEquals("8000.00", balance("6217000020002345678"));
	}

	@Test
	public void withTwoSeatsMoneyIsTakenOutOfTheSeatPickedAndTheWithdrawalListed() {
		MainActivity main = InvestRoute.openCode("f_esmt");
		TradeHomeAct home = liSeats(main);
		InvestRoute.click(home.getWindow().getDecorView(), "出入金");
		InvestRoute.click(InvestRoute.anyPage(main, EntryAct.class).getWindow().getDecorView(), "出金");
		EntryOutSeatAct seat = InvestRoute.anyPage(main, EntryOutSeatAct.class);
		InvestRoute.click(seat.getWindow().getDecorView(), "选择席位");
		InvestRoute.pick("上海某钢材交易市场 S300045 日终");
		InvestRoute.click(seat.getWindow().getDecorView(), "下一步查询账户余额");
		EntryOutMoneyAct money = InvestRoute.anyPage(main, EntryOutMoneyAct.class);
		InvestRoute.assertShown(money, "12,000.00元");
		InvestRoute.type(money, R.id.et_amount, "3000");
		InvestRoute.click(money.getWindow().getDecorView(), "下一步确认");
		EntryOutVerificationAct verify = InvestRoute.anyPage(main, EntryOutVerificationAct.class);
		assertTrue("the SMS code is sent", StartRun.await(() -> server.data().lastSmsTo("13900139000") != null));
		InvestRoute.type(verify, R.id.et_checkcode, server.data().lastSmsTo("13900139000").code);
		InvestRoute.click(verify.getWindow().getDecorView(), "提交确定");
		EntryOutSuccessAct done = InvestRoute.anyPage(main, EntryOutSuccessAct.class);
		assertEquals("9000.00", liSeat("S300045").balance.toPlainString());
		assertEquals("11800.00", balance("6217000020002345678"));
		InvestRoute.click(done.getWindow().getDecorView(), "出金状态查询");
		QueryOutListAct list = InvestRoute.anyPage(main, QueryOutListAct.class);
		InvestRoute.assertShown(list, "成功");
		InvestRoute.assertContains(list, "3000.00");
	}

	@Test
	public void aWithdrawalOneCentOverALargeBalanceIsRefused() {
		liSeat("S300045").balance = new java.math.BigDecimal("300000.00");
		MainActivity main = InvestRoute.openCode("f_esmt");
		TradeHomeAct home = liSeats(main);
		InvestRoute.click(home.getWindow().getDecorView(), "出入金");
		InvestRoute.click(InvestRoute.anyPage(main, EntryAct.class).getWindow().getDecorView(), "出金");
		EntryOutSeatAct seat = InvestRoute.anyPage(main, EntryOutSeatAct.class);
		InvestRoute.click(seat.getWindow().getDecorView(), "选择席位");
		InvestRoute.pick("上海某钢材交易市场 S300045 日终");
		InvestRoute.click(seat.getWindow().getDecorView(), "下一步查询账户余额");
		EntryOutMoneyAct money = InvestRoute.anyPage(main, EntryOutMoneyAct.class);
		InvestRoute.assertShown(money, "300,000.00元");
		InvestRoute.type(money, R.id.et_amount, "300000.01");
		InvestRoute.click(money.getWindow().getDecorView(), "下一步确认");
		InvestRoute.dialog("出金金额不能大于可用金额");
	}

	@Test
	public void aSeatsBalanceAndItsFlowsOverPickedDates() {
		MainActivity main = InvestRoute.openCode("f_esmt");
		TradeHomeAct home = liSeats(main);
		((View) StartRun.findText(home.getWindow().getDecorView(), "S300045").getParent())
				.findViewById(R.id.layoutPosition).performClick();
		BalanceAct balance = InvestRoute.anyPage(main, BalanceAct.class);
		InvestRoute.assertShown(balance, "12,000.00");
		InvestRoute.assertShown(balance, "日终");
		InvestRoute.back(main);
		((View) StartRun.findText(home.getWindow().getDecorView(), "S100120").getParent())
				.findViewById(R.id.layoutDetail).performClick();
		QuerySeatListAct flows = InvestRoute.anyPage(main, QuerySeatListAct.class);
		InvestRoute.assertContains(flows, "6000.00");
		InvestRoute.tap(flows, R.id.dateRadio);
		TradeCalendarActivity calendar = InvestRoute.started(TradeCalendarActivity.class);
		int today = java.time.LocalDate.now().getDayOfMonth();
		InvestRoute.pickDay(calendar.findViewById(R.id.start_calendar), today);
		InvestRoute.pickDay(calendar.findViewById(R.id.stop_calendar), today);
		InvestRoute.tap(calendar, R.id.ccb_title_right_btn);
		InvestRoute.returnResult(main, calendar);
		String day = java.time.LocalDate.now().toString().replace("-", "");
		InvestRoute.assertShown(flows, day + "\n-\n" + day);
		InvestRoute.assertContains(flows, "6000.00");
	}

	@Test
	public void aRealTimeSeatsPaymentOrdersAndASeatsWithdrawalsAreQueried() {
		liSeat("S300045").withdrawals.add(new String[] { InvestData.compact(standin.bank.BankData.today()), "100000",
				"1500.00", "货款结算", "3" });
		MainActivity main = InvestRoute.openCode("f_esmt");
		TradeHomeAct home = liSeats(main);
		InvestRoute.click(home.getWindow().getDecorView(), "交易查询");
		QueryAct query = InvestRoute.anyPage(main, QueryAct.class);
		InvestRoute.click(query.getWindow().getDecorView(), "流水查询");
		QueryFlowSeatAct flowSeat = InvestRoute.anyPage(main, QueryFlowSeatAct.class);
		InvestRoute.assertShown(flowSeat, "北京某大宗商品交易市场 S100120 实时");
		InvestRoute.click(flowSeat.getWindow().getDecorView(), "选择付款状态");
		InvestRoute.pick("待确认付款");
		InvestRoute.click(flowSeat.getWindow().getDecorView(), "下一步到流水详情");
		QueryFlowListAct flows = InvestRoute.anyPage(main, QueryFlowListAct.class);
		InvestRoute.assertShown(flows, "HT2024000201");
		InvestRoute.click(flows.getWindow().getDecorView(), "查询");
		QueryFlowDetailAct detail = InvestRoute.anyPage(main, QueryFlowDetailAct.class);
		InvestRoute.assertShown(detail, "2,600.00");
		InvestRoute.assertShown(detail, "待确认付款");
		InvestRoute.back(main);
		InvestRoute.back(main);
		InvestRoute.back(main);
		InvestRoute.click(query.getWindow().getDecorView(), "出让账户");
		QueryOutSeatAct outSeat = InvestRoute.anyPage(main, QueryOutSeatAct.class);
		InvestRoute.click(outSeat.getWindow().getDecorView(), "选择");
		InvestRoute.pick("上海某钢材交易市场 S300045 日终");
		InvestRoute.click(outSeat.getWindow().getDecorView(), "选择完席位后点击下一步，");
		QueryOutListAct out = InvestRoute.anyPage(main, QueryOutListAct.class);
		InvestRoute.assertShown(out, "待审批");
		InvestRoute.assertShown(out, "货款结算");
	}

	@Test
	public void theActivationConfirmationStartedByItsIntentReportsTheActivation() {
		android.content.Intent intent = new android.content.Intent().setClassName(
				org.robolectric.RuntimeEnvironment.getApplication(), ConfirmAct.class.getName());
		ConfirmAct confirm = org.robolectric.Robolectric.buildActivity(ConfirmAct.class, intent).setup().get();
		InvestRoute.click(confirm.getWindow().getDecorView(), "确认");
		TradeSuccessAct done = InvestRoute.started(TradeSuccessAct.class);
		InvestRoute.assertShown(done, "会员激活成功！");
	}
}
