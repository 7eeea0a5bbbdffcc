/*
 * Lists the instruments of one market and, when one is tapped, switches the live subscription to
 * it and opens KlineActivity. onCreateView inflates the layout and initViews wires the list and
 * the back button. The click handler stores the chosen code, calls loadData to resubscribe over
 * the shared socket connection, and then writes global state held in static fields of other
 * classes, such as KlineActivity.period, MainActivity.marketType and TradeConfig.pairIndex, before
 * it starts the activity.
 */
package com.symetor.mpcnewtouch.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.mpcnewtouch.activity.KlineActivity;
import com.symetor.mpcnewtouch.activity.MainActivity;
import com.symetor.mpcnewtouch.adapter.MarketListAdapter;
import com.symetor.mpcnewtouch.request.handler.SocketClient;
import com.symetor.mpcnewtouch.protocol.request.RequestRegistry;
import com.symetor.mpcnewtouch.protocol.request.SubscribeRequest;
import com.symetor.mpcnewtouch.protocol.request.UnsubscribeRequest;
import com.symetor.mpcnewtouch.util.ConnectionManager;
import com.symetor.mpcnewtouch.util.TradeConfig;
import com.jalnerix.app.quote.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MarketSelectFragment extends Fragment {

	private View rootView;
	private ListView listView;
	private int marketType;
	private TextView titleView;
	private ImageView backButton;
	private String productCode;
	
	/**
	 * Static, so the adapter created by the latest initViews is reachable from other classes
	 * without a reference to the fragment.
	 */
	public static MarketListAdapter marketAdapter;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.select, container, false);

		initViews();
	    
		return rootView;
	}

	/**
	 * Shows the loading dialog, then sends an unsubscribe for every recorded request id followed
	 * by a subscription for productCode alone, so productCode must be set before the call. Any
	 * exception is only printed.
	 */
	private void loadData() {
		showLoadingDialog();
		SocketClient connection = ConnectionManager.getInstance().getConnection();
		try {
			KlineActivity.period = 9;
			
			// Drop all pending subscriptions before subscribing to the selected product
			int[] requestArray = new int[RequestRegistry.requestIdSeq.size()];
			for (int i = 0; i < RequestRegistry.requestIdSeq.size(); i++) {
				int requestId = RequestRegistry.requestIdSeq.get(i);
				requestArray[i] = requestId;
			}
			// Cleared only after copying, so the array still holds the ids for the request while
			// the registry starts empty; with no recorded ids the request carries a count of zero.
			RequestRegistry.requestIdSeq.clear();
			connection.send(new UnsubscribeRequest((short) requestArray.length, requestArray));

			// Subscribes to one instrument (count 1), using a fresh id from RequestRegistry and a
			// fixed list of sixteen field numbers.
			connection.send(new SubscribeRequest(RequestRegistry.nextRequestId(),
							(short) 1, new String[] { productCode},
							new short[] { 1, 2, 3, 4, 5, 6, 7, 9, 19, 29, 33, 34, 35, 36, 37, 38 }));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.select_list);
		marketAdapter = new MarketListAdapter(getActivity().getApplicationContext());
		// The market type comes from the fragment arguments under "type", so getArguments must be
		// non-null. Types 1 and 2 get their own titles; any other value keeps the title from the
		// layout.
		marketType = getArguments().getInt("type");
		titleView = (TextView) rootView .findViewById(R.id.market_title);
		if(marketType==1){
			titleView.setText("上海黄金交易所");
		}else if(marketType==2){
			titleView.setText("外汇市场");
		}

		marketAdapter.setMarketType(marketType);
		listView.setAdapter(marketAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String>  data=(Map<String, String>) parent.getItemAtPosition(position);
				productCode = data.get("code");
				KlineFragment.productCode = productCode;
				loadData();
				
				// Codes starting with Z count as market 1, and every other code counts as market
				// 2.
				if (productCode.startsWith("Z")) {
					MainActivity.marketType = 1;
				} else {
					MainActivity.marketType = 2;
				}

				// Reset to -1 first so an unmatched code keeps no index from an earlier choice; on
				// a match, the secondary period is set to the same index.
				TradeConfig.pairIndex = -1;
				for (int i = 0; i < SkinData.code.length; i++) {
					if (productCode.equals(SkinData.code[i])) {
						TradeConfig.pairIndex = i;
						TradeConfig.setSecondaryPeriod(i);
						break;
					}
				}
				
				KlineActivity.period = 16;
				Intent mIntent = new Intent(getActivity(), KlineActivity.class);
				mIntent.putExtra("tradeType", "1");
				mIntent.putExtra("CODE", productCode);
				mIntent.putExtra("from", "MainActivity");	
				startActivity(mIntent);
				if(MarketTitleFragment.instance!=null){
					MarketTitleFragment.fragment.close();
				}
			
			}
		});

		backButton = (ImageView) rootView.findViewById(R.id.this_back);
		backButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				StartFragment.instance.show();
			}
		});
	}
	
	/**
	 * Stores the dialog and its timer in static fields of MainActivity; after 10 * 1000 ms, the
	 * timer thread dismisses whatever dialog that field holds at that moment.
	 */
	private void showLoadingDialog() {
		MainActivity.progressDialog = ProgressDialog.show(getActivity(), null, "请稍后...", true);
		
		// Close the loading dialog after ten seconds
		MainActivity.timer = new Timer();
		MainActivity.timer.schedule(new TimerTask() {
			public void run() {
				MainActivity.progressDialog.dismiss();
			}
		}, 10 * 1000);
	}
	
}
