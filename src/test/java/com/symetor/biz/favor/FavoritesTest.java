package com.symetor.biz.favor;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.creditcar.CardRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.setting.SecurityRoute;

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
 * Favourites: the home page's bottom panel opens 我的最爱; the bank's campaign menus
 * (NP0018, ACT_MENU) are added to the favourites shown; its 添加 adds a bank menu or a life-payment
 * item of the customer's city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class FavoritesTest {

	private BankServer server;

	@Before
	public void startServer() throws IOException {
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void favouritesShowTheBanksCampaignMenu() {
		MainActivity main = StartRun.launch();
		StartRun.home(main).findViewById(R.id.panel).performClick();
		FavorMainActivity page = SecurityRoute.awaitPage(main, FavorMainActivity.class);
		SecurityRoute.assertShown(page, "摇一摇抽奖");
	}

	/** a campaign favourite deleted in edit mode stays deleted when the page shows again */
	@Test
	public void aDeletedCampaignFavouriteStaysDeleted() {
		MainActivity main = StartRun.launch();
		StartRun.home(main).findViewById(R.id.panel).performClick();
		FavorMainActivity page = SecurityRoute.awaitPage(main, FavorMainActivity.class);
		SecurityRoute.assertShown(page, "摇一摇抽奖");
		android.view.View cell = StartRun.findText(page.getWindow().getDecorView(), "摇一摇抽奖");
		while (cell.findViewById(R.id.delete_icon) == null) {
			cell = (android.view.View) cell.getParent();
		}
		cell.performLongClick();
		cell.findViewById(R.id.delete_icon).performClick();
		// the cell shrinks away before it is removed
		org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
		page.findViewById(R.id.favorhead_text_btn2).performClick();
		page.findViewById(R.id.addBtn_layout).performClick();
		SecurityRoute.awaitPage(main, FavorAddMainAct.class).findViewById(R.id.favorhead_text_btn1).performClick();
		SecurityRoute.awaitPage(main, FavorMainActivity.class);
		org.junit.Assert.assertNull(StartRun.findText(page.getWindow().getDecorView(), "摇一摇抽奖"));
	}

	/** 添加 > 银行服务 > 转账汇款: the menu picked (手机号转账) joins the favourites */
	@Test
	public void addABankMenu() {
		MainActivity main = StartRun.launch();
		FavorAddMainAct add = openAdd(main);
		CardRoute.clickRow(add, R.id.myfavor_item_lv, "转账汇款");
		FavorAddLvl2Mbank menus = SecurityRoute.awaitPage(main, FavorAddLvl2Mbank.class);
		CardRoute.clickRow(menus, R.id.lvl2_customer_list, "手机号转账");
		menus.findViewById(R.id.customer_name).performClick();
		FavorMainActivity favourites = SecurityRoute.awaitPage(main, FavorMainActivity.class);
		SecurityRoute.assertShown(favourites, "手机号转账");
	}

	/** 添加 > 乐悦服务 > 生活缴费: the city's payment items (those of 北京市); the item picked (电费) joins the favourites */
	@Test
	public void addALifePaymentItem() {
		MainActivity main = StartRun.launch();
		FavorAddMainAct add = openAdd(main);
		add.findViewById(R.id.MyFavor_tab2).performClick();
		SecurityRoute.assertShown(add, "北京市");
		CardRoute.clickRow(add, R.id.myfavor_item_lv, "生活缴费");
		FavorAddLvl2Yue items = SecurityRoute.awaitPage(main, FavorAddLvl2Yue.class);
		CardRoute.clickRow(items, R.id.lvl2_customer_list, "电费");
		items.findViewById(R.id.customer_name).performClick();
		FavorMainActivity favourites = SecurityRoute.awaitPage(main, FavorMainActivity.class);
		SecurityRoute.assertShown(favourites, "电费");
	}

	private static FavorAddMainAct openAdd(MainActivity main) {
		StartRun.home(main).findViewById(R.id.panel).performClick();
		SecurityRoute.awaitPage(main, FavorMainActivity.class).findViewById(R.id.addBtn_layout).performClick();
		return SecurityRoute.awaitPage(main, FavorAddMainAct.class);
	}
}
