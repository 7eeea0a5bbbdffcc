/*
 * Entry screen of the swap flow, where the user picks a commodity sector from a three-name picker
 * and a swap mode from a radio group. Next then opens either the on-time or the auto swap screen,
 * passing the chosen sector code as the commodityType extra. The picker and radio listeners write
 * the sector code and the autoSwap flag into fields, which are read only when Next is clicked.
 * onCreate also passes this activity to registerCallback under the success screen's title string.
 */
package com.symetor.account_commodity.swap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.symetor.account_commodity.CommodityCodes;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

/**
 * 换货主界面
 *
 */
public class AccCommoditySwapMainActivity extends CcbBaseAct implements
		View.OnClickListener {

	private Context context;
	CcbApplication app;

	private TextView commodityTypeView;// 商品类型
	private RadioGroup swapTypeGroup;// 换货类型组
	private RadioButton onTimeRadio;// 即期换货
	private RadioButton autoRadio;// 自动换货

	private TransferSelector typePicker = null;// 商品类型下拉
	/**
	 * Display names in picker order; their positions line up with the CommodityCodes.sectorCodes
	 * indices chosen in onItemSelected.
	 */
	private List<String> commodityTypeNames;// 商品类型名称

	private String commodityType;// 商品类型编号
	/**
	 * False selects the on-time path, so Next opens the on-time screen until the auto radio is
	 * checked.
	 */
	private boolean autoSwap = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_swap_main_activity);

		CcbApplication.jsonResults().registerCallback(
				RequestHelper.getString2(R.string.ccb_message_h0010_huanhuo_jieshou_str)
				, this);

		initTitle();
		initViews();
		initListeners();
	}

	private void initTitle() {
		super.useDefaultTitle(
				RequestHelper.getString2(R.string.ccb_message_h001_jicunjin_huanhuo_str), 
				false, true);
	}

	private void initViews() {
		context = this;
		app = CcbApplication.jsonResults();

		commodityTypeView = (TextView) this.findViewById(R.id.commodity_type);
		commodityTypeView.setText(context.getString(R.string.account_gold_yuanyou_short));
		swapTypeGroup = (RadioGroup) this.findViewById(R.id.swap_type_group);
		onTimeRadio = (RadioButton) this.findViewById(R.id.swap_type_ontime);
		autoRadio = (RadioButton) this.findViewById(R.id.swap_type_auto);

		typePicker = new TransferSelector(false);
		commodityTypeNames = new ArrayList<String>();

		commodityTypeNames.add("账户原油");
		commodityTypeNames.add("账户铜");
		commodityTypeNames.add("账户大豆");
		typePicker.setData(commodityTypeNames, null);
		// Starts at the first sector code, the one the mapping below gives 账户原油, so Next works
		// before the picker is ever opened.
		commodityType = CommodityCodes.sectorCodes[0];

		TextAlignHelper.alignText(CcbApplication.jsonResults().settings, false);
	}

	private void initListeners() {
		swapTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == onTimeRadio.getId()) {// 即期换货
					autoSwap = false;
				} else if (checkedId == autoRadio.getId()) {// 自动换货
					autoSwap = true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commodity_type:// 商品类型
			typePicker.show(this, commodityTypeView);
			// The listener is attached after show on each click and maps the chosen name back to a
			// code by exact text match; for example, 账户铜 gives sectorCodes[1], and a name matching
			// none of the three leaves the previous code in place.
			typePicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
				@Override
				public void onItemSelected(String text, Object value) {
					commodityTypeView.setText(text);

					// 将商品类型的编号赋值
					if (commodityTypeView.getText().equals("账户原油")) {
						commodityType = CommodityCodes.sectorCodes[0];
					} else if (commodityTypeView.getText().equals("账户铜")) {
						commodityType = CommodityCodes.sectorCodes[1];
					} else if (commodityTypeView.getText().equals("账户大豆")) {
						commodityType = CommodityCodes.sectorCodes[2];
					}
				}
			});
			break;
		case R.id.btn_next:// 下一步
			// Both targets receive the same commodityType extra; only the destination class
			// depends on the radio choice.
			if (!autoSwap) {
				Intent anotherIntent = new Intent(context, AccCommodityOntimeSwapMainActivity.class);
				anotherIntent.putExtra("commodityType", commodityType);
				context.startActivity(anotherIntent);
			} else {
				Intent anotherIntent = new Intent(context, AccCommodityAutoSwapMainActivity.class);
				anotherIntent.putExtra("commodityType", commodityType);
				context.startActivity(anotherIntent);
			}
			break;
		default:
			break;
		}
	}
}
