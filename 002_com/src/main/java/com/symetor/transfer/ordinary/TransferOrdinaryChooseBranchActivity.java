/*
 * Lists the branches of a chosen bank in a chosen area, lets the user filter them by name, and
 * broadcasts the picked branch. onCreate reads the province, area and bank values from the
 * launching intent, and onStartConn requests the branch list using the area and bank codes. The
 * response handler stores the branches, builds the list and an empty-result label inside the
 * ll_select container, and only then sets dataLoaded. The search box builds a new adapter from the
 * stored list on each change, and the item click reads from whichever adapter is current.
 */
package com.symetor.transfer.ordinary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.common.R;
import com.symetor.setting.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferOrdinaryChooseBranchActivity extends CcbBaseAct {
	private Context context;
	private LinearLayout container;
	private EditText searchInput = null;
	private String provinceName = "";
	private String provinceCode = "";
	private String bankName = "";
	private String bankCode = "";
	private String areaName = "";
	private String areaCode = "";
	private EbsBaseHandler bankListCallback = null;
	/**
	 * Full, unfiltered branch list from the last response; each map holds netName and netCode, and
	 * filtering never changes it.
	 */
	private List<HashMap<String, String>> branches;
	private ListView branchList;
	private OptionListAdapter adapter;
	private TextView emptyView;
	/**
	 * Set only after a successful response has built branchList and emptyView; the search listener
	 * checks it so it does not touch those views before they exist.
	 */
	private boolean dataLoaded = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Joins the SELECT_PAGES group, which the item click later acts on through
		// closeSelectPages.
		CcbApplication.jsonResults().addActivity(CcbApplication.SELECT_PAGES, this);
		setContentView(com.brinolin.main.R.layout.transfer_ordinary_cho_branch);
		context = this;

		container = (LinearLayout) findViewById(com.brinolin.main.R.id.ll_select);

		provinceName = getIntent().getStringExtra("provName");
		provinceCode = getIntent().getStringExtra("provCode");
		areaName = getIntent().getStringExtra("areaName");
		areaCode = getIntent().getStringExtra("areaCode");
		bankName = getIntent().getStringExtra("bankName");
		bankCode = getIntent().getStringExtra("bankCode");

		setupTitle();
		initView();
	}

	private void setupTitle() {
		super.useDefaultTitle(
				RequestHelper
						.getString2(com.brinolin.main.R.string.transfer_ordinary_choose_branch_label),
				false, false);
	}

	@Override
	public void onStartConn() {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("txCode", "NT0503");
		// Both codes come from intent extras; getStringExtra yields null when an extra is absent.
		paramsmap.put("areaCode", areaCode);
		paramsmap.put("bankCode", bankCode);
		RequestHelper.sendRequest(this, bankListCallback, paramsmap);
	}

	private void initView() {
		bankListCallback = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json)
					throws JSONException {
				if (null != json) {
					// A fresh list replaces earlier data before the status is checked, so a failed
					// response also leaves branches empty.
					branches = new ArrayList<HashMap<String, String>>();
					JSONArray jsonArray = json.getJSONArray("response");
					JSONObject myJsonObject = jsonArray.getJSONObject(0);
					JSONObject sourceJson = myJsonObject.getJSONObject("result");

					String cod = myJsonObject.getString("status");
					if ("01".equals(cod)) {
						// On an empty result a message is shown and dataLoaded stays false, so
						// typing in the search box has no effect.
						if (sourceJson.length() == 0) {
							RequestHelper.showMessageDialog(
									"",
									RequestHelper
											.getString2(com.brinolin.main.R.string.transfer_ordinary_account_info_empty));
							return;
						}
						JSONArray jsonArray2 = sourceJson
								.getJSONArray("netList");

						for (int i = 0; i < jsonArray2.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("netName", jsonArray2.getJSONObject(i)
									.getString("netName"));
							map.put("netCode", jsonArray2.getJSONObject(i)
									.getString("netCode"));
							branches.add(map);
						}

						// The list and the empty label are created only once data exists;
						// emptyView shares the container and stays hidden until a search finds
						// nothing.
						branchList = new ListView(context);
						emptyView = new TextView(context);
						emptyView.setTextColor(Color.WHITE);
						emptyView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.ccb_txt_size_small));
						branchList.setSelector(new ColorDrawable(
								Color.TRANSPARENT));
						adapter = new OptionListAdapter(branches,
								TransferOrdinaryChooseBranchActivity.this);

						branchList.setDivider(getResources().getDrawable(
								com.brinolin.main.R.drawable.bar_dotted_line));
						branchList
								.setBackgroundResource(com.brinolin.main.R.drawable.round_rect_bg_gray_fill_white);
						branchList.setScrollContainer(false);
						branchList.setVerticalScrollBarEnabled(false);
						branchList.setAdapter(adapter);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						container.addView(branchList, params);
						container.addView(emptyView, params);
						emptyView.setVisibility(View.GONE);
						branchList.setOnItemClickListener(itemClickListener);

						doAfter200(true);
						dataLoaded = true;
						return;
					} else {
						doAfter200(false);
						RequestHelper.showErrorDialog(sourceJson);
					}
				}
			}
		};

		searchInput = (EditText) findViewById(com.brinolin.main.R.id.search);
		searchInput.setHintTextColor(Color.WHITE);
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching uses String.contains on netName, which is case-sensitive; an empty
				// query matches every branch, which restores the full list.
				if (dataLoaded) {
					List<HashMap<String, String>> filterList = filterBranches(s
							.toString());
					// On no match this hides the no_results view, shows emptyView and hides the
					// list; filterList is non-null here because dataLoaded means branches was set.
					if (filterList.size() <= 0) {
						findViewById(com.brinolin.main.R.id.no_results).setVisibility(
								View.GONE);
						emptyView.setText(com.brinolin.main.R.string.no_result);
						emptyView.setVisibility(View.VISIBLE);
						branchList.setVisibility(View.GONE);
					} else {
						findViewById(com.brinolin.main.R.id.no_results).setVisibility(
								View.VISIBLE);
						// A new adapter is built on each change, so positions in itemClickListener
						// refer to the filtered list on screen.
						adapter = new OptionListAdapter(filterBranches(s.toString()),
								TransferOrdinaryChooseBranchActivity.this);
						branchList.setAdapter(adapter);
						branchList.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Button clear = (Button) findViewById(com.brinolin.main.R.id.dialog_search_open);
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which restores the full list.
				searchInput.setText("");
			}
		});
	}

	/**
	 * Returns copies of the matching entries, or null when name or branches is null; it is only
	 * called once dataLoaded is set, so branches exists.
	 */
	private List<HashMap<String, String>> filterBranches(String name) {
		List<HashMap<String, String>> accs = null;
		if (name != null && branches != null) {
			accs = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < branches.size(); i++) {
				if (branches.get(i).get("netName").contains(name)) {
					HashMap<String, String> acc = new HashMap<String, String>();
					acc.put("netName", branches.get(i).get("netName"));
					acc.put("netCode", branches.get(i).get("netCode"));
					accs.add(acc);
				}
			}
		}
		return accs;
	}

	/**
	 * Reads from the current adapter, so the tapped position matches the filtered list shown.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Acts on the same page group both selection screens join in onCreate, before the
			// result is broadcast.
			CcbApplication.jsonResults().closeSelectPages();
			HashMap<String, String> map = (HashMap<String, String>) adapter
					.getItem(position);
			Intent buIntent = new Intent("com.symetor.backdata");
			buIntent.setPackage(getPackageName());
			buIntent.putExtra("backdata", map.get("netName"));
			buIntent.putExtra("backdataareaCode", areaCode);
			buIntent.putExtra("backdataareaName", areaName);
			// netCode is sent under both backdatabankCode and backdatanetCode, while areaCode and
			// areaName come from the launching intent.
			buIntent.putExtra("backdatabankCode", map.get("netCode"));
			buIntent.putExtra("backdatanetCode", map.get("netCode"));
			LocalBroadcastManager.getInstance(context).sendBroadcast(buIntent);
		}
	};

}
