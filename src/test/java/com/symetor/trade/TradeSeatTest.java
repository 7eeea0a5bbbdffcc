package com.symetor.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.main.StartRun;
import com.symetor.trade.activate.VerificationAct;
import com.symetor.trade.entry.EntryAct;
import com.symetor.trade.entry.EntryInMoneyAct;
import com.symetor.trade.entry.EntryInVerificationAct;

import org.junit.Test;

/**
 * E商贸通 (menu f_esmt, job 73): a signed member who has not activated the service on the phone
 * is asked to, and activates it with the SMS code; an active member's seats, and paying money
 * from the card into a seat.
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
}
