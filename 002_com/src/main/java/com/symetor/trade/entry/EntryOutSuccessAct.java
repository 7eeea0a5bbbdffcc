/*
 * Shows the title, message and formatted amount passed on by EntryOutVerificationAct after a
 * submit succeeds. From here the user can either return to the home screen or open the status
 * query for the same order JSON. doQuery relies on orderJson having been parsed in onCreate.
 */
package com.symetor.trade.entry;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.log.Logger;
import com.symetor.setting.RequestHelper;
import com.symetor.trade.query.QueryOutListAct;
import com.symetor.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出金业务提交成功
 */

public class EntryOutSuccessAct extends CcbBaseAct {

	/*********生命变量开始********/
	private JSONObject orderJson = null;
	/*********生命变量结束********/

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_out_breif);

		// All four values are read under the same keys that EntryOutVerificationAct puts in its
		// Intent.
		String title = BtwapUtils.getDrawableId(this, "title");
		String money = BtwapUtils.getDrawableId(this, "money");
		String content = BtwapUtils.getDrawableId(this, "content");
		String json = BtwapUtils.getDrawableId(this, "jsonObj");

		try {
			orderJson = new JSONObject(json);
		} catch (JSONException e) {
			Logger.error(e.toString());
		}

		// The title comes from the extras, so the heading shows whatever text the caller supplied.
		super.useDefaultTitle(title, false, true);
		((TextView) findViewById(R.id.tv_breif_info)).setText(content);
		((TextView) findViewById(R.id.tv_money)).setText(AppHelper.formatMoney(money) + "元");

		RequestHelper.getString2(getId());

	}



	/**
	 * 返回主菜单
	 */
	public void doBack(View view) {
		CcbApplication.jsonResults().returnToHome();
	}


	/**
	 * 出金状态查询
	 */
	public void doQuery(View view) {
		Intent intent = new Intent(this, QueryOutListAct.class);
		// The order JSON parsed in onCreate is passed on as a string under the same jsonObj key.
		intent.putExtra("jsonObj",orderJson.toString());
		this.startActivity(intent);
	}

	@Override
	public boolean handleBack(final String message, int requestCode, KeyEvent event) {
		RequestHelper.flushPendingTags();
		return false;
	}
}
