package com.symetor.gold_investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.input.KeyboardDelegate;
import com.symetor.gold_investment.buy_actual.BuyActualComfirmAct;
import com.symetor.gold_investment.buy_actual.BuyActualMainAct;
import com.symetor.gold_investment.buy_actual.BuyActualSuccessAct;
import com.symetor.gold_investment.integrated_query.open_position_query.OpenPositionQueryMain;
import com.symetor.gold_investment.redeem.RedeemComfirmAct;
import com.symetor.gold_investment.redeem.RedeemMainAct;
import com.symetor.gold_investment.redeem.RedeemSuccessAct;
import com.symetor.invest.InvestRoute;
import com.symetor.invest.InvestTestBase;
import com.symetor.mbs.main.StartRun;
import com.symetor.mpcnewtouch.model.Candle;
import com.symetor.mpcnewtouch.myviews.MinDataBuffer;
import com.symetor.mpcnewtouch.myviews.dtjKlineChart;
import com.symetor.mpcnewtouch.myviews.dtjMinChart;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Gold (易存金): buying gold at the bank's price from the signed card and seeing the
 * holding grow; the weight rule of the buy page; the page's price chart; a redemption's
 * success page left by its done button.
 */
public class GoldBuyRedeemTest extends InvestTestBase {

	/** the amount field's secure-keyboard "完成" key */
	static void complete(EditText field) {
		((KeyboardDelegate) field.getTag(R.id.tag_edit_text_delegate)).onComplete();
	}

	/**
	 * the chart's figures end at the bank's buy-back price (415.00 now, 415.62 the previous close);
	 * the day, week and month tabs draw their trend files' candles, the minute tab today's minutes
	 */
	@Test
	public void theChartShowsThePriceInEachTab() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		GoldInvestmentOfCCBMainActivity page = InvestRoute.page(main, GoldInvestmentOfCCBMainActivity.class);
		for (String figure : new String[] { "415.00", "415.62", "416.71", "414.11", "-0.15%" }) {
			InvestRoute.assertShown(page, figure);
		}
		View panel = page.getWindow().getDecorView();
		dtjKlineChart kline = (dtjKlineChart) panel.findViewById(com.jalnerix.app.quote.R.id.chartKline);
		int[] counts = new int[3];
		String[] tabs = { "日线", "周线", "月线" };
		for (int i = 0; i < tabs.length; i++) {
			MinDataBuffer before = ReflectionHelpers.getField(kline, "kData");
			InvestRoute.click(panel, tabs[i]);
			assertTrue(tabs[i] + " drawn", StartRun.await(() -> ReflectionHelpers.getField(kline, "kData") != before));
			MinDataBuffer bars = ReflectionHelpers.getField(kline, "kData");
			assertEquals(415.00, bars.items[bars.size - 1].getClose(), 1e-9);
			counts[i] = bars.size;
		}
		assertTrue("days " + counts[0] + " > weeks " + counts[1] + " > months " + counts[2],
				counts[0] > counts[1] && counts[1] > counts[2] && counts[2] >= 24);

		InvestRoute.click(panel, "分时");
		dtjMinChart minutes = (dtjMinChart) panel.findViewById(com.jalnerix.app.quote.R.id.minChart);
		Candle[] points = ReflectionHelpers.getField(minutes, "minuteData");
		assertEquals(240, points.length);
		assertEquals(415.62, points[0].getClose(), 1e-9);
		assertEquals(415.00, points[239].getClose(), 1e-9);
		assertTrue("the minute chart shown", minutes.isShown() && !kline.isShown());
	}

	private BuyActualMainAct openBuy(MainActivity main) {
		InvestRoute.click(main.getWindow().getDecorView(), "实时买入");
		InvestRoute.logInForPage(main);
		BuyActualMainAct buy = InvestRoute.page(main, BuyActualMainAct.class);
		InvestRoute.assertShown(buy, "420.00元/克");
		return buy;
	}

	@Test
	public void buyingByWeightAddsToTheHolding() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		BuyActualMainAct buy = openBuy(main);
		InvestRoute.assertShown(buy, "52,380.50元");
		InvestRoute.type(buy, R.id.et_amount, "2");
		complete((EditText) buy.findViewById(R.id.et_amount));
		InvestRoute.tap(buy, R.id.btn_next);

		BuyActualComfirmAct confirm = InvestRoute.page(main, BuyActualComfirmAct.class);
		InvestRoute.assertShown(confirm, "840.00元");
		InvestRoute.tap(confirm, R.id.btn_next);

		BuyActualSuccessAct success = InvestRoute.page(main, BuyActualSuccessAct.class);
		InvestRoute.tap(success, R.id.to_query);
		OpenPositionQueryMain holding = InvestRoute.page(main, OpenPositionQueryMain.class);
		InvestRoute.assertShown(holding, "12.5000克");
		assertEquals("51540.50", balance(SALARY_CARD));
	}

	private RedeemMainAct openRedeem(MainActivity main) {
		InvestRoute.click(main.getWindow().getDecorView(), "赎回");
		InvestRoute.logInForPage(main);
		RedeemMainAct redeem = InvestRoute.page(main, RedeemMainAct.class);
		InvestRoute.assertShown(redeem, "10.5000克");
		return redeem;
	}

	@Test
	public void redeemingPaysTheBuyBackPriceIntoTheCard() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		RedeemMainAct redeem = openRedeem(main);
		InvestRoute.assertShown(redeem, "415.00元/克");
		InvestRoute.type(redeem, R.id.redeem_weight_edit, "2");
		InvestRoute.tap(redeem, R.id.deposit_detail_inquire_submit_button);

		RedeemComfirmAct confirm = InvestRoute.page(main, RedeemComfirmAct.class);
		InvestRoute.assertShown(confirm, "830.00元");
		InvestRoute.tap(confirm, R.id.deposit_detail_inquire_submit_button);

		RedeemSuccessAct success = InvestRoute.page(main, RedeemSuccessAct.class);
		InvestRoute.tap(success, R.id.redeem_success_position_button);
		InvestRoute.assertShown(InvestRoute.page(main, OpenPositionQueryMain.class), "8.5000克");
		assertEquals("53210.50", balance(SALARY_CARD));
	}

	/** the redemption's success page: its done button leaves it for the home page */
	@Test
	public void theRedeemSuccessPagesDoneButtonLeavesIt() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		RedeemMainAct redeem = openRedeem(main);
		InvestRoute.type(redeem, R.id.redeem_weight_edit, "1");
		InvestRoute.tap(redeem, R.id.deposit_detail_inquire_submit_button);
		InvestRoute.tap(InvestRoute.page(main, RedeemComfirmAct.class), R.id.deposit_detail_inquire_submit_button);
		RedeemSuccessAct success = InvestRoute.page(main, RedeemSuccessAct.class);
		InvestRoute.tap(success, R.id.sign_cancel_success_confirm_btn);
		assertTrue("the success page left", StartRun.await(() -> StartRun.topPage(main, "other_id") != success));
	}

	@Test
	public void moreThanTheHoldingIsRefused() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		RedeemMainAct redeem = openRedeem(main);
		InvestRoute.type(redeem, R.id.redeem_weight_edit, "11");
		InvestRoute.tap(redeem, R.id.deposit_detail_inquire_submit_button);
		InvestRoute.dialog("赎回重量不能大于可赎回重量");
	}

	@Test
	public void buyingBelowOneGramIsRefusedOnThePage() {
		MainActivity main = InvestRoute.open("投资理财", "易存金");
		BuyActualMainAct buy = openBuy(main);
		InvestRoute.type(buy, R.id.et_amount, "0.5");
		complete((EditText) buy.findViewById(R.id.et_amount));
		InvestRoute.dialog("您输入的交易重量不符合要求，请重新输入。");
	}
}
