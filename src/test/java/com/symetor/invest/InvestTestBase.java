package com.symetor.invest;

import com.symetor.base.CcbApplication;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

import standin.bank.BankServer;
import standin.bank.TestBank;

/**
 * Base of the investment area's tests: a fresh stand-in bank server per test and a logged-out
 * app (the login state and the calendars' range are kept in static fields that outlive one test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public abstract class InvestTestBase {

	protected BankServer server;

	@Rule
	public TestName testName = new TestName();

	@Before
	public void startServer() throws IOException {
		System.out.println("=== " + getClass().getSimpleName() + "." + testName.getMethodName());
		CcbApplication.jsonResults().clearSession();
		// the single-day calendars keep their selectable range in static fields
		com.symetor.common.ui.calendar.DateGridAdapter.rangeStartDate = null;
		com.symetor.common.ui.calendar.DateGridAdapter.rangeEndDate = null;
		com.symetor.common.ui.calendar.DateGridAdapter.rangeFlag = true;
		server = TestBank.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** the balance of one of the seeded accounts */
	protected String balance(String accNo) {
		return server.data().findAnyAccount(accNo).balance().toPlainString();
	}

	/** 张三's salary card, which his investments are paid from */
	protected static final String SALARY_CARD = "6217000010001234567";
}
