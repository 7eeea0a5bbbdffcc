/*
 * Lists the user's card accounts by alias and opens CardApplyActivity for the account tapped.
 * onStartConn submits a query and then attaches an adapter bound to aliasList. The reply handler
 * appends one alias and one JSON entry per account and notifies that adapter, or shows a tip
 * dialog when the result is empty. The item click reads the account number and branch code from
 * accList at the tapped position.
 */
package com.symetor.myacc.cardapply;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardApplyQueryActivity extends CcbBaseAct {
	
	/**
	 * accList and aliasList are filled in step, so a list position indexes both. The adapter holds
	 * aliasList itself and is notified once the response has filled it.
	 */
	private List<JSONObject> accList = new ArrayList<JSONObject>();
	private List<String> aliasList = new ArrayList<String>();
	/**
	 * These hold the first listed account's number and branch code, taken from the reply.
	 */
	private String accNo;
	private String accBranchCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardapply_activity);
		// This activity is registered with the shared JSON results under the tab title string, the
		// same text initTitle uses for the title.
		CcbApplication.jsonResults().registerPage(getResources().getString(R.string.tab_myacc_cardapply),this);
		initTitle();
	}
	
	@Override
	public void onStartConn() {
		Logger.info(tag + " ::分期申请查询");
		RequestInfo ri = new RequestInfo();
		ri.handler = new EbsBaseHandler() {

			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				// An error is detected by the "errCode" text appearing anywhere in the serialized
				// reply.
				boolean errFlag = json.toString().contains("errCode");
				if (errFlag) {
					handleDefaultErr(json);
				} else {
					JSONArray jsonArray = json.getJSONArray("response");
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					JSONObject jsonResult = jsonObject.getJSONObject("result");
					//查询结果为空时提示没有开通信用卡
					if(jsonResult.length() == 0){
						// The tip is read from the CreditCardEmptyListTips parameter, which is
						// expected to be a JSON object whose noSignedCreditAccount key holds the
						// message. If parsing fails, the raw parameter value is shown; an empty
						// value is shown unchanged.
						String tips = CommonParam.getParamValue("CreditCardEmptyListTips");
						if (!TextUtils.isEmpty(tips)) {
							try {
								JSONObject obj = new JSONObject(tips);
								tips = obj.getString("noSignedCreditAccount");
							} catch (JSONException e) {
								Logger.error(e.toString());
							}
						}
						showEmptyDialog(tips);
						
						// On the empty path doAfter200 is called with false and the handler returns,
						// so the call below is not made.
						doAfter200(false);
						return;
					} else {
					// Every entry must have accAlias. If one lacks it, getString throws
					// JSONException, and entries before it stay in both lists.
					JSONArray accListArray = jsonResult.getJSONArray("accList");
					int accListlength = accListArray.length();
					for (int i = 0; i < accListlength; i++) {
						JSONObject accListObj = (JSONObject) accListArray.get(i);
						String accAlias = accListObj.getString("accAlias");
						aliasList.add(accAlias);
						accList.add(accListObj);
					}
					// The null check lets the handler run when no adapter is attached yet.
					// aliasList is still filled, so an adapter attached later shows the entries.
					BaseAdapter aliasAdapter = (BaseAdapter) ((ListView) findViewById(R.id.card_listview)).getAdapter();
					if (aliasAdapter != null) {
						aliasAdapter.notifyDataSetChanged();
					}
					accNo = accList.get(0).getString("accNo");
					accBranchCode = accList.get(0).getString("accBranchCode");
					}
				}
				doAfter200(!errFlag);
			}

		};
		ri.parserClass = CommonOperation.class.getName();

		Map<String, String> requestBodyMap = new HashMap<String, String>();
		requestBodyMap.put("txCode", "NP0001");
		requestBodyMap.put("type", "9");

		ri.body = requestBodyMap;
		// initListView runs right after submit, so the adapter holds the same aliasList instance
		// the handler fills.
		RequestQueue.getInstance().submit(ri);
		
		initListView();
	}
	
	private void initTitle() {
		super.useDefaultTitle(getResources().getString(R.string.tab_myacc_cardapply), false, true);
		View backBtn = findViewById(com.symetor.common.R.id.ccb_title_left_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(null);
			}
		});
	}
	
	/**
	 * Shows an untitled dialog with the warning drawable on MainActivity.getInstance(). Its single
	 * ok_lable button only dismisses it.
	 */
	private void showEmptyDialog(String errorInfo) {
		DialogUtil.showDialog(MainActivity.getInstance(), false, null,
				getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), errorInfo, null, null, getResources().getString(R.string.ok_lable), 
				new DialogUtil.DialogButtonListener() {

					@Override
					public void onDialogButtonClicked(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * The adapter is given the aliasList reference itself, so entries added later appear once
	 * notifyDataSetChanged is called. This method also sets the list's background and divider.
	 */
	@SuppressWarnings(value={"unchecked"})

	private void initListView() {
		ListView listView = (ListView) findViewById(R.id.card_listview);
		AccountAliasAdapter accountAliasAdapter = new AccountAliasAdapter(aliasList);
		listView.setAdapter(accountAliasAdapter);
		listView.setBackgroundResource(com.brinolin.main.R.drawable.round_rect_bg_gray_fill_white);
		// 分割线
		listView.setDivider(getResources().getDrawable(com.brinolin.main.R.drawable.listview_line));
		
		// item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// If either lookup throws, the values not yet read stay null, and the intent is
				// still started with them.
				String cardNumber = null;
				String cardBranchCode = null;
				try {
					cardNumber = accList.get(position).getString("accNo");
					cardBranchCode = accList.get(position).getString("accBranchCode");
				} catch (JSONException e) {
					Logger.error(e.toString());
				}
				Intent intent = new Intent(CardApplyQueryActivity.this, CardApplyActivity.class);
				intent.putExtra("accNoCard", cardNumber);
				intent.putExtra("accBranchCode", cardBranchCode);
				// This screen always sends inFlag "1" and passes the account number under the key
				// accNoCard.
				intent.putExtra("inFlag", "1");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The adapter reads the list it was given on every call, so its count and items always match
	 * that list's current contents.
	 */
	private class AccountAliasAdapter extends BaseAdapter{
		List<String> aliases;
		
		public AccountAliasAdapter(List<String> aliases){
			this.aliases = aliases;
		}

		@Override
		public int getCount() {
			return aliases.size();
		}

		@Override
		public Object getItem(int position) {
			return aliases.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AliasViewHolder holder;
			// A new row is inflated only when there is no recycled view, and its holder is stored
			// in the view's tag for reuse.
			if(convertView == null){
				holder = new AliasViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.cardapply_item, null);
				holder.aliasText = (TextView) convertView.findViewById(R.id.alias_text);
				convertView.setTag(holder);
			} else {
				holder = (AliasViewHolder) convertView.getTag();
			}
			
			//设置item的背景
			if(position == 0){
				convertView.setBackgroundResource(com.brinolin.main.R.drawable.select_item_top);
			} else if(position == aliases.size() - 1){
				convertView.setBackgroundResource(com.brinolin.main.R.drawable.select_item_bottom);
			} else {
				convertView.setBackgroundResource(com.brinolin.main.R.drawable.select_item_middle);
			}
			
			String alias = aliases.get(position);
			holder.aliasText.setText(alias);
			
			return convertView;
		}
		
	}
	
	private class AliasViewHolder{
		private TextView aliasText;
	}

}
