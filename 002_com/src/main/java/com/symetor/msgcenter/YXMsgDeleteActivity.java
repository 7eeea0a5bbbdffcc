/*
 * Lets the user pick and delete stored push messages of one type. It reads the tapped position,
 * the caller's message list and the type from the intent. It then loads every message of that type
 * for the current mbshid and user from YXDBUtil and hands them to YXMsgDeleteAdapter, which keeps
 * the selection and performs the deletion. The select-all button and the adapter's callback keep
 * the button text in step with the selection.
 */
package com.symetor.msgcenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.symetor.android.yxpush.b.DownloadMsgBean;
import com.symetor.android.yxpush.b.SessionStore;
import com.symetor.base.CcbApplication;
import com.symetor.common.R;
import com.symetor.common.prefs.PrefsReader;
import com.symetor.common.log.Logger;
import com.symetor.msgcenter.bean.YXMessageBean;
import com.symetor.msgcenter.msgdb.YXDBUtil;
import com.symetor.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 编辑(删除)消息页面
 */
public class YXMsgDeleteActivity extends YXBaseActivity {
	private ListView listView = null;
	// 编辑消息页面的列表适配器
	private YXMsgDeleteAdapter deleteAdapter = null;
	
	/** 传入的消息列表*/
	private List<YXMessageBean> list;
	/** 按类型查询出来的subTypeList信息*/
	private List<YXMessageBean> subTypeList = new ArrayList<YXMessageBean>();  
	// 编辑消息的type类型
	private String msgType = "";
	String userID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yx_msg_delete_list);
		setupTitle();
		init();
	}

	@SuppressLint("NewApi")
	private void setupTitle(){
		super.useDefaultTitle("", false, true);
		Button leftReturn = (Button) findViewById(com.symetor.common.R.id.ccb_title_left_btn);// 自定义标题
		// setBackground exists only from API 16, so older devices clear the background through
		// setBackgroundDrawable instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			leftReturn.setBackground(null);
		} else {
			leftReturn.setBackgroundDrawable(null);
		}
		leftReturn.setText(getResources().getString(R.string.yx_back));
		
		findViewById(com.symetor.common.R.id.ccb_title_right_btn).setVisibility(View.GONE);
	}
	
	private void init() {
		Intent intent = getIntent();
		final int position = intent.getIntExtra("position", 0);
		list =  (List<YXMessageBean>)intent.getSerializableExtra("list");
		msgType = intent.getStringExtra("type");
		Logger.debug("===position===" + position);
		Logger.debug("===list===" + list.size());
		Logger.debug("===msgType===" + msgType);
		getAllDataByType();
		Logger.debug("===alllist===" + subTypeList.size());
		listView = (ListView) findViewById(R.id.yx_setting_bodylistview);
		deleteAdapter = new YXMsgDeleteAdapter(YXMsgDeleteActivity.this, subTypeList, position);
		listView.setAdapter(deleteAdapter);
		// Scrolls so the tapped message sits two rows below the top, and positions 0 and 1 need no
		// scroll. Example: position 5 selects row 3.
		if(position >= 2){
			listView.setSelection(position - 2);
		}
		final Button allSelectBtn = (Button)findViewById(R.id.yx_msg_all_choice);
		// With zero or one message everything is preselected, so a type with no stored messages
		// opens with the button already showing its deselect text.
		if(deleteAdapter.getCount() <= 1){
			deleteAdapter.setDeleteAll(true);
			deleteAdapter.allDelete(true);
			allSelectBtn.setText("取消选择");
		}else{
			allSelectBtn.setText("全部选择");;
		}
		deleteAdapter.setCallBack(new YXMsgDeleteAdapter.CallBack() {
			@Override
			public void hasChoseAll(boolean hasChoseAll) {
				if(hasChoseAll){
					allSelectBtn.setText("取消选择");
				}else{
					allSelectBtn.setText("全部选择");
				}
			}
		});
		allSelectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!deleteAdapter.isDeleteAll()){
					// 全部勾选全部选择按钮变为取消选择相反
					deleteAdapter.setDeleteAll(true);
					deleteAdapter.allDelete(true);
					allSelectBtn.setText("取消选择");
				}else{
					deleteAdapter.setDeleteAll(false);
					deleteAdapter.allDelete(false);
					allSelectBtn.setText("全部选择");
				}
			}
		});
		
		Button confirmBtn = (Button)findViewById(R.id.yx_msg_sure_choice);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除选中的消息并返回列表
				deleteAdapter.delete();
				Bundle extras = new Bundle();  
				// The result carries the list received in the intent, not the re-queried
				// subTypeList, and is returned with RESULT_OK.
				extras.putSerializable("list", (Serializable)list);  
				finish(extras,android.app.Activity.RESULT_OK);
			}
		});
	}
	
	// 重写返回键事件
	@Override
	public boolean handleBack(String resData, int requestCode, KeyEvent event) {
		// Back also returns RESULT_OK, but with no extras.
		finish(null,android.app.Activity.RESULT_OK);
		return true;
	}
	
	/***
	 * 按消息类型获取数据库中的对应消息类型的数据
	 */
	private void getAllDataByType(){
		
		userID = CcbApplication.jsonResults().getLoginUserId();
		PrefsReader reader = new PrefsReader(this, "USER_ID",0);
		String savedID =  reader.getString("userId", "");
		//当userid是null 或者是“” ，使用保存值读取
		if(AppHelper.isNullOrEmpty(userID)){
			userID = savedID;
			Logger.debug("========= 非登录状态，读取本地userID : "+userID);
		}
		
		SessionStore sessionStore = SessionStore.getInstance(mContext);
		List<DownloadMsgBean> tempList = YXDBUtil.getInstance(mContext).getBeansByMsgTp(sessionStore.getMbshidRaw(), userID,msgType);
		// A null or empty result leaves subTypeList empty; otherwise each row is wrapped in a new
		// YXMessageBean.
		if(tempList==null || tempList.size()==0){
			// do nothing
		}else{
			for(DownloadMsgBean e : tempList){
				YXMessageBean b = new YXMessageBean();
				b.setMsgBean(e);
				subTypeList.add(b);
			}
		}
	}
}
