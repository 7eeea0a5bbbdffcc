/*
 * Trade-query menu screen. onCreate reads the seat records, a JSON array passed under
 * "ARRAY_3FA002". The two button handlers pass that same text on to the outbound-seat screen or
 * the flow-seat screen. The flow query opens only when hasRealtimeSeat finds at least one record
 * with Sts_TpCd "1"; otherwise a warning dialog with a single OK button is shown and nothing
 * opens.
 */
package com.symetor.trade.query;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;

import org.json.JSONArray;

public class QueryAct extends CcbBaseAct {
	//电子商贸系统开销户信息
	private String seatJson = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_query);
		super.useDefaultTitle("交易查询", false, true);
		// Kept as raw text so it can be handed unchanged to whichever query screen is opened.
		seatJson = BtwapUtils.getStringExtra(this, "ARRAY_3FA002");
	}
	/** 出让账户 */
	public void doQueryOut(View v) {
		Intent intent = new Intent(this, QueryOutSeatAct.class);
		intent.putExtra("ARRAY_3FA002", seatJson.toString());
		startActivity(intent);
	}

	/** 流水查询 */
	public void doQueryFlow(View v) {
		if (!hasRealtimeSeat()) {
			DialogUtil.showDialog(
					CcbApplication.jsonResults().currentActivity,
					false,
					null,
					mContext.getResources().getDrawable(R.drawable.warning),
					"流水查询功能仅支持查询实时清算席位流水信息，您名下尚无实时清算席位。",
					null,
					null,
					RequestHelper.getString2(R.string.ccb_ok),
					new DialogUtil.DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
			return;
		}
		Intent intent = new Intent(this, QueryFlowSeatAct.class);
		intent.putExtra("ARRAY_3FA002", seatJson.toString());
		startActivity(intent);
	}

	/** 是否有实时清算席位 */
	private boolean hasRealtimeSeat() {
		// Any exception while parsing or reading a record is logged and counts as no realtime
		// seat.
		try {
			JSONArray array = new JSONArray(seatJson);
			if (array == null || array.length() <= 0) {
				return false;
			}
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// The first record whose Sts_TpCd is "1" ends the scan with true, the same test
				// QueryFlowSeatAct uses to build its seat list.
				if ("1".equals(AppHelper.getJsonString(array.getJSONObject(i),
						"Sts_TpCd"))) {
					return true;
				}
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return false;
	}
}
