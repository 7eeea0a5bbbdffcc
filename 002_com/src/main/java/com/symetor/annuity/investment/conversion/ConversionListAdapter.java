/*
 * Feeds a read-only preview list of conversion or program items to a ListView. getView reuses row
 * views through a holder kept in the view's tag. It shows each item's name and its target ratio
 * formatted to two decimals with "%". The top separator appears only on the first row. The bottom
 * separator and a list-wide total, summed by AnnuitySmsHelper.sumInvestmentAmounts, appear only on
 * the last row.
 */
package com.symetor.annuity.investment.conversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.annuity.model.InvestmentConversionModel;
import com.symetor.annuity.model.InvestmentProgramModel;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.utils.AppHelper;

import java.util.List;

/**
 * 【投资组合转换】和【方案转换】预览页面的数据和ListView的中间者
 */
public class ConversionListAdapter extends BaseAdapter {
	/** 数据集 */
	private List<?> list = null;
	/** 上下文 */
	private Context context = null;

	/**
	 * 构造方法
	 * @param dataset 数据集
	 * @param c 上下文
	 */
	public ConversionListAdapter(List<?> dataset, Context c) {
		// The list is held by reference, so the adapter reads the caller's current elements each
		// time it binds a row.
		list = dataset;
		context = c;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConversionRowHolder rowHolder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder is
		// read back from the tag.
		if (convertView == null){
			// 构造ConverstionRowHolder持有器保存item组件引用
			rowHolder = new ConversionRowHolder();
			// 加载设置项UI
			convertView = LayoutInflater.from(context).inflate(R.layout.annuity_list_item_conversion, null);
			
			rowHolder.rootView = convertView.findViewById(R.id.annuity_conversion_list_item_container_root);
			rowHolder.nameText = (TextView)convertView.findViewById(R.id.annuity_conversion_list_item_text_name);
			rowHolder.targetText = (TextView)convertView.findViewById(R.id.annuity_conversion_list_item_text_target_ratio);
			rowHolder.valueText = (TextView)convertView.findViewById(R.id.annuity_conversion_list_item_text_value);
			rowHolder.amountText = (TextView)convertView.findViewById(R.id.annuity_conversion_list_item_text_ratio_dest);
			rowHolder.separatorTop = convertView.findViewById(R.id.annuity_conversion_list_item_separator_top);
			rowHolder.separatorBottom = convertView.findViewById(R.id.annuity_conversion_list_item_separator_bottom);
			rowHolder.percentText = (TextView)convertView.findViewById(R.id.annuity_conversion_list_item_text_total);

			// The tag is what lets later calls for recycled views skip the findViewById lookups.
			convertView.setTag(rowHolder);
		} else {
			rowHolder = (ConversionRowHolder) convertView.getTag();
		}
		
		// 是否是第一项
		rowHolder.setSeparatorTopVisibility(position == 0 ? View.VISIBLE : View.GONE);
		// 是否是最后一项
		rowHolder.setSeparatorBottomVisibility(position == list.size()-1 ? View.VISIBLE : View.GONE);
		
		// The total covers the whole list, not just this row, and is set only when binding the
		// last position.
		if (position == list.size()-1) {
			// 最后一项
			rowHolder.percentText.setText(AppHelper.formatTwoDecimals(String.valueOf(AnnuitySmsHelper.sumInvestmentAmounts(list))) + "%");
		}
		
		// 选中的数据项
		Object obj = list.get(position);
		// 处理不同类型的数据
		if (obj instanceof InvestmentConversionModel) {
			// 组合转换
			InvestmentConversionModel data = (InvestmentConversionModel) obj;
			rowHolder.nameText.setText("组合名称");
			rowHolder.targetText.setText("指定目标比例");
			rowHolder.valueText.setText(data.getName());
			// A null or empty target is shown as "0.00" before formatting, so untouched rows read
			// as zero percent.
			rowHolder.amountText.setText(AppHelper.formatTwoDecimals(AppHelper.isNullOrEmpty(data.getTargetRatio())?"0.00":data.getTargetRatio())+"%");
		} else if (obj instanceof InvestmentProgramModel) {
			// 方案转换
			InvestmentProgramModel data = (InvestmentProgramModel) obj;
			rowHolder.nameText.setText("组合名称");
			rowHolder.targetText.setText("目标投资方案");
			rowHolder.valueText.setText(data.getName());
			// Program rows differ from conversion rows only in the target label text.
			rowHolder.amountText.setText(AppHelper.formatTwoDecimals(AppHelper.isNullOrEmpty(data.getTargetRatio())?"0.00":data.getTargetRatio()) + "%");
		} else {
			// Any element type other than the two model classes stops the bind with an exception.
			throw new RuntimeException("No handle for this type ");
		}
		
		return convertView;
	}
	

	/**
	 * Caches one row's child views so that recycled rows skip the lookups.
	 */
	private static class ConversionRowHolder {
		/** 根视图，默认为null */
		private View rootView = null;
		/** 顶部分割线 */
		private View separatorTop;
		/** 底部分割线 */
		private View separatorBottom;
		/** 合约名称文本框 */
		private TextView nameText;
		/** 目标比例文本框 */
		private TextView targetText;
		/** 目标比例值 */
		private TextView valueText;
		/** 比例值 */
		private TextView amountText;
		/** 总计值 */
		private TextView percentText;

		/**
		 * 设定分隔线的可见性
		 * @param visibility 是否可见，View.VISIBLE表示可见，View.GONE表示不可见
		 */
		private void setSeparatorTopVisibility(int visibility) {
			// Called on every bind, because a recycled row may have been the first row earlier.
			separatorTop.setVisibility(visibility);
		}
		
		/**
		 * 设置分隔线的可见性
		 * @param visibility 是否可见，View.VISIBLE表示可见，View.GONE表示不可见
		 */
		private void setSeparatorBottomVisibility(int visibility) {
			// Reset on every bind for the same reason, since the last row changes as rows are
			// recycled.
			separatorBottom.setVisibility(visibility);
		}
	}
}
