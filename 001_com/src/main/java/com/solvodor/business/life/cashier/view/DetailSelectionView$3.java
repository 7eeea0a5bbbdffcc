/*
 * Framework callback for a paged PaymentDetail query, tied to the owning DetailSelectionView;
 * onSuccess receives a PagedResult and onError2 an NfwException.
 */
package com.solvodor.business.life.cashier.view;

import com.edog.ELibrary;
import com.solvodor.business.life.cashier.model.PaymentDetail;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.PagedResult;
import com.solvodor.framework.exception.NfwException;

class DetailSelectionView$3 extends FrameworkCallbacks.Callback<PagedResult<PaymentDetail>>
{
	final DetailSelectionView val$owner;

	static{ELibrary.getLibrary().i1("MjY4NDM4Mzkz");}

	DetailSelectionView$3(DetailSelectionView owner)
	{
		super();
		val$owner = owner;
	}

	@Override
	protected void onSuccess(final PagedResult<PaymentDetail> data)
	{
	}

	protected void onError2(final NfwException customerException)
	{
	}
}
