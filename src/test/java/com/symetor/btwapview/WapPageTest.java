package com.symetor.btwapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.symetor.biz.MainActivity;
import com.symetor.biz.transfer.Lvl2MenuListActivity;
import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.BTCCalendarActivity;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCDataCellActivity;
import com.symetor.btwapview.ui.DomainActionHandler;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.ui.widget.CustomDialogActivityForAlertInput;
import com.symetor.btwapview.xml.XmlDomParser;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.menu.MenuAction;
import com.symetor.setting.SecurityRoute;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.bank.BankServer;
import standin.bank.TestBank;
import standin.bank.handlers.WapHandler;

/**
 * A server page opened from a menu item of type 2 (特色服务 > 理财收益试算), its form
 * posted, the reply page shown, a value date picked on the page's calendar, a field filled from a
 * list the bank sends (the credit-card application's 领卡网点), an amount below the minimum typed
 * again in the bank's alert; then the rules the renderer's forms
 * and history rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class WapPageTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** opens 特色服务 > 理财收益试算 and returns its input page */
	private static BTCBankActivity openCalc(MainActivity main) {
		WapRoute.click(main.getWindow().getDecorView(), "理财收益试算");
		return WapRoute.page(main, "请选择理财产品：");
	}

	@Test
	public void menuPageFormPostsAndShowsTheReplyPage() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = openCalc(main);
		WapRoute.type(page, "AMOUNT", "100000");
		WapRoute.click(page.getWindow().getDecorView(), "试算");

		// 100,000.00 x 3.20% x 90 / 365
		BTCBankActivity result = WapRoute.page(main, "预期收益：789.04元");
		WapRoute.page(main, "到期本息合计：100,789.04元");
		assertNotSame(page, result);
	}

	@Test
	public void valueDatePickedOnTheCalendarGivesTheMaturityDate() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = openCalc(main);
		WapRoute.type(page, "AMOUNT", "100000");
		WapRoute.click(page.getWindow().getDecorView(), "选择日期");
		BTCCalendarActivity calendar = SecurityRoute.awaitPage(main, BTCCalendarActivity.class);
		// the 15th of the month shown (the 16th when today is the 15th, shown as 今天)
		LocalDate day = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 15 ? 16 : 15);
		CardRoute.clickRow((AdapterView<?>) calendar.findViewById(R.id.gridview), String.valueOf(day.getDayOfMonth()));
		calendar.findViewById(com.symetor.common.R.id.ccb_title_right_btn).performClick();
		assertEquals(day.format(DateTimeFormatter.BASIC_ISO_DATE),
				((EditText) page.findViewById(Math.abs("START_DATE".hashCode()))).getText().toString());

		WapRoute.click(page.getWindow().getDecorView(), "试算");
		WapRoute.page(main, "起息日：" + day);
		WapRoute.page(main, "到期日：" + day.plusDays(90));
	}

	@Test
	public void branchPickedFromTheBanksListIsPosted() {
		MainActivity main = WapRoute.openPlate("特色服务");
		MenuAction.startMenuById(StartRun.topPage(main, "other_id"), "xinyongka_kaika");
		BTCBankActivity page = WapRoute.page(main, "领卡网点：");
		WapRoute.click(page.getWindow().getDecorView(), "选择网点");
		BTCDataCellActivity branches = SecurityRoute.awaitPage(main, BTCDataCellActivity.class);
		SecurityRoute.assertShown(branches, "北京市朝阳区建国路88号");
		SecurityRoute.click(branches.getWindow().getDecorView(), "北京朝阳支行");
		assertEquals("北京朝阳支行", ((EditText) page.findViewById(Math.abs("BRANCH".hashCode()))).getText().toString());

		WapRoute.type(page, "CUST_NAME", "王五");
		WapRoute.type(page, "ID_NO", "440101199203033456");
		WapRoute.type(page, "MOBILE", "13700137000");
		WapRoute.type(page, "INCOME", "150000");
		WapRoute.click(page.getWindow().getDecorView(), "提交申请");
		WapRoute.page(main, "领卡网点：北京朝阳支行");
	}

	@Test
	public void emptyAmountShowsTheFormsOwnMessage() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = openCalc(main);
		WapRoute.click(page.getWindow().getDecorView(), "试算");
		WapRoute.dialog("输入内容不能为空，请重新输入。");
	}

	@Test
	public void amountBelowTheMinimumIsAskedAgainInTheAlert() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = openCalc(main);
		WapRoute.type(page, "AMOUNT", "2000");
		WapRoute.click(page.getWindow().getDecorView(), "试算");
		CustomDialogActivityForAlertInput alert = SecurityRoute.awaitPage(main, CustomDialogActivityForAlertInput.class);
		SecurityRoute.assertShown(alert, "乾元稳健理财起购金额为50,000.00元");
		// typed into the field it taps (the amount is taken when the field loses the focus)
		alert.findViewById(Math.abs("NEW_AMOUNT".hashCode())).requestFocus();
		WapRoute.type(alert, "NEW_AMOUNT", "60000");
		WapRoute.click(alert.getWindow().getDecorView(), "试算");

		// 60,000.00 x 3.20% x 90 / 365
		WapRoute.page(main, "预期收益：473.42元");
		assertTrue(alert.isFinishing());
	}

	@Test
	public void pickedOptionIsPostedAndBackReturnsToTheForm() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = openCalc(main);
		WapRoute.pick(page, "乾元稳健理财（年化3.20%）", "乾元进取型（年化4.60%）");
		WapRoute.type(page, "AMOUNT", "200000");
		WapRoute.click(page.getWindow().getDecorView(), "试算");
		// 200,000.00 x 4.60% x 365 / 365
		BTCBankActivity result = WapRoute.page(main, "预期收益：9,200.00元");

		WapRoute.back(result);
		BTCBankActivity again = WapRoute.page(main, "乾元进取型（年化4.60%）");
		assertTrue("the form page itself comes back", again == page);
		assertEquals("200000", ((EditText) page.findViewById(Math.abs("AMOUNT".hashCode()))).getText().toString());
	}

	@Test
	public void cellListWithACellWithoutALinkOpensTheOtherCellsLink() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = openCalc(main);
		HashMap<String, String> onclick = new HashMap<String, String>();
		onclick.put("type", "onclick");
		HashMap<String, String> href = new HashMap<String, String>();
		href.put("href", WapHandler.CALC_PAGE);
		ElementNode info = new ElementNode("cell", onclick, null,
				Arrays.asList(new ElementNode("textNode", null, "试算结果仅供参考", null)));
		ElementNode link = new ElementNode("cell", onclick, null,
				Arrays.asList(new ElementNode("textNode", null, "重新试算", null), new ElementNode("go", href, null, null)));
		// drawn on the page as its rows are
		BTCElementFactory.create(page, new ElementNode("tableview", new HashMap<String, String>(), null, Arrays.asList(info, link)),
				((CcbApplication) page.getApplicationContext()).getWapViewController())
				.draw("card", FormDataResolver.ACTION_NAVIGATE, page.findViewById(R.id.cardcontainer), 0, null);
		WapRoute.click(page.getWindow().getDecorView(), "重新试算");
		assertTrue("the linked page opens", StartRun.await(() -> StartRun.topPage(main, "other_id") != page));
		WapRoute.page(main, "请选择理财产品：");
	}

	@Test
	public void linkWithAnEmptyQueryValueIsPosted() {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = openCalc(main);
		WapRoute.type(page, "AMOUNT", "100000");
		// a link of the page whose query string ends in a parameter without a value
		BTCRequest link = new BTCRequest();
		link.setUrl("/cmccb/servlet/ccbNewClient?TXCODE=SLCJS1&PROD_CODE=LC0001&AMOUNT=$(AMOUNT)&START_DATE=");
		link.setMethod("post");
		new DomainActionHandler(page, ((CcbApplication) page.getApplicationContext()).getWapViewController())
				.handleAction(link, FormDataResolver.MODE_CARD);
		WapRoute.page(main, "预期收益：789.04元");
	}

	@Test
	public void pageWithALocalNameOpensFromThePageCacheTheNextTime() throws IOException {
		MainActivity main = WapRoute.openPlate("特色服务");
		BTCBankActivity page = openCalc(main);
		WapRoute.back(page);
		assertTrue("back on the menu", StartRun.await(() -> StartRun.topPage(main, "other_id") instanceof Lvl2MenuListActivity));

		// the bank's server is away: the page comes from the app's page cache
		server.stop();
		try {
			BTCBankActivity again = openCalc(main);
			assertNotSame(page, again);
		} finally {
			server = TestBank.start();
		}
	}

	/** A search block whose cells are links shows the links on the page above its search field. */
	@Test
	public void searchBlockOfLinksIsDrawnOnThePage() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ElementNode block = new XmlDomParser().parseXml("<searchtableview des=\"搜索网点\"><searchcell type=\"link\">"
				+ "<link href=\"http://www.example.com/branches\" title=\"附近网点\" text=\"打开网点地图？\"/></searchcell></searchtableview>").get(0);
		LinearLayout page = new LinearLayout(host);
		host.setContentView(page);
		BTCElementFactory.create(host, block, new WapViewController(host)).draw("card", 0, page, 0, null);
		assertTrue(StartRun.visibleTexts(page).contains("附近网点"));
		assertEquals(2, page.getChildCount());
	}

	/** A form post that the server answers with an error is sent once: sent again, it could be carried out twice. */
	@Test
	public void postAnsweredWithAServerErrorIsSentOnce() throws Exception {
		AtomicInteger posts = new AtomicInteger();
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			posts.incrementAndGet();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("PROD_CODE", "LC0001");
			params.put("AMOUNT", "100000");
			Map<String, Object> result = new HttpRequester(RuntimeEnvironment.getApplication()).requestForString(new BTCRequest("post",
					"http://127.0.0.1:" + failing.getAddress().getPort() + "/cmccb/servlet/ccbNewClient", params, null, null));
			assertEquals("500", result.get("RESULT_CODE"));
			assertEquals(1, posts.get());
		} finally {
			failing.stop(0);
		}
	}
}
