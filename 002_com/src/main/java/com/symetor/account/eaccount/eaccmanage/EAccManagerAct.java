/*
 * Loads the user's e-accounts and hands them, with the list container and scroll view, to
 * EAccountListManager, then calls populateList. onStartConn submits an NP0001 request with type 12
 * through RequestQueue. Its handler either passes the reply to the default error handling, shows a
 * notice when the result object is empty, or copies accList into a list. doAfter200 receives
 * whether the list was built.
 */
package com.symetor.account.eaccount.eaccmanage;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brinolin.main.R;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.biz.MainActivity;
import com.symetor.common.ui.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子账户管理页面
 * 
 */
public class EAccManagerAct extends CcbBaseAct {
	private LinearLayout listContainer = null;// 存放账户列表的线性布局
	private ScrollView scrollView = null;// 账户列表外层的滚动条
	/**
	 * Rebuilt from scratch on each successful response.
	 */
	private List<JSONObject> accountList = null;// 账户列表
	private EAccountListManager accountAdapter;// 账户列表展示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acc_eacc_person_login);

		initTitle();
		initViews();
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		super.useDefaultTitle("", false, true);
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		scrollView = (ScrollView) findViewById(R.id.exchange_logging_scroll_view);
		listContainer = (LinearLayout) findViewById(R.id.app_list_container);
	}

	@Override
	public void onStartConn() {
		EbsBaseHandler ebsHandler = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject jsonObj)
					throws JSONException {
				// The error check is a substring search on the whole serialized reply, so errCode
				// in any key or value counts.
				boolean isError = jsonObj.toString()
						.contains("errCode");
				if (isError) {
					handleDefaultErr(jsonObj);
				} else {
						// Reads the first response entry only; throws JSONException if response is
						// missing or empty.
						JSONObject result =((JSONObject) jsonObj.getJSONArray("response").get(0)).getJSONObject("result");
						// An empty result object means no accounts; isError is set so doAfter200
						// gets false, as on the errCode path.
						if(result.length()==0){
							DialogUtil.showNotice(MainActivity.getInstance(), "没有可操作的e账户，请先开立或追加至手机银行。");
							isError=true;
						} else {
							accountList = new ArrayList<JSONObject>();
							JSONArray eaccountArray = result.getJSONArray("accList");
							int length=eaccountArray.length();
							for (int i=0;i<length;i++) {
								// Each accList entry is cast to a JSON object; an array of 3
								// objects gives a list of 3.
								JSONObject bankCard = (JSONObject)(eaccountArray.get(i));
								accountList.add(bankCard);
							}
							// 电子账户列表
							accountAdapter = new EAccountListManager(EAccManagerAct.this,accountList , listContainer, scrollView);
							accountAdapter.populateList();
						}
				}
				doAfter200(!isError);
			}
		};
		RequestInfo requestInfo = new RequestInfo();
		requestInfo.handler = ebsHandler;
		
		Map<String, String> map = new HashMap<String, String>();
		// the code is blank in the tree: the account list (NP0001) of type 12, the e-accounts
		map.put("txCode", "NP0001");
		map.put("type", "12");
		requestInfo.body = map;
		// The body here is a single map, while SelectBindAccAct submits a list of maps for two
		// transactions.
		RequestQueue.getInstance().submit((Object) requestInfo);
	}
}
