/*
 * Shows a product view obtained from AppConfigHolder, with a star icon to follow or unfollow the
 * product and buttons that call PpMetalsAccountQuery.start with a type code. Some of those codes
 * change when the product type is "2". favoriteFlag holds the follow state: queryFavoriteStatus
 * sets it from the server, and toggleFavorite sends it as the operation and then updates it from
 * the reply's opt_flag. Requests go out through RequestHelper.sendRequest with codes 100 and 200,
 * and onActivityResult repeats the matching request on RESULT_OK. The status query runs from
 * onStartConn only in the login module.
 */
package com.symetor.foreign.ppmetals;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.drawer.CategoryActivity;
import com.symetor.btwapview.navigation.WapViewController;
import com.symetor.mpcnewtouch.activity.AppConfigHolder;
import com.symetor.setting.RequestHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理贵金属产品详情界面
 */
public class PPMetalsDetailAct extends CcbBaseAct implements View.OnClickListener {

	/**
	 * The star icon sits inside the obtained view. Yellow is shown when favoriteFlag is "1" and
	 * gray when it is "0", and the handlers always change both together.
	 */
	private ImageView starView = null;
	/**
	 * Handles the toggle reply. The flag below ("1" followed, "0" not) starts at "0" until the
	 * status query or a toggle reply sets it.
	 */
	private EbsBaseHandler favoriteCallback = null;
	// 标识是否关注
	private String favoriteFlag = "0";
	private EbsBaseHandler favoriteStatusCallback = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ccb_pp_detail);
		initView();
	}

	private void initView() {
		super.useDefaultTitle(RequestHelper.getString2(R.string.ccb1103), false,
				true);
		LinearLayout rootLayout = (LinearLayout)findViewById(R.id.pp_root_view);
		
		AppConfigHolder.getInstance().setGroup(CcbApplication.getInstance().rootGroup);
		// The obtained view is appended to pp_root_view, and the star is looked up inside it
		// rather than in the activity layout.
		View view = AppConfigHolder.getInstance().obtainView(true, 10000);
		
		rootLayout.addView(view);
		
		starView = (ImageView)view.findViewById(R.id.fivestar);
		starView.setOnClickListener(this);
		
		// 产品类型为2时，替换文字显示
		if("2".equals(AppConfigHolder.getInstance().getProductType())){
			((RadioButton)findViewById(R.id.gmlc)).setText(R.string.ccb2201_4);
			((RadioButton)findViewById(R.id.recordList)).setVisibility(View.VISIBLE);
			((RadioButton)findViewById(R.id.qtd)).setText(R.string.ccb2201_9);
			((RadioButton)findViewById(R.id.rsp)).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The close broadcast is sent only when this screen is hosted in a CategoryActivity whose
		// logBackStack returns true. calledOnStop sends the matching open broadcast under the same
		// condition.
		if (parent != null && parent instanceof CategoryActivity
				&& ((CategoryActivity) parent).logBackStack()) {
			Intent intent = new Intent("close_slider_menu");
			mContext.sendBroadcast(intent);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Code mapping: gmlc sends "4" for product type "2" and "8" otherwise; recordList sends
		// "5"; qtd sends "6" or "9" on the same test; rsp sends "7".
		PpMetalsAccountQuery q = new PpMetalsAccountQuery(this);
		switch (v.getId()) {
		case R.id.gmlc:
			if("2".equals(AppConfigHolder.getInstance().getProductType()))
				q.start("4");
			else 
				q.start("8");
			break;
		case R.id.recordList:
			q.start("5");
			break;
		case R.id.qtd:
			if("2".equals(AppConfigHolder.getInstance().getProductType()))
				q.start("6");
			else 
				q.start("9");
			break;
		case R.id.rsp:
			q.start("7");
			break;
		case R.id.fivestar:
			// 关注/取消关注产品
			toggleFavorite();
			break;
		}
	}
	
	@Override
	protected void calledOnStop() {
		super.calledOnStop();
		if (parent != null && parent instanceof CategoryActivity
				&& ((CategoryActivity) parent).logBackStack()) {
			Intent intent = new Intent("open_slider_menu");
			mContext.sendBroadcast(intent);
		}
	}
	
	@Override
	public void onStartConn() {
		// Outside the login module the base connection step runs instead of the status query.
		if(CcbApplication.isLoginModule()){
			queryFavoriteStatus();
		}else{
			super.onStartConn();
		}
	}
	
	/**
	 * 取消关注/关注产品
	 */
	private void toggleFavorite() {

		// opt_flag "0" and "2" turn the star yellow and set the flag to "1". "1" and "3" turn it
		// gray and set "0". Any other value changes nothing. doAfter200(true) runs after every
		// non-null reply, whatever its status.
		favoriteCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (null != json) {
					JSONObject json2 = 	json.getJSONArray("response")
							.getJSONObject(0);
					JSONObject result = json2
							.getJSONObject("result");
					String status = json2.getString("status");
					if ("01".equals(status)) {
						
						String optFlag = result.getString("opt_flag");
						
						if("0".equals(optFlag)){
							RequestHelper.showMessageDialog(null, "关注成功");
							starView.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
							favoriteFlag = "1";
						}else if("1".equals(optFlag)) {
							RequestHelper.showMessageDialog(null, "取消关注成功");
							starView.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
							favoriteFlag = "0";
						}else if("2".equals(optFlag)) {
							RequestHelper.showMessageDialog(null, "该产品为已关注产品");
							starView.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
							favoriteFlag = "1";
						}else if("3".equals(optFlag)) {
							RequestHelper.showMessageDialog(null, "该产品已取消关注");
							starView.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
							favoriteFlag = "0";
						}
					} else {
						RequestHelper.showErrorDialog(result);
					}
					
					doAfter200(true);
				}

			}

		};

		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("txCode", "NFOC01");
		requestBody.put("product_code", AppConfigHolder.getInstance().getProductCode());
		// 指定相关产品所属业务种类
		requestBody.put("product_type", "3");
		// The current flag is sent as the operation. With the flag at "0", a reply opt_flag of "0"
		// turns the star yellow and sets the flag to "1".
		requestBody.put("operation", favoriteFlag);

		// 提交关注/取消关注请求
		RequestHelper.sendRequest(this, favoriteCallback, requestBody, 100);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 700 makes the application's WapViewController, if present, dispatch its action, but
		// only in the login module.
		if(resultCode == RESULT_OK && requestCode == 700) {
			CcbApplication app = (CcbApplication)getApplicationContext();
			if(CcbApplication.isLoginModule()){
				WapViewController wvc = app.getWapViewController();
				if(wvc != null)
					wvc.dispatchAction();
			}
		}else if(resultCode == RESULT_OK && requestCode == 100) {
			toggleFavorite();
		}else if(resultCode == RESULT_OK && requestCode == 200) {
			queryFavoriteStatus();
		}
		
	}
	
	/**
	 * 查询是否已关注该产品
	 */
	private void queryFavoriteStatus() {

		// A foc_status of "1" marks the product as followed; any other value, including a
		// different string, marks it not followed.
		favoriteStatusCallback = new EbsBaseHandler() {
			@Override
			protected void handleRightJson(JSONObject json) throws JSONException {
				if (null != json) {
					JSONObject json2 = 	json.getJSONArray("response")
							.getJSONObject(0);
					JSONObject result = json2
							.getJSONObject("result");
					String status = json2.getString("status");
					if ("01".equals(status)) {
						
						String optFlag = result.getString("foc_status");
						
						if("1".equals(optFlag)){
							starView.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_yellow));
							favoriteFlag = "1";
						}else {
							starView.setImageDrawable(getResources().getDrawable(R.drawable.fivestar_gray));
							favoriteFlag = "0";
						}
					} else {
						RequestHelper.showErrorDialog(result);
					}
					
					doAfter200(true);
				}

			}

		};

		HashMap<String, Object> requestBody = new HashMap<String, Object>();
		requestBody.put("txCode", "NFOC03");
		requestBody.put("product_code", AppConfigHolder.getInstance().getProductCode());
		// The same product_type "3" is used by the toggle request.
		requestBody.put("product_type", "3");
		
		// 提交关注状态查询
		RequestHelper.sendRequest(this, favoriteStatusCallback, requestBody, 200);

	}
}
