/*
 * Callback contract that hands back a branch detail, a framework exception and an Android context
 * in a single dispatch call.
 */
package com.symetor.mbs.nt_branchmap_v2.component.callback;

import android.content.Context;

import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.exception.FrameworkException;

public interface ActionCallback {

	public void dispatch(BranchDetail branchDetail, FrameworkException exception, Context context);
		
	
}
