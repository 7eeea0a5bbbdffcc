/*
 * Displays the result of a receipt query, passed in as a ScanModels.QueryResult under
 * "NM0010Model", as a list of text rows built by ListBuilder. The rows hold the non-empty values
 * of primaryItems followed by those of secondaryItems, and below them sits a fixed tip text. The
 * confirm password and QR code taken from the intent are forwarded to ScanSetEmailActivity when a
 * view with the rmb_company_btn_confirm id is clicked.
 */
package com.vellarex.scan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.vellarex.list.model.ListItem;
import com.vellarex.list.view.ListBuilder;
import com.vellarex.scan.data.ScanModels;

import java.util.ArrayList;
import java.util.List;

public class ScanReceiptQueryResultActivity extends BaseScanActivity {
	ScanModels.QueryResult queryModel;

	private Context context;

	String confirmPassword = "";
	String qrCode = "";

	private LinearLayout listContainer;
	private View itemsView;
	private View tipView;

	private TextView tipTitle;
	private TextView tipText;

	private Button confirmButton;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_activity_rmb_company_receipt_view);
		this.context = this;

		initTitleBar("对公电子回单查询", null);

		readIntentExtras();

		initViews();

	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// This can be null if the extra is absent; buildItems then catches the exception and shows
		// no rows.
		queryModel = (ScanModels.QueryResult) intent.getSerializableExtra("NM0010Model");
		//pwd
		confirmPassword = intent.getStringExtra("PT_CONFIRM_PWD");
		qrCode = intent.getStringExtra("BILL_2DCODE");
	}

	private void initViews() {
		// 界面渲染

		// listContainer
		listContainer = (LinearLayout) findViewById(R.id.rmb_company_receipt_list_container);
		//items
		itemsView = ListBuilder.createList(context, buildItems());

		listContainer.addView(itemsView);

		// tip view
		tipView = findViewById(R.id.rmb_company_receipt_tip_container);
		tipTitle = (TextView) tipView.findViewById(R.id.transfer_tip_title);
		tipTitle.setText("温馨提示:");

		tipText = (TextView) tipView.findViewById(R.id.transfer_tip_content);
		tipText.setText("如您需要接收该回单电子账单，请点击“设置账单发送”进行设置。");
		tipText.setVisibility(View.VISIBLE);

		//buttons 
		confirmButton = (Button) tipView.findViewById(R.id.receipt_query_result_confirm_button);
		// Both buttons are wired to this activity's onClick but hidden straight away.
		confirmButton.setOnClickListener(this);
		confirmButton.setVisibility(View.GONE);

		cancelButton = (Button) tipView.findViewById(R.id.receipt_query_result_cancel_button);
		cancelButton.setOnClickListener(this);
		cancelButton.setVisibility(View.GONE);
	}

	private List<ListItem> buildItems() {
		List<ListItem> items = new ArrayList<ListItem>();

		ListItem item;
		int len = 0;
		String cmvalue;
		//primary items
		try {
			// If queryModel or its primaryItems list is null, the exception is caught and len
			// stays 0, so no primary rows are added.
			len = queryModel.primaryItems.size();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		for (int i = 0; i < len; i++) {
			item = new ListItem();

			try {
				cmvalue = queryModel.primaryItems.get(i).value;
				// Empty or null values are dropped. Example: primary values ["A", "", "B"] give
				// only the rows A and B.
				if (!TextUtils.isEmpty(cmvalue)) {
					item.setText(cmvalue);
					items.add(item);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		//secondary items
		try {
			len = queryModel.secondaryItems.size();
		} catch (Exception e2) {
			e2.printStackTrace();
			// Needed because len still holds the primary count; without the reset, a missing
			// secondary list would run the loop below with that stale count.
			len = 0;
		}
		for (int i = 0; i < len; i++) {
			item = new ListItem();

			try {
				cmvalue = queryModel.secondaryItems.get(i).value;
				if (!TextUtils.isEmpty(cmvalue)) {
					item.setText(cmvalue);
					items.add(item);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return items;
	}

	// 點擊事件響應
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rmb_company_btn_cancel) {

			finish();
		} else if (view.getId() == R.id.rmb_company_btn_confirm) {

			Intent intent = new Intent();
			// Passes on the values received in readIntentExtras, so the next screen gets the same
			// password and 2D code.
			intent.putExtra("PT_CONFIRM_PWD", confirmPassword);
			intent.putExtra("BILL_2DCODE", qrCode);

			intent.setClass(this, ScanSetEmailActivity.class);
			startActivity(intent);

		}

		// The base click handling runs after this class's own handling, for every view.
		super.onClick(view);
	}
}
