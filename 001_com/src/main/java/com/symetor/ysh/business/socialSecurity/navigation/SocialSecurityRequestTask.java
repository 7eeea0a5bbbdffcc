/*
 * A ResultTask created by a SocialSecurityNavigator. It carries an Android context, an
 * NY0001Model, a PaymentSession, a code and a message in final fields. The FieldListener goes to
 * the ResultTask superclass, and execute is the override that ResultTask calls to produce its
 * result or throw a FrameworkException.
 */
package com.symetor.ysh.business.socialSecurity.navigation;

import android.content.Context;

import com.edog.ELibrary;
import com.solvodor.business.life.PaymentSession;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.ResultTask;
import com.solvodor.framework.exception.FrameworkException;
import com.vellarex.accountpayment.pay.utils.NetBankResult;

class SocialSecurityRequestTask extends ResultTask {
	final SocialSecurityNavigator navigator;
	final Context context;
	final NetBankResult.NY0001Model model;
	final PaymentSession session;
	final String code;
	final String message;
	static {
		ELibrary.getLibrary().i1("MjY4NDM3ODgz");
	}

	SocialSecurityRequestTask(SocialSecurityNavigator that, FrameworkCallbacks.FieldListener listener, Context ctx,
							  NetBankResult.NY0001Model m, PaymentSession sesion, String c, String msg) {
		// Java requires the superclass call to come first; the listener is held by ResultTask, not
		// by this class.
		super(listener);
		this.navigator = that;
		this.context = ctx;
		this.model = m;
		this.session = sesion;
		this.code = c;
		this.message = msg;
	}

	@Override
	protected Object execute() throws FrameworkException {
		return null;
	}
}
