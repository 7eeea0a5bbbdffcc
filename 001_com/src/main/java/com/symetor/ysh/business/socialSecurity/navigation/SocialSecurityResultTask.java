/*
 * A ResponseCallback with a Void result type. It keeps the SocialSecurityNavigator that created
 * it, an NY0001Model and a context in final fields for its onSuccess override.
 */
package com.symetor.ysh.business.socialSecurity.navigation;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.framework.FrameworkCallbacks;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class SocialSecurityResultTask extends FrameworkCallbacks.ResponseCallback<Void> {
	final SocialSecurityNavigator navigator;
	final NetBankResult.NY0001Model model;
	final Context context;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODgy");
	}

	SocialSecurityResultTask(SocialSecurityNavigator that, NetBankResult.NY0001Model m, Context ctx) {
		navigator = that;
		model = m;
		context = ctx;
	}

	@Override
	protected void onSuccess(Void result) {
	}
}
