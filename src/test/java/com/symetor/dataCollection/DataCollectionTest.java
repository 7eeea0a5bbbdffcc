package com.symetor.dataCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinolin.main.R;
import com.symetor.biz.MainActivity;
import com.symetor.dataCollection.entity.db.BaseSQLOpenHelper;
import com.symetor.dataCollection.entity.db.DataBaseHelper;
import com.symetor.dataCollection.util.ConfigStore;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;
import com.symetor.transfer.TransferRoute;
import com.symetor.transfer.dzh.TransferDzhMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Usage data collection: at start the app stores a startup record in its database and
 * sends it with its request for an application number (C10006 without one); it keeps the number
 * and the collector key the bank gives for it. Logged in on Wi-Fi (the bank's strategy
 * whitelist_datacollection letting every customer in), each page left is stored as a row and,
 * once three are kept, they are uploaded gzipped (C10006) and cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class DataCollectionTest {

	private static BankServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestBank.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void startupIsRecordedAndTheBanksNumberKept() {
		MainActivity main = StartRun.launch();
		DataBaseHelper db = DataBaseHelper.getInstance(main);
		assertTrue("the startup is recorded", DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "STU") > 0);
		ConfigStore store = ConfigStore.getInstance(main);
		// a loaded machine may ask twice; the key kept is the one of the number kept
		assertTrue("the collector is given its number and its key", StartRun.await(() -> store.get("appID") != null
				&& Integer.toHexString(store.get("appID").hashCode()).equals(store.get("acqKey"))));
		String appId = store.get("appID");
		assertTrue(appId, appId.matches("APP\\d{8}"));
	}

	@Test
	public void pageVisitsAreStoredThenUploaded() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		MainActivity main = TransferRoute.open("定期转活期");
		// back to the menu and in again: each page left is a row, the third sends them
		TransferRoute.tap(TransferRoute.page(main, TransferDzhMainActivity.class), R.id.ccb_title_left_btn);
		TransferRoute.click(main.getWindow().getDecorView(), "定期转活期");
		TransferRoute.page(main, TransferDzhMainActivity.class);

		assertTrue("the page rows reach the bank", StartRun.await(() -> server.data().collectedPages.size() >= 3));
		String[] row = server.data().collectedPages.get(0).split("\\|@\\|");
		assertEquals(TransferDzhMainActivity.class.getName(), row[7]);
		assertEquals("定转活", row[8]);
		SQLiteDatabase rows = new BaseSQLOpenHelper(main).getReadableDatabase();
		assertTrue("sent rows cleared", StartRun.await(() -> DatabaseUtils.queryNumEntries(rows, "SDB") == 0));
	}
}
