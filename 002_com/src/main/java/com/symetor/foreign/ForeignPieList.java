/*
 * Shows a three-row list of foreign exchange trade modes and, when a row is tapped, posts a trade
 * request and routes the reply. A tap copies the mode's fields into the shared controller's params
 * and into commonParams. requestTrade then runs the HTTP call on a worker thread and hands the
 * outcome to handler on the main thread as message 200 or 201. The handler prompts a login, shows
 * an error dialog, draws an alert card, or stores the parsed result on the application and starts
 * BTCBankActivity. After a successful login, onActivityResult with request code 700 repeats the
 * request with the same params.
 */
package com.symetor.foreign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.biz.MainActivity;
import com.symetor.btwapview.config.LayoutConfig;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.domain.BTCRequest;
import com.symetor.btwapview.domain.ElementNode;
import com.symetor.btwapview.domain.QueryResult;
import com.symetor.btwapview.http.HttpRequester;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.btwapview.ui.BTCBankActivity;
import com.symetor.btwapview.ui.BTCElementFactory;
import com.symetor.btwapview.ui.ElementRenderer;
import com.symetor.btwapview.ui.FormDataResolver;
import com.symetor.btwapview.ui.widget.LinearLayoutForListView;
import com.symetor.btwapview.ui.widget.MapListAdapter;
import com.symetor.common.listener.DisplayUtils;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.login.LoginLauncher;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForeignPieList extends CcbBaseAct {

	private LinearLayoutForListView listView = null;
	private WapViewController bizSession;
	/**
	 * Built on the main thread just before the worker thread starts, and read by that thread, so
	 * each requestTrade call builds one request.
	 */
	private BTCRequest pendingRequest;
	private CcbApplication ccbApp;
	/**
	 * Request fields shared by every tap. BRANCHID stays "*", while TXCODE and MOBILENO are
	 * overwritten for each mode and the session keys are refreshed by each requestTrade call.
	 */
	private HashMap<String, String> commonParams;
	
	private final String titleKey = "title";
	private final String tradeTxCode = "SMM321";
	private final String mobileNoKey = "MOBILENO";
	private final String branchWildcard = "*";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.foreign_pie_list);
		setupTitle();

		// Must be set before buildTradeModes below, which reads the session mobile number through
		// it.
		ccbApp = (CcbApplication) getApplication();

		listView = (LinearLayoutForListView) findViewById(R.id.listview);
		listView.setDivider(R.drawable.bar_dotted_line, 1);
		
		final MapListAdapter adapter = new MapListAdapter(this,
				buildTradeModes(),
				R.layout.foreign_pie_list_item,
				new String[] { titleKey },
				new int[] {R.id.cell1_title});
		listView.setAdapter(adapter);

		// Runs after the adapter is set but before any tap can reach applyTradeMode, which needs
		// both bizSession and commonParams.
		initBizSession();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each row map holds the title under titleKey for display and the ForeignTradeMode
				// under "foreignMode"; arg2 is the tapped row's position in the order
				// buildTradeModes used.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) adapter
						.getItem(arg2);
				// 从item中取出foreignMode对象
				ForeignTradeMode mode = (ForeignTradeMode) item.get("foreignMode");
				applyTradeMode(mode);
			}
		});
	}

	/**
	 * 设置标题
	 */
	private void setupTitle() {
		super.useDefaultTitle("外汇买卖", false, false);
	}

	/**
	 * Builds the rows in display order: buy (dir "0", type "0"), sell (dir "1", type "0") and
	 * pending order (dir "0", type "1"). All three share tradeTxCode and empty currency flags, and
	 * each row gets a fresh map, so the rows never share one map.
	 */
	private List<HashMap<String, Object>> buildTradeModes() {

		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		ForeignTradeMode foreignMode = new ForeignTradeMode();
		foreignMode.setTradeDir("0");
		foreignMode.setTradeType("0");
		foreignMode.setBuyCurFlag("");
		foreignMode.setSellCurFlag("");
		foreignMode.setTxCode(tradeTxCode);
		// The mobile number is read when the list is built; requestTrade reads it again, so a later
		// login is still seen.
		foreignMode.setMobileNo(ccbApp.getSessionValue(mobileNoKey));
		
		map.put(titleKey, "买入交易");
		map.put("foreignMode", foreignMode);
		list.add(map);
		
		map = new HashMap<String, Object>();
		foreignMode = new ForeignTradeMode();
		foreignMode.setTradeDir("1");
		foreignMode.setTradeType("0");
		foreignMode.setBuyCurFlag("");
		foreignMode.setSellCurFlag("");
		foreignMode.setTxCode(tradeTxCode);
		foreignMode.setMobileNo(ccbApp.getSessionValue(mobileNoKey));
		
		map.put(titleKey, "卖出交易");
		map.put("foreignMode", foreignMode);
		list.add(map);
		
		map = new HashMap<String, Object>();
		foreignMode = new ForeignTradeMode();
		foreignMode.setTradeDir("0");
		foreignMode.setTradeType("1");
		foreignMode.setBuyCurFlag("");
		foreignMode.setSellCurFlag("");
		foreignMode.setTxCode(tradeTxCode);
		foreignMode.setMobileNo(ccbApp.getSessionValue(mobileNoKey));
		
		map.put(titleKey, "挂单交易");
		map.put("foreignMode", foreignMode);
		list.add(map);
		
		return list;
	}

	/**
	 * Overwrites the four trade keys in the controller's params, so a later tap replaces the
	 * earlier mode rather than merging with it. The MOBILENO put here is replaced again by
	 * requestTrade before sending.
	 */
	private void applyTradeMode(ForeignTradeMode mode) {
		
		bizSession.params.put("TRADEDIR", mode.getTradeDir());
		bizSession.params.put("TRADETYPE", mode.getTradeType());
		bizSession.params.put("BUYCURFLAG", mode.getBuyCurFlag());
		bizSession.params.put("SELLCURFLAG", mode.getSellCurFlag());
		commonParams.put("TXCODE", mode.getTxCode());
		commonParams.put(mobileNoKey, mode.getMobileNo());
		
		requestTrade();
	}

	/**
	 * Configures the controller this activity keeps, with history and state kept across pages, and
	 * seeds commonParams with the wildcard branch and the current session keys.
	 */
	private void initBizSession() {

		bizSession = new WapViewController(mContext);
		bizSession.setKeepHistory(true);
		bizSession.setClearOnExit(false);
		bizSession.setRememberState(true);

		ccbApp = (CcbApplication) mContext.getApplicationContext();
		commonParams = new HashMap<String, String>();		
		commonParams.put("BRANCHID", branchWildcard);
		commonParams.put("SKEY", ccbApp.getSkey());
		commonParams.put("MBSKEY", ccbApp.getMbSkey());
		commonParams.put("USERID", ccbApp.getLoginUserId());
	}

	/**
	 * Sends the request on a new thread and turns the reply into one handler message. Codes 200,
	 * 701 and 702 go on as message 200 with the result map; a null map or any other code becomes
	 * message 201.
	 */
	private void requestTrade() {

		pendingRequest = new BTCRequest();
		String url = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable2);
		pendingRequest.setUrl(url);

		// Read again on every call, so a retry after login (onActivityResult, code 700) sends the
		// new keys rather than those captured in initBizSession.
		commonParams.put("SKEY", ccbApp.getSkey());
		commonParams.put("MBSKEY", ccbApp.getMbSkey());
		commonParams.put("USERID", ccbApp.getLoginUserId());
		commonParams.put(mobileNoKey, ccbApp.getSessionValue(mobileNoKey));
		pendingRequest.setParams(commonParams);

		pendingRequest.setMethod("post");

		// Shown before the thread starts; the thread dismisses it after posting its message.
		final Dialog progressDialog = DialogUtil.showProgressDialog(CcbApplication.jsonResults().context);

		Thread requestThread = new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				HttpRequester request = new HttpRequester(mContext);
				request.setMustParamEnabled(true);
				Map<String, Object> resultMap = request.requestForString(pendingRequest);
				if (resultMap == null) {
					Message msg = handler.obtainMessage(201, null);
					handler.sendMessage(msg);
				} else {
					if ("200".equals(resultMap.get("RESULT_CODE"))
							|| "702".equals(resultMap.get("RESULT_CODE"))
							|| "701".equals(resultMap.get("RESULT_CODE"))) {

						Message msg = handler.obtainMessage(200, resultMap);
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage(201, null);
						handler.sendMessage(msg);
					}
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			}
		});

		requestThread.start();
	}

	/**
	 * Created while the activity is constructed, so with no explicit Looper it binds to the main
	 * thread's looper and runs the UI work for replies from requestTrade.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 200: {
				@SuppressWarnings("unchecked")
				Map<String, ?> resultMap = (Map<String, ?>) msg.obj;
				// Both login codes start LoginLauncher with request code 700, the code
				// onActivityResult matches to resend. 702 and 701 differ only in the boolean
				// passed to promptLogin.
				if ("702".equals(resultMap.get("RESULT_CODE"))) {
					LoginLauncher login = new LoginLauncher(mContext, 700);
					login.promptLogin(ForeignPieList.this, false);
					break;
				}
				if ("701".equals(resultMap.get("RESULT_CODE"))) {
					LoginLauncher login = new LoginLauncher(mContext, 700);
					login.promptLogin(ForeignPieList.this, true);
					break;
				}
				if ("200".equals(resultMap.get("RESULT_CODE"))) {
					String xmlString = (String) resultMap.get("RESULT_VALUE");
					if (xmlString == null) {
						String message = mContext.getResources().getString(R.string.exceptionNotice_network);
						showErrorDialog(message);
						break;
					}

					// Drops anything before the XML declaration, e.g. "xx<?xml ..." becomes "<?xml
					// ...". Text without a declaration is passed on unchanged.
					int pos = xmlString.indexOf("<?xml");
					xmlString = pos > -1 ? xmlString.substring(pos) : xmlString;
					QueryResult result = null;

					// A parse or render exception is only logged and leaves result null, which the
					// check below turns into the network error dialog.
					try {
						result = bizSession.loadAndRender(xmlString);
					} catch (Exception e) {
						Logger.error(e.toString());
					}

					if (result == null) {
						String message = mContext.getResources().getString(R.string.exceptionNotice_network);
						showErrorDialog(message);
						break;
					}

					// Picks the first non-null row whose type is "card". If there is none, the
					// reply is dropped without any message.
					ElementNode node = null;
					List<ElementNode> cardList = result.getRows();
					for (ElementNode cardNode : cardList) {					
						if (cardNode == null || !"card".equals(cardNode.getType())) {
							continue;
						}
						node = cardNode;
						break;
					}

					if (node == null) {
						break;
					}

					// A card whose params give type "alert" is drawn as a dialog on this screen;
					// any other card is handed over through the application object.
					if (node.getParams() != null && "alert".equals(node.getParams().get("type"))) {

						ElementRenderer fb = BTCElementFactory.create(
								mContext, node, bizSession);
						fb.draw(FormDataResolver.MODE_ALERT,
								FormDataResolver.ACTION_DIALOG, null, 0, null);
					} else {
						// The result and controller are stored on the application before the
						// activity starts. The new BTCBankActivity instance is used only to get
						// its class.
						ccbApp.setQueryResult(result);
						ccbApp.setWapViewController(bizSession);
						BTCBankActivity bbact = new BTCBankActivity();
						Intent intent = new Intent();
						intent.setClass(mContext, bbact.getClass());
						mContext.startActivity(intent);
						break;
					}
				}

				break;
			}
			// Message 201 covers both a null reply and an unexpected result code, and shows the
			// same parse-failed notice for either.
			case 201: {
				String message = mContext.getResources().getString(R.string.btw_page_parse_failed);
				showErrorDialog(message);
				break;
			}
			default: {
				break;
			}
			}
		}
	};
	
	/**
	 * Shows msg in a warning dialog with one confirm button. If this activity sits under a
	 * MainActivity in its parent chain, the dialog is attached to the MainActivity instance
	 * instead. Because of the cast, mContext must be an Activity whenever it is not a
	 * MainActivity.
	 */
	private void showErrorDialog(String msg) {
		
		Context dialogContext = mContext;
		if(!(mContext instanceof MainActivity)){
			Activity parent = (Activity) mContext;
			while(parent.getParent() != null){
				parent = parent.getParent();
			}
			if(parent instanceof MainActivity){
				dialogContext = MainActivity.getInstance();
			}
		}
		
		final AlertDialog alertDialog = new AlertDialog.Builder(dialogContext)
				.create();
		// The dialog is shown before its window content is replaced, because AlertDialog installs
		// its own layout while being shown and would overwrite an earlier setContentView.
		alertDialog.show();
		alertDialog.setCancelable(true);

		View layout = LayoutInflater.from(dialogContext).inflate(
				R.layout.common_warning_dialog, null);
		ImageView imgIcon = (ImageView) layout.findViewById(R.id.imageView);
		imgIcon.setPadding(0, 0, LayoutConfig.gapC, 0);
		imgIcon.setImageResource(com.symetor.android.mif.R.drawable.warning);
		LinearLayout lay = (LinearLayout) layout.findViewById(R.id.pie_warning_layout);
		TextView tFayoutTitle = new TextView(mContext);
		tFayoutTitle.setText(msg);
		tFayoutTitle.setTextColor(mContext.getResources().getColor(
				LayoutConfig.whiteColorId));
		tFayoutTitle.setTextSize(DisplayUtils.scaleTextSize(this,
				LayoutConfig.summaryTextSize));
		lay.addView(tFayoutTitle,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout bLayout = (LinearLayout) layout
				.findViewById(com.symetor.common.R.id.buttonLayout);
		Button button = new Button(mContext);
		button.setText(R.string.certain);
		button.setBackgroundResource(LayoutConfig.primaryButtonDrawable);
		button.setTextColor(LayoutConfig.highlightColor);
		button.setTextSize(DisplayUtils.scaleTextSize(this,
				LayoutConfig.valueTextSize));
		bLayout.addView(button, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LayoutConfig.tabHeight));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.getWindow().setContentView(layout);
	}

	/**
	 * Only a successful return for request code 700, the login started from handler, resends the
	 * pending trade; other codes and cancelled logins are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 700: {
				requestTrade();
				break;
			}
			}
		}
	}
	
	/**
	 * Plain holder for the values one list row applies to the request; every field is a string, in
	 * the form it is sent.
	 */
	private class ForeignTradeMode {
		
		private String tradeDir;
		private String tradeType;
		private String buyCurFlag;
		private String sellCurFlag;
		private String txCode;
		private String mobileNo;
		
		public String getTradeDir() {
			return tradeDir;
		}
		public void setTradeDir(String tradeDir) {
			this.tradeDir = tradeDir;
		}
		public String getTradeType() {
			return tradeType;
		}
		public void setTradeType(String tradeType) {
			this.tradeType = tradeType;
		}
		public String getBuyCurFlag() {
			return buyCurFlag;
		}
		public void setBuyCurFlag(String buyCurFlag) {
			this.buyCurFlag = buyCurFlag;
		}
		public String getSellCurFlag() {
			return sellCurFlag;
		}
		public void setSellCurFlag(String sellCurFlag) {
			this.sellCurFlag = sellCurFlag;
		}
		public String getTxCode() {
			return txCode;
		}
		public void setTxCode(String txCode) {
			this.txCode = txCode;
		}
		public String getMobileNo() {
			return mobileNo;
		}
		public void setMobileNo(String mobileNo) {
			this.mobileNo = mobileNo;
		}
	}


}
