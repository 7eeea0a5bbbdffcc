/*
 * Lets the user view and change push-message switches that the server keeps as a short string of
 * characters, and opens the message customization feature. When the activity starts its connection
 * it sends a Y13001 query with function code 1. The response comes back through setHandler, which
 * sends it on to the query parser or the submit parser. The query parser stores the switch string
 * in the static mSwtcSt. When at least three switch names come back, it shows the third switch and
 * wires its toggle to send a Y13001 update (function code 0) built from mSwtcSt. Failures show
 * dialogs, and those raised by the query close the page when dismissed.
 */
package com.symetor.msgcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.symetor.android.yxpush.session.XmlParser;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.base.CcbApplication;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.log.Logger;
import com.symetor.common.param.CommonParam;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.customization.CustomizationGuideAct_v2;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.msgcenter.bean.YXMsgSettingBean;
import com.symetor.msgcenter.requset.Y13001Task;
import com.symetor.msgcenter.util.YXViewUtil;
import com.symetor.setting.VersionChecker;
import com.symetor.utils.ConfigManager;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 推送消息设置页面
 */
public class YXMessageSettingActivity extends YXBaseActivity {
	// 退出应用开关状态列表
	private List<String> mLogoutStateList;
	// 设置页面开关状态列表
	private List<String> mSettingStateList;
	// 所有开关状态列表
	private List<String> mAllStateList;
	
	// 退出应用信息
	private List<YXMsgSettingBean> logoutBeanList;
	// 设置页面信息
	private List<YXMsgSettingBean> settingBeanList;

	// 弹框遮罩
	private View grayLayoutView;
	// 弹框布局
	private RelativeLayout layoutsetlistRL;
	// 设置项的确定按钮
	private Button setConfirmBtn;
	
	private LinearLayout listviewlayout;
	private ListView switchListView;
	// 设置项页面的列表数据显示
	private YXMsgSettingAdapter settingAdapter;
	private ListView logoutListView;
	// 退出应用页面列表适配器
	private YXMsgSettingAdapterV1 logoutAdapter;
	
	private RelativeLayout msgSettinglayoutArround;
	private TextView msgSettingTVArround;
	private ToggleButton switchTB;
	// 定制消息功能设置
	private RelativeLayout msgSettinglayoutCustom;
	
	/**
	 * Holds the switch string from the last successful query, one character per switch: index 0 is
	 * read as the overall switch, index 1 as the account switch and index 2 as the switch shown at
	 * the bottom. It is static, so it outlives this instance, which is why initData and onDestroy
	 * reset it to empty.
	 */
	private static String mSwtcSt = "";
	private static String mSwtcNM = "";

	private Context mContext;
	/**
	 * Keeps the last error dialog created, so onDestroy can dismiss it if it is still showing.
	 */
	private Dialog tipDialog = null;
	// 处理Y13001交易的响应
	private Handler setHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Only what == 0 is handled. arg1 then picks the parser: 0 for a submit response, 1
			// for a query response, and any other value is ignored.
			if (msg.what == 0) {
				String response = (String) msg.obj;
				if (msg.arg1 == 0) {
					// 开关设置的响应
					dealSetYXSwitchResult(response);
				}else if(msg.arg1 == 1){
					// 进入界面的开关查询响应
					dealGetYXSwitchResult(response);
				}
			}
		};
	};
	
	// 监听确定按钮
	private View.OnClickListener listener = new View.OnClickListener() {
		// Shared by the confirm button and the customization row.
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.yx_set_confirm_btn) {
				// 收集控件状态并提交给服务器
				mLogoutStateList = logoutAdapter.getListState();
				// 取第一个开关的状态
				final String swtSt = mLogoutStateList.get(0);
				Logger.debug("===switch arround===" + swtSt);
				
				String allSwitch = "";
				String accountSwitch = "";
				String arroundSwitch = "";
				// 取出总开关和账户开关
				if (!TextUtils.isEmpty(mSwtcSt) && mSwtcSt.length() > 2) {
					allSwitch = mSwtcSt.substring(0, 1);
					accountSwitch = mSwtcSt.substring(1, 2);
				}
				Logger.debug("===switch allSwitch===" + allSwitch);
				Logger.debug("===switch accountSwitch===" + accountSwitch);
				// 总开关更新
				allSwitch = "1".equals(swtSt) ? "1" : allSwitch;
				// 第三位开关更新
				arroundSwitch = swtSt;
				
				// Example: mSwtcSt "010" with a first list state of "1" gives "1"+"1"+"1" = "111",
				// while a state of "0" gives "010". If mSwtcSt is empty or shorter than three
				// characters, the first two parts stay empty, so the result is just "11" or "0".
				String switchResult = allSwitch + accountSwitch + arroundSwitch;
				Logger.debug("===switch switchResult===" + switchResult);
				dealSetYXSwitch(switchResult);
			} else if (id == R.id.yx_set_custom_rl) {
				// 进入定制消息功能
				toXXFWDZ();
			}
		}
	};
	
	// 列表开关变化的回调
	private YXMsgSettingAdapterV1.ToggleCallBack toggleCallBack = new YXMsgSettingAdapterV1.ToggleCallBack() {
		@Override
		public void toggleChange(boolean isChecked) {
			Logger.debug("==YXMessageSettingActivity check==" + isChecked);
			
			String allSwitch = "";
			String accountSwitch = "";
			String arroundSwitch = "";
			// 取出总开关和账户开关
			if (!TextUtils.isEmpty(mSwtcSt) && mSwtcSt.length() > 2) {
				allSwitch = mSwtcSt.substring(0, 1);
				accountSwitch = mSwtcSt.substring(1, 2);
			}
			Logger.debug("===switch allSwitch===" + allSwitch);
			Logger.debug("===switch accountSwitch===" + accountSwitch);
			// 第三位开关更新
			arroundSwitch = isChecked ? "1" : "0";
			Logger.debug("===switch arroundSwitch===" + arroundSwitch);
			// 总开关更新
			allSwitch = "1".equals(arroundSwitch) ? "1" : allSwitch;
			
			String switchResult = allSwitch + accountSwitch + arroundSwitch;
			Logger.debug("===switch switchResult===" + switchResult);
			dealSetYXSwitch(switchResult);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yx_setting_activity);
		// Only the views are built here; the switch query is sent later from onStartConn.
		initNewSetting();
	}
    
	@Override
    protected void onResume() {
        super.onResume();
    }

	private void initNewSetting(){
		// Dialogs and the Y13001 tasks below are built with this application-level context rather
		// than with the activity.
		mContext = CcbApplication.jsonResults().context;
		// 设置标题栏文本
		initTitle();
		// 初始化数据
		initData();
		// 初始化控件
		setConfirmBtn = (Button) findViewById(R.id.yx_set_confirm_btn);
		setConfirmBtn.setOnClickListener(listener); // 确定按钮的点击监听
		setConfirmBtn.setVisibility(View.GONE);
		
		msgSettinglayoutCustom = (RelativeLayout) findViewById(R.id.yx_set_custom_rl);
		msgSettinglayoutCustom.setOnClickListener(listener);
		// The row becomes visible only after a successful query that lists at least three switch
		// names, and only when the whitelist flag is 1.
		msgSettinglayoutCustom.setVisibility(View.GONE);
		msgSettinglayoutArround = (RelativeLayout) findViewById(R.id.yx_setting_layout_arround);
		// Stays hidden until a query response lists at least three switch names.
		msgSettinglayoutArround.setVisibility(View.GONE);
		msgSettingTVArround = (TextView) findViewById(R.id.yx_setting_switchtext_arround);
		switchTB = (ToggleButton) findViewById(R.id.yx_setting_toggleButton_arround);
	}
	
	/***
	 * Y13001交易接口开关查询接口调用/查询设置界面的开关状态
	 */
	@Override
	public void onStartConn() {
		// The query is sent before the base class runs its own connection step.
		dealGetYXSwitch();
		super.onStartConn();
	}

	private void initSetting() {
		mContext = CcbApplication.jsonResults().context;
		// 设置标题栏文本
		initTitle();
		// 初始化数据
		initData();
		mAllStateList = new ArrayList<String>();
		mSettingStateList = new ArrayList<String>();
		mLogoutStateList = new ArrayList<String>();
		 
		logoutBeanList = new ArrayList<YXMsgSettingBean>();
		settingBeanList = new ArrayList<YXMsgSettingBean>();
		// 初始化控件
		grayLayoutView = findViewById(R.id.yx_set_gray_layout);
		layoutsetlistRL = (RelativeLayout) findViewById(R.id.yx_set_list_layout);

		setConfirmBtn = (Button) findViewById(R.id.yx_set_confirm_btn);
		setConfirmBtn.setOnClickListener(listener); // 确定按钮的点击监听
		setConfirmBtn.setVisibility(View.GONE);
		logoutListView = (ListView) findViewById(R.id.yx_set_logoutlist_lv);
		switchListView = (ListView) findViewById(R.id.yx_set_switch_listview);
		listviewlayout = (LinearLayout) findViewById(R.id.yx_set_listviewlayout);
		// 初始不显示
		switchListView.setVisibility(View.INVISIBLE);
		logoutListView.setVisibility(View.INVISIBLE);
		listviewlayout.setVisibility(View.INVISIBLE);
		
		msgSettinglayoutCustom = (RelativeLayout) findViewById(R.id.yx_set_custom_rl);
		msgSettinglayoutCustom.setOnClickListener(listener);
		// 延迟查询开关状态
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Y13001交易接口开关查询接口调用
				dealGetYXSwitch();
			}
		}, 400L);
	}
	
	/**
	 * 设置标题栏文本
	 */
	private void initTitle() {
		super.useDefaultTitle("消息推送设置", false, false);
	}

	/**
	 * 初始化两个开关列表的适配器
	 */
	private void initAdatpter(List<YXMsgSettingBean> logoutListData,List<YXMsgSettingBean> settingListData) {
		if (logoutListData == null || logoutListData.size() == 0) {
			logoutListView.setVisibility(View.GONE);
		} else {
			logoutListView.setVisibility(View.VISIBLE);
		}
		if (settingListData == null || settingListData.size() == 0) {
			switchListView.setVisibility(View.GONE);
		} else {
			switchListView.setVisibility(View.VISIBLE);
		}
		// 有数据时布局可显示
		if (logoutListView.getVisibility() == View.VISIBLE || switchListView.getVisibility() == View.VISIBLE) {
			listviewlayout.setVisibility(View.VISIBLE);
		}
		logoutAdapter = new YXMsgSettingAdapterV1(mContext, logoutListData,toggleCallBack);
		logoutListView.setAdapter(logoutAdapter);
		logoutAdapter.notifyDataSetChanged();
		YXViewUtil.setListViewHeightNoMargin(logoutListView);
		logoutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		
		settingAdapter = new YXMsgSettingAdapter(mContext, settingListData);
		switchListView.setAdapter(settingAdapter);
		settingAdapter.notifyDataSetChanged();
		YXViewUtil.setListViewHeightNoMargin(switchListView);
		switchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
	}

	/**
	 * Y13001交易接口开关查询接口调用
	 */
	private void dealGetYXSwitch() {
		// Without a stored mbshid no request is sent and no message is shown, so the rows stay
		// hidden.
		String mbshid = SessionStore.getInstance(mContext).getMbshidRaw();
		if (!TextUtils.isEmpty(mbshid)) {
			Y13001Task setNewTask = new Y13001Task(mContext);
			setNewTask.setCardNo("");
			setNewTask.setMbshid(mbshid);
			setNewTask.setChnlNo("02");
			setNewTask.setSwtcSt("");
			// Function code 1 marks a query and is sent with an empty switch string, while
			// dealSetYXSwitch sends 0 with the new string. Both send channel 02 and an empty card
			// number, and both report through setHandler.
			setNewTask.setFunCode("1");
			setNewTask.setHandler(setHandler);
			setNewTask.setDialog(DialogUtil.createDialog(mContext));
			setNewTask.execute(new String[] { "" });
		}
	}
	
	/***
	 * Y13001交易提交开关设置结果接口调用
	 * @param switchStatus 开关状态
	 */
	private void dealSetYXSwitch(String switchStatus) {
		String mbshid = SessionStore.getInstance(mContext).getMbshidRaw();
		if (!TextUtils.isEmpty(mbshid)) {
			Y13001Task setNewTask = new Y13001Task(mContext);
			setNewTask.setCardNo("");
			setNewTask.setMbshid(mbshid);
			setNewTask.setChnlNo("02");
			setNewTask.setSwtcSt(switchStatus);
			setNewTask.setFunCode("0");
			setNewTask.setHandler(setHandler);
			setNewTask.setDialog(DialogUtil.createDialog(mContext));
			setNewTask.execute(new String[] { "" });
		}
	}
	
	/*** 开关查询解析 */
	private void dealGetYXSwitchResult(String xmlResult) {
		if (!TextUtils.isEmpty(xmlResult)) {
			XmlParser xmlParser = new XmlParser(mContext);
			String errorCode = xmlParser.getFirstTagText(xmlResult,"RETURN_CODE");
			String returnMsg = xmlParser.getFirstTagText(xmlResult,"RETURN_MSG");
			String swtcSt = xmlParser.getFirstTagText(xmlResult,"SWTC_ST");
			List<String> list = new ArrayList<String>();
			// 正常响应
			if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(returnMsg)) {
				if (!TextUtils.isEmpty(swtcSt)) {
					mSwtcSt = swtcSt;
					Logger.debug("===getmSwtSt==" + mSwtcSt);
					try {
						// The switch names are the SWTC_NM values found inside QUERYORDER.
						list = xmlParser.parseTagValues(xmlResult, "QUERYORDER", "SWTC_NM");
						if (list != null && list.size() >= 3) {
							// 第三个开关显示在界面底部
							msgSettinglayoutArround.setVisibility(View.VISIBLE);
							// 设置第三个开关的名称和状态
							msgSettingTVArround.setText(list.get(2));
							if(!TextUtils.isEmpty(mSwtcSt)){
								// The checked state is set before the listener is attached, so
								// restoring the server value does not trigger a submit. Character
								// index 2 decides it: "011" checks the toggle and "010" unchecks
								// it.
								if('1' == mSwtcSt.charAt(2)){
									switchTB.setChecked(true);
								}else{
									switchTB.setChecked(false);
								}
							}
							// Each change rebuilds the string from the first two characters of
							// mSwtcSt. mSwtcSt is not updated after a submit, so later toggles
							// keep the two characters from the query. Turning the switch on also
							// forces the overall switch on: "010" toggled on gives "111", and
							// "011" toggled off gives "010".
							switchTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									Logger.debug("==YXMessageSettingActivity check==" + isChecked);
									
								    String allSwitch = "";
								    String accountSwitch = "";
								    String arroundSwitch = "";
									// 取出总开关和账户开关
									if (!TextUtils.isEmpty(mSwtcSt) && mSwtcSt.length() > 2) {
										allSwitch = mSwtcSt.substring(0, 1);
										accountSwitch = mSwtcSt.substring(1, 2);
									}
									Logger.debug("===switch allSwitch===" + allSwitch);
									Logger.debug("===switch accountSwitch===" + accountSwitch);
									// 第三位开关更新
									arroundSwitch = isChecked ? "1" : "0";
									Logger.debug("===switch arroundSwitch===" + arroundSwitch);
									// 总开关更新
									allSwitch = "1".equals(arroundSwitch) ? "1" : allSwitch;
									
									String switchResult = allSwitch + accountSwitch + arroundSwitch;
									Logger.debug("===switch switchResult===" + switchResult);
									dealSetYXSwitch(switchResult);
								}
							});
							
							// 按配置决定是否显示定制消息功能选项
							int YXMessageSetting = ConfigManager.getInstance().getInt("whitelist_custommessage");
							Logger.debug("===YXMessageSetting===" + YXMessageSetting);
							// Only the value 1 shows the customization row; any other value leaves
							// it hidden.
							if (1 == YXMessageSetting) {
								msgSettinglayoutCustom.setVisibility(View.VISIBLE);
							}
						} else {
							// 开关不足三个时隐藏
							msgSettinglayoutArround.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						// A parse failure is only logged, and the page stays as far as it was set
						// up.
						Logger.error("===getmSwtSt==" + e.toString());
					}
				}else{
					// SWTC_ST为空
					netErrorDilog(1);
				}
			} else {
				backErrorCodeDialog(errorCode + "\n" + returnMsg, 1);  
			}
		} else {
			// An empty query response is treated like a missing switch string, so dismissing the
			// dialog closes the page.
			netErrorDilog(1);
		}

	}
	
	/*** 开关设置结果解析 */
	private void dealSetYXSwitchResult(String xmlResult) {
		if (!TextUtils.isEmpty(xmlResult)) {
			XmlParser xmlParser = new XmlParser(mContext);
			String errorCode = xmlParser.getFirstTagText(xmlResult,"RETURN_CODE");
			String returnMsg = xmlParser.getFirstTagText(xmlResult,"RETURN_MSG");
			// 设置成功或者失败
			String success = xmlParser.getFirstTagText(xmlResult,"SUCCESS");
			// 正常响应
			if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(returnMsg)) {
				// Only the exact text "true" in SUCCESS counts as success. Anything else,
				// including a missing tag, goes to the failure dialog, which keeps the page open.
				if ("true".equals(success)) {
					DialogUtil.createDialog(mContext, false,null,
							mContext.getResources().getDrawable(R.drawable.icon_sucess),
							(mContext.getResources().getString(R.string.yx_msg_setting_success)),null, null, "确定",
							new DialogButtonListener() {
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									dialog.dismiss();
								}
							}); 
				} else {
					// 设置失败提示
					netErrorDilog(0);
				}
			} else {
				backErrorCodeDialog(errorCode + "\n" + returnMsg, 0);
			}
		}else{
			// 无响应提示
			netErrorDilog(0);
		}

	}
	
	/***
	 * 无响应/解析出错/数据异常错误提示弹框
	 * @param type 0 提交设置失败弹框，1 获取开关失败弹框(关闭后退出页面)
	 */
	private void netErrorDilog(int type) {
		// Both types use the same icon, text and button. They differ only in whether dismissing
		// also finishes the activity, and any type other than 0 or 1 does nothing.
		if(type == 0){
			
			tipDialog = DialogUtil.createDialog(mContext, false, null,
					mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
					(mContext.getResources().getString(R.string.yx_msg_setting_failed)),
					null, null, mContext.getResources().getString(R.string.yx_ok), new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
			tipDialog.show();
		}else if(type == 1){
			
			tipDialog = DialogUtil.createDialog(mContext, false, null,
					mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
					(mContext.getResources().getString(R.string.yx_msg_setting_failed)),
					null, null, mContext.getResources().getString(R.string.yx_ok), new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							finish(null, R.anim.back_fade_out);
						}
					});
			tipDialog.show();
		}
	}
	
	/**
	 * 错误码返回不为空弹框
	 * @param title 弹框内容
	 * @param type 0 提交设置返回错误码弹框，1 获取开关返回错误码弹框(关闭后退出页面)
	 */
	private void backErrorCodeDialog(String title,int type) {
		// Follows the same split as netErrorDilog, but the message is the server's error code and
		// text.
		if(type == 0){
			
			tipDialog = DialogUtil.createDialog(mContext, false, "提示页面",
					null, title, null, null,
					"关闭", new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
						}
					});
			tipDialog.show();
		}else if(type == 1){
			
			tipDialog = DialogUtil.createDialog(mContext, false, "提示页面",
					null, title, null, null,
					"关闭", new DialogButtonListener() {
						@Override
						public void onDialogButtonClicked(Dialog dialog) {
							dialog.dismiss();
							finish(null, R.anim.back_fade_out);
						}
					});
			tipDialog.show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed so it does not outlive the activity. The static switch strings
		// are cleared so a later instance does not reuse this session's values.
		if (null != tipDialog && tipDialog.isShowing()) {
			tipDialog.dismiss();
			tipDialog = null;
		}
		mSwtcSt ="";
		mSwtcNM ="";
	}
	
	// 重写返回键事件
	@Override
	public boolean handleBack(String resData, int requestCode, KeyEvent event) {
		// Back closes the page with the fade-out animation and returns true.
		finish(null, R.anim.back_fade_out);
		return true;
	}
	
	 private void initData() {
		 // Runs during setup, so a new page starts from an empty switch string even if the static
		 // fields were left set.
		 mSwtcSt = "";
		 mSwtcNM = "";
	 }

	 /**
	  * 定制消息功能设置
	  */
	 private void toXXFWDZ() {
	        Intent intent = new Intent();
	        PrefsReader mTrustReaderV2 = new PrefsReader(this, "com.symetor.guide_v2",MODE_PRIVATE);
	        boolean isFirstLogin = mTrustReaderV2.getBoolean( CustomizationGuideAct_v2.class.getName(), false);
	        
	        // The flag is stored under the guide activity's class name in the com.symetor.guide_v2
	        // preferences. When it is true the user goes straight to the customization home;
	        // otherwise the guide opens first. Either way the navigation starts before the version
	        // check below.
	        if(isFirstLogin){
	        	// 进入定制
	            intent.setClass(this, CustomizationHomeAct.class);
	            startActivity(intent);
	        }else{
	        	// 引导流程
	            intent.setClass(this, CustomizationGuideAct_v2.class);
	            startActivity(intent, -1);
	        }
	        // 检测版本
	        String jsonValue = CommonParam.getParamValue("cus_ver_ctrl");
	        if(!TextUtils.isEmpty(jsonValue)){
	        	try {
					JSONObject json = new JSONObject(jsonValue);
					String serVer = json.getString("ver");
					String content = json.getString("tip");
					String appVer = "3.51";
					if(!TextUtils.isEmpty(appVer) && !TextUtils.isEmpty(serVer) && !TextUtils.isEmpty(content)){
						// Versions are compared as doubles against the fixed value 3.51. A server
						// ver of "3.6" gives 3.51 < 3.6, so an update dialog is built with the tip
						// text, a cancel button, and an update button that calls
						// VersionChecker.showProgress.
						if(Double.parseDouble(appVer) < Double.parseDouble(serVer) ){
							
							DialogUtil.createDialog(CcbApplication.jsonResults().context, true, null,
									CcbApplication.jsonResults().context.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning), content, "取消",
			                new DialogUtil.DialogButtonListener() {
			                    @Override
			                    public void onDialogButtonClicked(Dialog dialog) {
			                    dialog.dismiss();
			                    }
			                }, "立即更新", new DialogUtil.DialogButtonListener() {
								
								@Override
								public void onDialogButtonClicked(Dialog dialog) {
									  dialog.dismiss();
									  VersionChecker.showProgress();
								}
							});
						 }
					  }
	        	} catch (Exception e) {
						Logger.error(e.toString());
				}
	         }
	 }
	 
	 
}
