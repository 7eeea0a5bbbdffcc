/*
 * Shows the commodity account query menu and sends the user from each of its four rows to a
 * separate query screen. onCreate inflates the layout, sets the default title, then wires the
 * rows. That order matters because initViews looks the rows up by id in the layout that
 * setContentView has just inflated. Each listener starts its target activity with a bare Intent,
 * so no data is passed on.
 */
package com.symetor.account_commodity.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

/**
 * 账户查询主页，用来选择具体的查询功能：持仓、委托、成交以及合同查询
 */
public class QueryMainActivity extends CcbBaseAct
{
	/**
	 * The four tappable rows, assigned in initViews; each field is used only to attach its click
	 * listener.
	 */
	private RelativeLayout holdingEntry,restingEntry,dealEntry,contractEntry;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_commodity_query_main);
		initTitle();
		initViews();
	}

	private void initTitle()
	{
		super.useDefaultTitle(RequestHelper.getString2(R.string.account_commodity_query_title),false,true);
	}

	private void initViews()
	{
		holdingEntry = (RelativeLayout) findViewById(R.id.account_commodity_entry_holding);
		restingEntry = (RelativeLayout) findViewById(R.id.account_commodity_entry_resting);
		dealEntry = (RelativeLayout) findViewById(R.id.account_commodity_entry_deal);
		contractEntry = (RelativeLayout) findViewById(R.id.account_commodity_entry_contract);
		holdingEntry.setClickable(true);
		holdingEntry.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext,HoldingQueryInputActivity.class);
				startActivity(intent);
			}
		});
		
		restingEntry.setClickable(true);
		restingEntry.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext,RestingQueryInputActivity.class);
				startActivity(intent);
			}
		});

		dealEntry.setClickable(true);
		dealEntry.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext,DealQueryInputActivity.class);
				startActivity(intent);
			}
		});

		// The other three rows open input screens, but the contract row opens another menu
		// activity.
		contractEntry.setClickable(true);
		contractEntry.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext,ContractQueryMainActivity.class);
				startActivity(intent);
			}
		});
	}
}
