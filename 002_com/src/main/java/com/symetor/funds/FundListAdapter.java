/*
 * Binds a list of FundInfo to rows of the mp_funds_recommend_adapter layout for a ListView. Rows
 * are reused through a ViewHolder stored in the view tag. Each row gets a rounded background
 * chosen by its place in the list. The net value is formatted and coloured by the day's change
 * with a trend icon, and the month's change is shown as a percent.
 */
package com.symetor.funds;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;

import java.util.List;

/**
 * 基金列表适配器
 */
public class FundListAdapter extends BaseAdapter {
	/** 行情数据集合，FundInfo类型*/
	private List<FundInfo> funds = null;
	/**布局填充器*/
	private LayoutInflater inflater = null;
	private Context context = null;
	/**
	 * Reassigned on every getView call, so it only holds the drawable for the row bound last.
	 */
	private Drawable trendDrawable = null;

	public FundListAdapter(Context context, List<FundInfo> funds) {
		super();
		this.funds = funds;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return null == funds ? 0 : funds.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list, the position itself is returned as the item.
		return null == funds ? position : funds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the holder is
		// read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mp_funds_recommend_adapter, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.fund_name);
			holder.codeView = (TextView) convertView.findViewById(R.id.code);
			holder.netValueView = (TextView) convertView.findViewById(R.id.fund_current_value);
			holder.monthGrowthView = (TextView) convertView.findViewById(R.id.fund_month_growth);
			holder.trendIcon = (ImageView) convertView.findViewById(R.id.fund_trend_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int size = funds.size();
		// The backgrounds together draw one rounded group. For three rows, row 0 gets the top
		// shape, row 1 none and row 2 the bottom; a single row gets the all-round shape.
		if (size == 1) {// 全行
			convertView.setBackgroundResource(com.brinolin.main.R.drawable.shape_rect_round_all);
		} else if (position == 0) {// 头行
			convertView.setBackgroundResource(com.brinolin.main.R.drawable.shape_rect_round_top);
		} else if (position == size - 1) {// 尾行
			convertView.setBackgroundResource(com.brinolin.main.R.drawable.shape_rect_round_btm);
		} else {
			convertView.setBackgroundResource(com.brinolin.main.R.drawable.shape_rect_round_none);
		}
		FundInfo fund = funds.get(position);
		holder.nameView.setText(fund.getName());
		// netValue is parsed as a double; a non-empty value that is not numeric is shown as it is.
		if (TextUtils.isEmpty(fund.getNetValue())) {
			holder.netValueView.setText("");
		} else {
			try {
				// The value goes through Double and is formatted with the pattern #.0000.
				holder.netValueView.setText(AppHelper.formatMoneyWithPattern(Double.parseDouble(fund.getNetValue()) + "",
						"#.0000"));
			} catch (NumberFormatException e) {
				Logger.error("净值非数字");
				holder.netValueView.setText(fund.getNetValue());
			}
		}
		holder.codeView.setText(fund.getCode());
		// A positive day change is red with the up icon, a negative one green with the down icon,
		// and zero black with the transparent icon.
		if (fund.getDayIncrease() > 0) {
			holder.netValueView.setTextColor(context.getResources().getColor(R.color.red_text_color));
			trendDrawable = context.getResources().getDrawable(com.brinolin.main.R.drawable.noble_metal_up);
		} else if (fund.getDayIncrease() < 0) {
			holder.netValueView.setTextColor(context.getResources().getColor(R.color.green_text_color));
			trendDrawable = context.getResources().getDrawable(com.brinolin.main.R.drawable.noble_metal_down);
		} else {
			holder.netValueView.setTextColor(context.getResources().getColor(R.color.black_text_color));
			trendDrawable = context.getResources().getDrawable(com.brinolin.main.R.drawable.noble_metal_transparent);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		trendDrawable.setBounds(0, 0, trendDrawable.getMinimumWidth(), trendDrawable.getMinimumHeight());
		holder.netValueView.setCompoundDrawables(null, null, trendDrawable, null);
		String gqRate;
		try {
			// monthIncrease is a fraction: 0.0123 becomes 1.23, formatted with #.000, and shown
			// with a "%" suffix. If formatting throws, "0.0" is shown instead.
			gqRate = AppHelper.formatMoneyWithPattern((fund.getMonthIncrease() * 100) + "", "#.000");
		} catch (Exception e) {
			Logger.error("月增长率非数字");
			gqRate = "0.0";
		}
		holder.monthGrowthView.setText(gqRate + "%");
		return convertView;
	}

	/**
	 * Holds the row's views so a reused row skips the findViewById lookups.
	 */
	class ViewHolder {
		/** 名称*/
		public TextView nameView;
		/** 净值*/
		public TextView netValueView;
		/** 代码*/
		public TextView codeView;
		/** 月涨幅*/
		public TextView monthGrowthView;
		/** 涨跌标*/
		public ImageView trendIcon;
	}
}
