/*
 * Declares callbacks for showing a branch detail, binding a view, and handling a detail click.
 */
package com.symetor.mbs.nt_branchmap_v2.business;

import android.view.View;

import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;

public interface BranchItemListener {
	
	void showDetail(BranchDetail item);

	void bindView(View context);
	
	void onClick(BranchDetail item);
	
}
