/*
 * Builds the query menu rows from parallel icon and title arrays and routes taps to the query
 * screens. Each row's title is stored as its tag, and the click listener compares that tag with
 * string resources to pick the activity. The hold-position and pending-order screens receive the
 * account number as "accNo".
 */
package com.symetor.foreign.twowaytrade.mixquery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.foreign.twowaytrade.mixquery.holdpositionquery.HoldPositionQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.pendingorderquery.PendingOrderQueryAct;
import com.symetor.foreign.twowaytrade.mixquery.transactionquery.TransactionQueryAct;
import com.brinolin.main.R;

/**
 * @Description: 综合查询列表listView的适配器
 */
public class QueryMenuAdapter extends BaseAdapter {

	private Context context = null;
	private int[] icons = null;
	private String[] titles = null;
	private String accNo = null;

	public QueryMenuAdapter(Context context, int[] icons, String[] titles, String accNo) {
		this.context = context;
		this.icons = icons;
		this.titles = titles;
		this.accNo = accNo;
	}

	@Override
	public int getCount() {
		// The row count comes from icons, so titles must be at least as long or getView throws
		// ArrayIndexOutOfBoundsException.
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so each row also gets a
		// fresh listener.
		View view = LayoutInflater.from(context).inflate(R.layout.twowaytrade_mixquery_query_menu_item, null);
		ImageView icon = (ImageView) view.findViewById(R.id.MenuItemIcon);
		icon.setImageResource(icons[position]);
		TextView title = (TextView) view.findViewById(R.id.MenuItemTitle);
		title.setText(titles[position]);
		view.setTag(titles[position]);
		view.setOnClickListener(new MenuItemClickListener());
		return view;
	}

	/**
	 * @Description:每个子项的点击监听器
	 */
	class MenuItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String title = (String) v.getTag();
			// Matching is by text. A title equal to none of labCurrent, labOrder or labSuccess
			// does nothing on tap, so the titles passed in must match these resources exactly.
			if (title.equals(context.getResources().getString(R.string.labCurrent))) {
				Intent i = new Intent(context, HoldPositionQueryAct.class);
				i.putExtra("accNo", accNo);
				context.startActivity(i);
			} else if (title.equals(context.getResources().getString(R.string.labOrder))) {
				Intent i = new Intent(context, PendingOrderQueryAct.class);
				i.putExtra("accNo", accNo);
				context.startActivity(i);
			} else if (title.equals(context.getResources().getString(R.string.labSuccess))) {
				// The transaction screen is started without the account number.
				Intent i = new Intent(context, TransactionQueryAct.class);
				context.startActivity(i);
			}
		}
	}
}
