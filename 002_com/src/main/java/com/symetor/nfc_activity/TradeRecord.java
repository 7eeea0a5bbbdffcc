/*
 * Shows the card entries held in the shared NfcTagHolder.cardInfos list. The adapter is rebuilt on
 * every onResume, so changes made to the list elsewhere appear when the screen returns. An empty
 * or null list shows the "no data" tip instead.
 */
package com.symetor.nfc_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import bytes.NfcTagHolder;
import com.symetor.adapters.CardListAdapter;
import com.symetor.android.mif.R;
import com.symetor.app.AppContext;
import com.solvodor.framework.AppActivityManager;

/**
 * 交易清单
 */
public class TradeRecord extends NFCBaseActivity {

	private ListView listView = null;
	private TextView emptyView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_trade_record);
		((TextView) findViewById(R.id.common_ab_title)).setText("交易明细");
		listView = (ListView) findViewById(R.id.card_list_view);
		emptyView = (TextView) findViewById(R.id.no_data_tips);
		// Overridden here to wire only the back and finish buttons of this layout; each is wired
		// only if the layout has it.
		bindViews();
	}

	@Override
	protected void bindViews() {

		Button backButton = (Button) findViewById(R.id.common_ab_back);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		Button finishButton = (Button) findViewById(R.id.common_ab_finish);
		if (finishButton != null) {
			finishButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			        // Unlike back, the finish button does not just close this screen. It runs
			        // backTo(0) and then AppContext.finishAll() through
			        // AppActivityManager.execute(0, ...).
			        AppActivityManager.getInstance().execute(0, new Runnable(){
			            @Override
			            public void run(){
			                AppActivityManager.getInstance().backTo(0);
			                AppContext.finishAll();
			            }
			        });
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first branch is empty on purpose in effect: the second check below handles null or
		// empty. So the list is shown only when it has entries, and the tip is shown otherwise.
		if (NfcTagHolder.cardInfos == null || NfcTagHolder.cardInfos.size() == 0) {

		} else {
			CardListAdapter adapter = new CardListAdapter(NfcTagHolder.cardInfos,
					this);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
		if (NfcTagHolder.cardInfos == null || NfcTagHolder.cardInfos.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
