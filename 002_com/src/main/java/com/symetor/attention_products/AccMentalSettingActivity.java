/*
 * Shows the followed products in WatchListPanel and turns the panel's messages into cancel
 * requests or an empty-list prompt. The onStartConn override calls
 * AttentionProductHelper.refreshAll, which fills the panel from the helper's shared lists.
 * Messages with what 2, 4 or 3 call cancelAttention for that product type; what 5 opens a dialog
 * that leads home or to the add screen. Both the back area and the back key finish with a "page"
 * result of "1".
 */
package com.symetor.attention_products;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mpcnewtouch.activity.WatchListPanel;
import com.symetor.mpcnewtouch.model.SecurityInfo;
import com.symetor.utils.AppHelper;

import java.util.ArrayList;

/**
 * 功	能:账户贵金属，双向，代理贵金属-设置关注查询
 */
public class AccMentalSettingActivity extends CcbBaseAct{
	
	private Context context;
	private TextView countText1,countText2;
	private Handler messageHandler;//处理界面消息通知 && 取消关注
	private ListView listView = null;
	private ArrayList<SecurityInfo> attentionListOne = null;
	private ArrayList<SecurityInfo> attentionListTwo = null;
	private AttentionProducts callbackOne = null;
	private EbsBaseHandler callbackTwo = null;
	private EbsBaseHandler callbackThree = null;
	private EbsBaseHandler callbackFour = null;
	
	private ImageButton backButton,addButton;
	private LinearLayout backButtonArea,topContainer;
	private int selectedIndex = 0;
	private String pageKey;
	private Boolean addFromSettingFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_mental_setting);
		context = this;
		setupTitle();
		initViews();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	public void onStartConn(){
		// refreshAll hides the quote panels, sets market type 8 and reloads the panel sections
		// before the base connection step runs.
		AttentionProductHelper.refreshAll();
		super.onStartConn();
	}
	
	private void setupTitle() {
		super.useDefaultTitle("关注产品", false, true);
	}
	
	private void initViews() {
		addFromSettingFlag = BtwapUtils.getBooleanExtra(AccMentalSettingActivity.this,"type");
		messageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The message code is the product type sent to the server. The bundle must carry
				// "productCode" and "position", and position indexes listTypeTwo, listTypeFour or
				// listTypeThree when the cancel succeeds. Operation "1" marks the request as a
				// cancel.
				if(msg.what == 2){
					Bundle tempBundleA = msg.getData();
					AttentionProductHelper.cancelAttention(context, tempBundleA.getString("productCode"),"2", 
							"1", tempBundleA.getInt("position"));
				}else if(msg.what == 4){					
					Bundle tempBundleC = msg.getData();
					AttentionProductHelper.cancelAttention(context, tempBundleC.getString("productCode"),"4", 
							"1", tempBundleC.getInt("position"));
				}else if(msg.what == 3){
					Bundle tempBundleE = msg.getData();
					AttentionProductHelper.cancelAttention(context, tempBundleE.getString("productCode"),"3", 
							"1", tempBundleE.getInt("position"));
				}else if(msg.what == 5){
					// The context field itself is replaced, not just the dialog's context. Later
					// cancel requests from this handler therefore use the application's current
					// context, which the helper casts to the base activity type.
					context = AppHelper.isInMainActivity(((Activity) context)) ?
							 	CcbApplication.jsonResults().currentContext : 
							 		context;
					String rightText = "返回";
					String centText = "您目前尚未添加关注产品，请点击新增关注按钮进行添加设置。";
					String leftText = "新增关注";
					// The right button ("返回") dismisses the dialog and returns home. The left
					// button ("新增关注") finishes this screen and opens the add screen with
					// addAttentionAct true, which makes that screen merge the lists in
					// onStartConn.
					DialogUtil.showDialog(context, true, null, getResources().getDrawable(R.drawable.warning), 
					centText, rightText , new DialogUtil.DialogButtonListener(){
						@Override
						public void onDialogButtonClicked(Dialog dialog){
							dialog.dismiss();
							CcbApplication.jsonResults().returnToHome(false);
						}
					},leftText, new DialogUtil.DialogButtonListener(){
						@Override
						public void onDialogButtonClicked(Dialog dialog){
							//跳转到新增关注界面
							finish(null);
							startActivity(new Intent(context,AccMentalAddActivity.class).
									putExtra("addAttentionAct", true));
							dialog.dismiss();
						}
					});
				}else if(msg.what == 33){
				}else if(msg.what == 44){
				}
				super.handleMessage(msg);
			}
		};
		
		backButton = (ImageButton)findViewById(R.id.topl_left_back);
		addButton = (ImageButton)findViewById(R.id.btn_g_add);
		topContainer = (LinearLayout)findViewById(R.id.top_container);
		backButtonArea = (LinearLayout)findViewById(R.id.topl_bk);
		countText1 = (TextView) findViewById(R.id.count_text1);
		countText2 = (TextView) findViewById(R.id.count_text2);
		
		WatchListPanel.getInstance().setMode(6,pageKey);
		WatchListPanel.getInstance().setAccount("com.brinolin.main", "com.symetor.foreign.PaperGoldMarketActivity");
		WatchListPanel.getInstance().setQuery("com.brinolin.main", "com.symetor.foreign.twowaytrade.ForeignTwowayMarketActivity");
		WatchListPanel.getInstance().setFilter("com.brinolin.main", "com.symetor.foreign.ppmetals.PPMetalsDetailAct");
		
		// messageHandler is given to the panel here, so the cancel and empty-list messages above
		// come from WatchListPanel; the panel's view is added only after init.
		WatchListPanel.getInstance().init(this,messageHandler,countText1,countText2);
		topContainer.addView(WatchListPanel.getInstance().getView(true,3000));
		
		backButtonArea.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				returnToPrevious();
			}		
		});
			
	}
	
	public void returnToPrevious() {
		// Same result shape as the add screen's returnToSettings: page = "1".
		Intent data = new Intent();	
		data.putExtra("page", "1");
		finish(data);
	}

	// 响应keyBack
	@Override
	public boolean handleBack(String action, int status, KeyEvent extra) {
		// Returns false after finishing with the page result.
		returnToPrevious();
		return false;
	}
	
}
