/*
 * Binds a list of account JSON records to the rows of a list view, and opens a detail screen when
 * a row is tapped. getView inflates a row only when no recycled view is given. It caches the row's
 * child views in an AccountViewHolder stored as the view's tag, then fills them from the record at
 * that position. Field values decide what shows: an empty rate blanks the rate text, a long
 * account type moves the account number to a second text view, and a nonzero blocked balance
 * reveals the blocked and usable amounts. The click handler copies the record's fields into Intent
 * extras for MyDetailActivity.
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
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.myacc.details.MyDetailActivity;
import com.symetor.utils.AppHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户列表适配器
 */
public class AccountListAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context;
	/** 要显示的数据 */
	private List<JSONObject> accounts;

	/**
	 * 构造方法
	 */
	public AccountListAdapter(Context context, List<JSONObject> accounts) {
		super();
		// Only the list reference is kept, so getCount and getView read the caller's list on every
		// call, and it must not be null.
		this.context = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() { return accounts.size();	}

	@Override
	public Object getItem(int position) { return accounts.get(position);}

	/**
	 * The position doubles as the row ID, so an ID follows the slot, not the account, when the
	 * list changes.
	 */
	@Override
	public long getItemId(int position) { return position;}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 定义一个viewHolder对象
		AccountViewHolder viewHolder;
		// 判断convertView是否为空，若为空，创建view并绑定相应的viewHolder，反之，重用已有的View
		if (convertView == null) {
			viewHolder = new AccountViewHolder();
			// With a null parent, the root layout parameters declared in the row XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.acc_info_search_cell, null);
			bindViews(viewHolder, convertView);
			// The holder is kept as the tag, so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			// A non-null convertView is assumed to have been inflated here, because its tag is
			// cast to AccountViewHolder.
			viewHolder = (AccountViewHolder) convertView.getTag();
		}
		// 绑定数据至View
		try {
		    // JSONObject.getString throws JSONException when a key is absent, and the catch below
		    // only logs it.
		    viewHolder.balanceText.setText(AppHelper.formatMoney(accounts.get(position)
		            .getString("balance")));
		    //部分存期不存在利率
		    if(!"".equals(accounts.get(position).getString("rate")))
		    {
		    	// For example, rate "1.75" shows the acc_rate resource text followed by "1.75%".
		    	viewHolder.rateText.setText(context.getResources().getString(
	                R.string.acc_rate) 
	                    + accounts.get(position).getString("rate") 
	                    + "%");
		    }
		    else
		    {
		    	// The text is cleared explicitly because a recycled row may still hold the
		    	// previous record's rate.
		    	viewHolder.rateText.setText("");
		    }
		    //与该资源字符串相同的币种只展示币种，其余币种和钞汇类型一起展示
		    if (context.getResources().getString(R.string.str_acc_cc).equals(accounts.get(position)
	                .getString("currTypeDesc"))) {
		        viewHolder.currencyText.setText(accounts.get(position).getString("currTypeDesc"));
		    }
		    else {
		        // A tab separates the currency from its cash type description.
		        viewHolder.currencyText.setText(accounts.get(position).getString("currTypeDesc")
	                + "\t" + accounts.get(position).getString("cashTypeDesc"));
		    }
		    viewHolder.openDateText.setText(accounts.get(position).getString("openDate"));
		    // A description over 7 characters, for example one of 8, puts the number in
		    // accNoLongText and hides accNoText. Both visibilities are set on every bind because
		    // rows are recycled.
		    if (accounts.get(position).getString("accTypeDesc").length() > 7) {
		        viewHolder.accTypeText.setText(accounts.get(position).getString("accTypeDesc"));
		        viewHolder.accNoLongText.setText(accounts.get(position).getString("accNo"));
		        viewHolder.accNoLongText.setVisibility(View.VISIBLE);
		        viewHolder.accNoText.setVisibility(View.GONE);
		    }
		    else {
		        viewHolder.accTypeText.setText(accounts.get(position).getString("accTypeDesc"));
		        viewHolder.accNoText.setText(accounts.get(position).getString("accNo"));
		        viewHolder.accNoText.setVisibility(View.VISIBLE);
		        viewHolder.accNoLongText.setVisibility(View.GONE);
		    }
		    // The length is that of the text after formatMoney. A 12-character amount gets scaled
		    // size 27, and a 13-character amount gets 22.
		    if (viewHolder.balanceText.getText().toString().length() < 13) {
		        viewHolder.balanceText.setTextSize(DisplayUtils.getScaledSize(context, 27));
		    }
		    else {
		        viewHolder.balanceText.setTextSize(DisplayUtils.getScaledSize(context, 22));
		    }
		    // Only the last row hides its divider, and INVISIBLE keeps the divider's space in the
		    // layout.
		    if (position < accounts.size() - 1) {
		        viewHolder.dividerView.setVisibility(View.VISIBLE);
		    }
		    else {
		        viewHolder.dividerView.setVisibility(View.INVISIBLE);
		    }
		    //显示冻结余额及可用余额信息
		    if (!BtwapUtils.isEmpty(accounts.get(position).getString("blockBalance"))
                    && !"0".equals(accounts.get(position).getString("blockBalance"))) {
                // Both layouts appear only when blockBalance is non-empty and not exactly the
                // string "0", so a value such as "0.00" still shows them.
                viewHolder.blockLayout.setVisibility(View.VISIBLE);
                viewHolder.usableLayout.setVisibility(View.VISIBLE);
                viewHolder.usableBalanceText.setText(
                        AppHelper.formatMoney(accounts.get(position).getString("usableBalance")));
                viewHolder.blockBalanceText.setText(AppHelper.formatMoney(accounts.get(position)
                        .getString("blockBalance")));
            }
            else {
                viewHolder.blockLayout.setVisibility(View.GONE);
                viewHolder.usableLayout.setVisibility(View.GONE);
            }
		    // Only when isCurrentFlag is "1" is the period description added on a second line.
		    if("1".equals(accounts.get(position).getString("isCurrentFlag")))
		    {
		    	  viewHolder.descText.setText(accounts.get(position).getString("SavingCodeDesc")+"\n"+accounts.get(position).getString("periodCodeDesc"));
		    }else
		    {
		    	  viewHolder.descText.setText(accounts.get(position).getString("SavingCodeDesc"));
		    }
		  
		    } catch (JSONException e) {
			// A failed bind is logged, and the row is still returned and wired for clicks.
			Logger.error(e.toString());
		}
		// 设置行布局点击事件
		viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is replaced on each bind, so a recycled row opens the record it
				// currently shows, not the one it was created for.
				int pos = position;
				try {
					// 获取要传递的数据
					String accNo = accounts.get(pos).getString("accNo");
					String accId = accounts.get(pos).getString("accId");
					String bankBookNo = accounts.get(pos).getString("bankBookNo");
					String penNumber = accounts.get(pos).getString("penNumber");
					String accType = accounts.get(pos).getString("accType");
					String accCode = accounts.get(pos).getString("accCode");
					String accBBranchCode = accounts.get(pos).getString("accBBranchCode");
					String currType = accounts.get(pos).getString("currType");
					String cashType = accounts.get(pos).getString("cashType");
					String cashTypeDesc = accounts.get(pos).getString("cashTypeDesc");
					String accBranchCode = accounts.get(pos).getString("accBranchCode");
					String balance = accounts.get(pos).getString("balance");
                    String savingCodeDesc = accounts.get(pos).getString(
                            "SavingCodeDesc");
					String currTypeDesc = accounts.get(pos)
							.getString("currTypeDesc");
					String rate = accounts.get(pos).getString("rate");
					String openDate = accounts.get(pos).getString("openDate");
					String accTypeDesc = accounts.get(pos).getString("accTypeDesc");
				     String isCurrentFlag = accounts.get(position).getString("isCurrentFlag");
			         String periodCodeDesc = accounts.get(position).getString("periodCodeDesc");
				     // Each extra key matches its JSON key, plus a constant Tag of "0". Any
				     // missing key throws before startActivity, so nothing opens.
				     Intent intent = new Intent(context, MyDetailActivity.class);
				     intent.putExtra("Tag", "0");
				     intent.putExtra("accNo", accNo);
				     intent.putExtra("accId", accId);
				     intent.putExtra("bankBookNo", bankBookNo);
				     intent.putExtra("penNumber", penNumber);
				     intent.putExtra("accType", accType);
				     intent.putExtra("accCode", accCode);
				     intent.putExtra("accBBranchCode", accBBranchCode);
				     intent.putExtra("currType", currType);
				     intent.putExtra("cashType", cashType);
				     intent.putExtra("cashTypeDesc", cashTypeDesc);
				     intent.putExtra("accBranchCode", accBranchCode);
				     intent.putExtra("balance", balance);
				     intent.putExtra("SavingCodeDesc", savingCodeDesc);
				     intent.putExtra("currTypeDesc", currTypeDesc);
				     intent.putExtra("rate", rate);
				     intent.putExtra("openDate", openDate);
				     intent.putExtra("accTypeDesc", accTypeDesc);
				     intent.putExtra("isCurrentFlag", isCurrentFlag);
				     intent.putExtra("periodCodeDesc", periodCodeDesc);
					// 启动activity
					context.startActivity(intent);
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
			}
		});
		return convertView;
	}

	/**
	 * 绑定View
	 */
	private void bindViews(AccountViewHolder viewHolder, View view) {
		// Every id must exist in acc_info_search_cell. The divider is looked up as a TextView.
		viewHolder.balanceText = (TextView) view.findViewById(R.id.balance_text);
		viewHolder.descText = (TextView) view.findViewById(R.id.desc_text);
		viewHolder.rateText = (TextView) view.findViewById(R.id.rate_text);
		viewHolder.currencyText = (TextView) view.findViewById(R.id.currency_text);
		viewHolder.openDateText = (TextView) view.findViewById(R.id.open_date_text);
		viewHolder.accNoText = (TextView) view.findViewById(R.id.acc_no_text);
		viewHolder.accNoLongText = (TextView) view.findViewById(R.id.acc_no_long_text);
		viewHolder.blockBalanceText = (TextView) view.findViewById(R.id.block_balance_text);
		viewHolder.blockLayout = (LinearLayout) view.findViewById(R.id.block_layout);
		viewHolder.dividerView = (TextView) view.findViewById(R.id.layout_divider);
		viewHolder.rowLayout = (LinearLayout) view.findViewById(R.id.row_layout);
		viewHolder.accTypeText = (TextView) view.findViewById(R.id.acc_type_text);
		viewHolder.usableLayout = (LinearLayout) view.findViewById(R.id.usable_layout);
	    viewHolder.usableBalanceText = (TextView) view.findViewById(R.id.usable_balance_text);
	}

	/**
	 * 静态ViewHolder
	 */
	static class AccountViewHolder {
	    /** 余额 */
		TextView balanceText;
		/** 描述 */
		TextView descText;
        /** 利率 */
        TextView rateText;
        /** 币种 */
        TextView currencyText;
        /** 开户日期 */
        TextView openDateText;
        /** 账号 */
        TextView accNoText;
        /** 账号 */
        TextView accNoLongText;
        /** 冻结余额 */
        TextView blockBalanceText;
        /** 整行布局 */
        LinearLayout rowLayout;
        /** 冻结信息布局 */
        LinearLayout blockLayout;
        /** 分隔线 */
        TextView dividerView;
        /** 账户类型 */
        TextView accTypeText;
        /** 可用余额 */
        TextView usableBalanceText;
        /** 可用余额布局 */
        LinearLayout usableLayout;
	}
}
