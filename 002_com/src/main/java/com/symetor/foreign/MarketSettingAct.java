/*
 * Shows the market settings menu and sends each tapped row to a settings screen. onCreate inflates
 * the menu and hides the spot-silver row and its divider unless the config value
 * whitelist_agentmetal is 1. onClick picks the target by row id. For the two metal rows, a
 * whitelist flag and a JSON parameter can switch the target to MarketUpdateSettingAct with a type
 * extra: 1 for the gold row and 0 for the silver row. The spot-silver row always opens that screen
 * with type 2.
 */
package com.symetor.foreign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.symetor.account_commodity.market.AccCommodityAutoUpdateSettingAct;
import com.symetor.android.mif.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.foreign.details.ForeignMarketSettingActivity;
import com.symetor.foreign.twowaytrade.NobleMetalSetAndHelpMainAct;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.ConfigManager;

import org.json.JSONObject;

/**
 * 行情设置—界面
 *
 */
public class MarketSettingAct extends CcbBaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.kng_setting_main);
		initTitle();

		// 未开通代理贵金属白名单时隐藏对应入口
		if (1 != ConfigManager.getInstance().getIntValue("whitelist_agentmetal")) {

			// 隐藏现货白银
			findViewById(R.id.kng_layout_call_silver_refresh_set).setVisibility(View.GONE);

			// The divider is hidden together with the row so no stray separator is left behind.
			findViewById(R.id.market_setting_silver_divider).setVisibility(View.GONE);
		}

	}

	private void initTitle() {

		String title = RequestHelper.getString(R.string.kng_operator_title);
		super.useDefaultTitle(title, false, true);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		/** 跳转黄经所行情设置 */
		case R.id.kng_layout_gold_refresh_set:
			// Defaults to ForeignSettingActivity with whichWay set to metal; the block below may
			// replace the target class but leaves that extra in place.
			Intent goldIntent = new Intent();
			goldIntent.setClass(MarketSettingAct.this, ForeignSettingActivity.class);
			Bundle bund_metal = new Bundle();
			bund_metal.putSerializable("whichWay", "metal");
			goldIntent.putExtras(bund_metal);

			// All three checks must pass before parsing: the whitelist flag is 1, the
			// accountGoldPrice parameter exists, and its value is non-empty, so an empty value
			// never reaches the JSON parser.
			if (1 == ConfigManager.getInstance().getIntValue("whitelist_accountmetals")
					&& CommonParam.hasParam2("accountGoldPrice") && !TextUtils.isEmpty(CommonParam.getParamValue("accountGoldPrice"))) {

				String str = CommonParam.getParamValue("accountGoldPrice");
				try {
					JSONObject json = new JSONObject(str);
					// Only the exact string "1" switches screens; a missing OnOffFastPrice makes
					// optString return an empty string, which keeps the default target.
					if ("1".equals(json.optString("OnOffFastPrice"))) {
						goldIntent.setClass(MarketSettingAct.this, MarketUpdateSettingAct.class);
						goldIntent.putExtra("type", 1);
					}
				} catch (Exception e) {
					// A malformed JSON value is only logged, and the Intent still starts with
					// whatever target was set before the failure.
					Logger.error(e.toString());
				}

			}

			startActivity(goldIntent);

			break;

		/** 跳转黄经所行情设置, 带白银 */
		case R.id.kng_layout_silver_refresh_set:

			Intent silverIntent = new Intent();
			// Same rule as the gold row, but the fallback is NobleMetalSetAndHelpMainAct with no
			// extras, and the fast-price screen gets type 0.
			silverIntent.setClass(MarketSettingAct.this, NobleMetalSetAndHelpMainAct.class);

			if (1 == ConfigManager.getInstance().getIntValue("whitelist_accountmetals")
					&& CommonParam.hasParam2("accountGoldPrice") && !TextUtils.isEmpty(CommonParam.getParamValue("accountGoldPrice"))) {

				String str = CommonParam.getParamValue("accountGoldPrice");
				try {
					JSONObject json = new JSONObject(str);
					if ("1".equals(json.optString("OnOffFastPrice"))) {
						silverIntent.setClass(MarketSettingAct.this, MarketUpdateSettingAct.class);
						silverIntent.putExtra("type", 0);
					}
				} catch (Exception e) {
					Logger.error(e.toString());
				}
			}
			startActivity(silverIntent);

			break;

		/** 跳转现货白银行情设置 */
		case R.id.kng_layout_call_silver_refresh_set:
			// Opens the refresh settings directly with type 2, with no whitelist or JSON check;
			// the row can only be tapped when onCreate left it visible.
			Intent CallSilverintent = new Intent(this, MarketUpdateSettingAct.class);
			CallSilverintent.putExtra("type", 2);
			startActivity(CallSilverintent);

			break;

		/** 账户贵金属行情刷新时间 */
		case R.id.kng_layout_accGold_refreshTime:
			Intent accMarketSet_metal = new Intent(mContext, ForeignMarketSettingActivity.class);
			startActivity(accMarketSet_metal);
			break;

		/** 账户商品行情刷新时间 */
		case R.id.kng_layout_accCommodity_refreshTime:
			Intent accCommoditySet_metal = new Intent(mContext, AccCommodityAutoUpdateSettingAct.class);
			startActivity(accCommoditySet_metal);
			break;

		default:
			break;
		}

	}

}
