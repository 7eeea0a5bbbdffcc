/*
 * Shows payment agreement entries in a recycled list. Each entry is a string split into two text
 * fields, and each row gets a top, middle or bottom background selector according to its position.
 */
package com.vellarex.mobilepayment.ysh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.mobilepayment.ysh.util.AppLogger;

/**
 * 类说明:支付协议列表适配器
 *
 */
public class PaymentAgreementAdapter extends BaseAdapter {

	// 上下文
	private Context context;

	// 支付协议
	private String[] items;

	private LayoutInflater inflater;

	public PaymentAgreementAdapter(Context context, String[] items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// A null array leaves items unset. getCount and getItem read the field directly, so
		// callers must pass a non-null array.
		if (null != items) {
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ShopViewHolder holder;
		if (view == null) {
			view = inflater.inflate(
					R.layout.ysh_life_service_paygourp_choose_popwindow_item,
					null);
			holder = new ShopViewHolder(this);
			// 绑定容器和view
			holder.setOwner((TextView) view.findViewById(R.id.owner));
			holder.setName((TextView) view.findViewById(R.id.name));
			holder.setIcon((ImageView) view.findViewById(R.id.icon));

			view.setTag(holder);
		} else {
			holder = (ShopViewHolder) view.getTag();
		}

		// 条目格式为 "前半部分/后半部分"
		String[] products = ((String) getItem(position)).split("/");

		// Each entry must contain a '/'. An entry "A/B" shows A in the owner field and B in the
		// name field. With no '/', the split yields one element and reading products[1] throws.
		holder.getOwner().setText(products[0] + "");
		holder.getName().setText(products[1] + "");

		// The center selector is set first and may be overwritten. The bottom check runs last, so
		// a single-item list ends with the bottom selector. With 3 items, row 0 gets top, row 1
		// center and row 2 bottom.
		view.setBackgroundResource(R.drawable.ysh_item_center_bg_selelctor);
		if (position == 0) {
			view.setBackgroundResource(R.drawable.ysh_item_top_bg_selelctor);
			AppLogger.info("PaymentAgreementAdapter", "current position: " + position);
		}
		if (position == items.length - 1) {
			view.setBackgroundResource(R.drawable.ysh_item_bottom_bg_selelctor);
			AppLogger.info("PaymentAgreementAdapter", "current position: " + position);
		}
		return view;
	}

}
