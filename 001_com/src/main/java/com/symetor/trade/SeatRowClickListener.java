/*
 * Click handler for rows of a MerchantAccountAdapter: it starts an activity in the adapter's
 * context, chooses it by the clicked view's id and passes the view's tag as a string extra.
 */
package com.symetor.trade;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.symetor.trade.seat.BalanceAct;
import com.symetor.trade.seat.QuerySeatListAct;

class SeatRowClickListener implements View.OnClickListener {
	final MerchantAccountAdapter outer;

	static {
		ELibrary.getLibrary().i1("MjY4NDM3Njcz");
	}

	SeatRowClickListener(MerchantAccountAdapter enclosing) {
		outer = enclosing;
	}

	@Override
	public void onClick(View v) {
		// 席位行：余额区打开余额查询，明细区打开席位流水
		Context context = MerchantAccountAdapter.contextOf(outer);
		// Only the layoutDetail id opens QuerySeatListAct; any other id opens BalanceAct.
		Intent intent = new Intent(context, v.getId() == R.id.layoutDetail ? QuerySeatListAct.class : BalanceAct.class);
		// toString is called on the tag, so every clickable view needs a non-null tag; the extra
		// key is jsonObj.
		intent.putExtra("jsonObj", v.getTag().toString());
		context.startActivity(intent);
	}
}
