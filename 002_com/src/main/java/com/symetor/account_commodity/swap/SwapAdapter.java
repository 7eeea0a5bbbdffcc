/*
 * Lists auto-swap settings, one row for each SwapItem in the first SwapGroup. Each row shows the
 * product name, status text, a swap type label, the out and in variety names, and a
 * slash-formatted date. Rows reuse views through a SwapViewHolder kept as the view tag, and every
 * bind re-attaches two button listeners that capture that row's fields. The action button opens
 * AccCommodityAutoSwapSetActivity with all nine fields of the item. The cancel button opens
 * AccCommodityAutoSwapCancelConfirmActivity with the product code and name, type, state and date.
 */
package com.symetor.account_commodity.swap;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.List;
import com.brinolin.main.R;

/**
 * 自动换货适配器，把换货清单里的信息展示到列表里去
 */
public class SwapAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Only index 0 is ever read, so the list must hold at least one group whose item list is not
	 * null.
	 */
	private List<SwapGroup> groups;

	public SwapAdapter(Context context, List<SwapGroup> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		// The row count is the first group's item count; items in any later group are not shown.
		return groups.get(0).getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(0).getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SwapViewHolder holder = null;

		if (convertView == null) {
			holder = new SwapViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.swap_item_layout, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.product_name);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.swap_status);
			holder.typeView = (TextView) convertView
					.findViewById(R.id.swap_type);
			holder.outVarietyView = (TextView) convertView
					.findViewById(R.id.swap_out_variety);
			holder.inVarietyView = (TextView) convertView
					.findViewById(R.id.swap_in_variety);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.btn_action);
			holder.cancelButton = (Button) convertView
					.findViewById(R.id.btn_cancel);
			holder.detailLayout = (LinearLayout) convertView
					.findViewById(R.id.swap_detail_layout);

			TextAlignHelper.alignText(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SwapViewHolder) convertView.getTag();
		}

		SwapItem item = groups.get(0).getItems().get(position);

		// Copied into final locals so the anonymous listeners below can capture this row's values.
		final String productCode = item.getProductCode();
		final String productName = item.getProductName();
		final String outVarietyCode = item.getOutVarietyCode();
		final String outVarietyName = item.getOutVarietyName();
		final String inVarietyCode = item.getInVarietyCode();
		final String inVarietyName = item.getInVarietyName();
		final String swapType = item.getSwapType();
		final String swapState = item.getSwapState();
		final String swapDate = item.getSwapDate();

		holder.nameView.setText(productName);

		// 状态为"0"时显示取消按钮和详情，为"1"时隐藏
		if (swapState.equals("0")) {
			holder.cancelButton.setVisibility(View.VISIBLE);
			holder.detailLayout.setVisibility(View.VISIBLE);
		} else if (swapState.equals("1")) {
			holder.cancelButton.setVisibility(View.GONE);
			holder.detailLayout.setVisibility(View.GONE);
		}

		// 根据换货状态设定状态和按钮文字
		if (swapState.equals("0")) {
			holder.statusView.setText(this.context.getString(R.string.info_yes));
			holder.actionButton.setText(this.context.getString(R.string.commodity_type_modify));
		} else if (swapState.equals("1")) {
			holder.statusView.setText(this.context.getString(R.string.info_no));
			holder.actionButton.setText(this.context.getString(R.string.commodity_restart));
		}

		Logger.error("CJ:swap_type---->" + swapType);
		// Type 00 maps to account_gold_yuanyou, 01 to account_yuanyou_gold, and an empty type to
		// account_guoji_swap.
		if (swapType.equals("00")) {
			holder.typeView.setText(this.context.getString(R.string.account_gold_yuanyou));
		} else if (swapType.equals("01")) {
			holder.typeView.setText(this.context.getString(R.string.account_yuanyou_gold));
		} else if (swapType.equals("")) {
			holder.typeView.setText(this.context.getString(R.string.account_guoji_swap));
		}
		holder.outVarietyView.setText(outVarietyName);
		holder.inVarietyView.setText(inVarietyName);

		// Only the display goes through AppHelper.formatDateSlashes; the listeners forward the raw
		// swapDate.
		holder.dateView.setText(AppHelper.formatDateSlashes(swapDate));

		// 操作按钮被点击
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AccCommodityAutoSwapSetActivity.class);
				intent.putExtra("product_code", productCode);
				intent.putExtra("product_name", productName);
				intent.putExtra("swap_out_variety_code", outVarietyCode);
				intent.putExtra("swap_out_variety_name", outVarietyName);
				intent.putExtra("swap_in_variety_code", inVarietyCode);
				intent.putExtra("swap_in_variety_name", inVarietyName);
				intent.putExtra("swap_type", swapType);
				intent.putExtra("swap_state", swapState);
				intent.putExtra("swap_date", swapDate);
				context.startActivity(intent);
			}
		});

		// 取消按钮被点击
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AccCommodityAutoSwapCancelConfirmActivity.class);
				intent.putExtra("product_code", productCode);
				intent.putExtra("product_name", productName);
				intent.putExtra("swap_type", swapType);
				intent.putExtra("swap_state", swapState);
				intent.putExtra("swap_date", swapDate);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	// 缓存控件
	static class SwapViewHolder {
		TextView nameView;
		TextView statusView;
		TextView typeView;
		TextView outVarietyView;
		TextView inVarietyView;
		TextView dateView;
		Button actionButton;
		Button cancelButton;
		LinearLayout detailLayout;
	}
}
