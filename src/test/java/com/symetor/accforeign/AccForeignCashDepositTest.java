package com.symetor.accforeign;

import android.widget.ListView;

import com.brinolin.main.R;
import com.symetor.accforeign.cashdepositmanage.AccForeignCashDepositManageListActivity;
import com.symetor.biz.MainActivity;
import com.symetor.foreign.FxRoute;
import com.symetor.mbs.main.ShadowGroupActivityGroup;
import com.symetor.mbs.main.ShadowGroupChildActivity;
import com.symetor.mbs.main.ShadowSdkSandboxActivityAuthority;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

/**
 * Account FX margin accounts (job 51): the list of the customer's margin accounts with their
 * currencies and net values, from the account FX home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowSdkSandboxActivityAuthority.class, ShadowGroupChildActivity.class, ShadowGroupActivityGroup.class })
public class AccForeignCashDepositTest {

	@BeforeClass
	public static void servers() throws IOException {
		FxRoute.servers();
	}

	@Test
	public void marginAccountsAreListed() {
		MainActivity main = FxRoute.openLoggedIn("t_zhwh");
		AccForeignActivity home = FxRoute.page(main, AccForeignActivity.class);
		FxRoute.tap(home, R.id.layout_cash_deposit);
		AccForeignCashDepositManageListActivity list = FxRoute.page(main, AccForeignCashDepositManageListActivity.class);
		// the RMB margin account first, by its currency name and net value; the dollar one below
		FxRoute.assertContains(list, "人民币元");
		ListView rows = (ListView) list.findViewById(R.id.list_foreign_account);
		rows.setSelection(rows.getCount() - 1);
		FxRoute.assertContains(list, "美元");
	}
}
