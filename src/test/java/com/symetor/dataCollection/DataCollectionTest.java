package com.symetor.dataCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import com.symetor.biz.MainActivity;
import com.symetor.dataCollection.entity.db.DataBaseHelper;
import com.symetor.dataCollection.util.ConfigStore;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;
import com.symetor.mbs.main.StartRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Job 161, usage data collection: at start the app stores a startup record in its database and
 * sends it with its request for an application number (C10006 without one); it keeps the number
 * and the collector key the bank gives for it.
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
		assertTrue("the collector is given its number", StartRun.await(() -> store.get("appID") != null));
		String appId = store.get("appID");
		assertTrue(appId, appId.matches("APP\\d{8}"));
		assertEquals(Integer.toHexString(appId.hashCode()), store.get("acqKey"));
	}
}
