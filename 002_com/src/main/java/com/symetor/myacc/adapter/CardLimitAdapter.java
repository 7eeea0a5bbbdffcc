/*
 * Binds a list of per-currency card records to rows showing balance and limits, all under one
 * account number and branch code given to the constructor. It uses the same holder pattern as the
 * account adapter: a row is inflated once, its views are cached in the tag, and it is refilled on
 * reuse. Tapping a row opens CardQueryMonthActivity with that row's currency description.
 */
package com.symetor.myacc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.myacc.card.CardQueryMonthActivity;
import com.symetor.utils.AppHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardLimitAdapter extends BaseAdapter{
	/** 上下文 */
	private Context context;
	/** 要显示的数据 */
	private List<JSONObject> items;
	/** 账号 */
	private String accNo;
	/** 开户银行 */
	private String accBranchCode;
	/**
	 * 构造方法
	 */
	public CardLimitAdapter(Context context, List<JSONObject> items,String accNo,String accBranchCode) {
		super();
		this.context = context;
		this.items = items;
		// The account number and branch code are shared by every row, unlike the per-row values
		// read from items.
		this.accNo=accNo;
		this.accBranchCode=accBranchCode;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CardLimitViewHolder viewHolder;
		//判断convertView是否为空，若为空，创建view并绑定相应的viewHolder，反之，重用已有的View
		if (convertView == null) {
			viewHolder = new CardLimitViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.card_balance_cell, null);
			bindViews(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CardLimitViewHolder) convertView.getTag();
		}
		try {
			// Only the sub-account balance goes through formatMoney. The credit, cash and
			// available limits are shown as the raw strings.
			viewHolder.balanceText.setText(AppHelper.formatMoney(items.get(position).getString("subAccBalance")));
			viewHolder.curDescText.setText(items.get(position).getString("curDesc"));
			viewHolder.crLimitText.setText(items.get(position).getString("crLimit"));
			viewHolder.cashLimitText.setText(items.get(position).getString("cashLimit"));
			viewHolder.avalLimitText.setText(items.get(position).getString("avalLimit"));
			// The same account number is written into every row.
			viewHolder.accNoText.setText(accNo);
			 // Below 13 formatted characters, for example 12, the balance uses scaled size 27.
			 // Otherwise it uses 22.
			 if (viewHolder.balanceText.getText().toString().length() < 13) {
				 	viewHolder.balanceText.setTextSize(DisplayUtils.getScaledSize(context, 27));
			    } else {
			        viewHolder.balanceText.setTextSize(DisplayUtils.getScaledSize(context, 22));
			    }
			 // The last row hides its divider but keeps its space.
			 if (position < items.size() - 1) {
		            viewHolder.dividerView.setVisibility(View.VISIBLE);
		        }
		        else {
		            viewHolder.dividerView.setVisibility(View.INVISIBLE);
		        }
		} catch (JSONException e) {
			Logger.error(e.toString());
		}
		// 设置行布局点击事件
		viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The final position is captured so the click reads the record this row was last
				// bound to.
				int pos = position;
				
				try {
					// 获取要传递的数据
					String curDesc = items.get(pos).getString("curDesc");
					Intent intent = new Intent(context,
					CardQueryMonthActivity.class);
					intent.putExtra("accNoCard", accNo);
					intent.putExtra("curDesc", curDesc);
					// The isflag extra is always the string "1" from this adapter.
					intent.putExtra("isflag", "1");
				    intent.putExtra("accBranchCode", accBranchCode);
					// 启动activity
					context.startActivity(intent);
				} catch (JSONException e) {
					// A missing curDesc key skips startActivity, and the error is only logged.
					Logger.error(e.toString());
				}
			}
		});
		return convertView;
	}
	/**
	 * 绑定View
	 */
	private void bindViews(CardLimitViewHolder viewHolder, View view) {
		// These ids must exist in card_balance_cell.
		viewHolder.balanceText = (TextView) view.findViewById(R.id.extra_balance_text);
		viewHolder.curDescText = (TextView) view.findViewById(R.id.desc_card_text);
		viewHolder.crLimitText = (TextView) view.findViewById(R.id.card_limit_text);
		viewHolder.cashLimitText = (TextView) view.findViewById(R.id.cash_limit_text);
		viewHolder.avalLimitText = (TextView) view.findViewById(R.id.sms_aval_text);
		viewHolder.accNoText = (TextView) view.findViewById(R.id.sms_card_text);
		viewHolder.dividerView = (TextView) view.findViewById(R.id.items_divider);
		viewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.card_row_layout);
	}

	/**
	 * 静态ViewHolder
	 */
	static class CardLimitViewHolder {
		// 余额
	    TextView balanceText;
		// 币种描述
	    TextView curDescText;
			// 信用额度
	    TextView crLimitText;
	    TextView cashLimitText;
	    TextView avalLimitText;
	    TextView accNoText;
	    TextView dividerView;
	    LinearLayout rowLayout;
	}

}
