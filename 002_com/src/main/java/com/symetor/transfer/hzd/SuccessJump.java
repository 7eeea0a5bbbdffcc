/*
 * Shows the result screen after an automatic rollover setting succeeds, and routes the user on
 * from it. onCreate copies the launching intent's extras into fields. Those fields later feed the
 * onStartConn request body, the bundle handed to MessageNoticeGetter, and the back navigation in
 * goBack. The request and its response handler are fields that share one RequestInfo, so the
 * handler always answers the request this screen built. Back, from the title bar or a key, goes
 * through goBack, which closes the activities listed in the "id" extra and opens the class named
 * in the "activity" extra.
 */
package com.symetor.transfer.hzd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.base.CcbActGroup;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.common.R;
import com.symetor.common.log.Logger;
import com.symetor.myacc.MyAccountLauncher;
import com.symetor.setting.ThemeManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessJump extends CcbBaseAct implements View.OnClickListener {
   //自动转存设置成功之后的界面
   private String curFlag, num037, num038, subAccCash, tagNext, activity,inAccNo;
   //以下5项用于跳转到短信通知页面
   private String amount;
   private String outAccNo;
   private String inName;
    private String inBank;
    private String curType;
    private List<String> idList;
    private RequestInfo request = new RequestInfo();
    /**
     * The handler is built around the same request object that onStartConn fills and submits, so
     * request must be created first, which the field order here ensures.
     */
    private EbsBaseHandler  responseHandler = new EbsBaseHandler(request){

        @Override
        protected void handleRightJson(JSONObject response) throws JSONException {
            String tempStr = response.toString();
            boolean flag = false;
            // An error is found by text search: a response whose JSON text contains "errCode"
            // anywhere, as a key or inside a value, goes to handleDefaultErr and is passed on as a
            // failure.
            if (tempStr.contains("errCode")) {
                handleDefaultErr(response);
                flag = false;
            } else {
                flag = true;
            }
            // doAfter200 runs in both cases and receives true only when no "errCode" text was
            // found.
            doAfter200(flag);

        }};
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       Bundle bundle = this.getIntent().getExtras();
       // With no extras every field stays null, so the request body carries null values and goBack
       // does nothing because idList is null.
       if (bundle != null) {
           curFlag = bundle.getString("curFlag");
           num037 = bundle.getString("num037");
           num038 = bundle.getString("num038");
           subAccCash = bundle.getString("subAccCash");
           tagNext = bundle.getString("tag_next");
           amount = bundle.getString("amount");
           outAccNo = bundle.getString("outAccNo");
           inAccNo = bundle.getString("inAccNo");
           inName = bundle.getString("inName");
           inBank = bundle.getString("inBank");
           curType = bundle.getString("curType");
           activity = bundle.getString("activity");
           idList = bundle.getStringArrayList("id");
       }
       
       setContentView(R.layout.transfer_hzd_result);
       mContext = this;
       setupTitleBar();
       TextView msgTxt = (TextView)this.findViewById(R.id.trans_result_tishi);
       msgTxt.setText("自动转存设置成功！");
       
       Button messageNoticeBtn = (Button)findViewById(R.id.message_notice_btn_next);
       messageNoticeBtn.setOnClickListener(this);
       Button jumpPageBtn = (Button)findViewById(R.id.btn_next);
       jumpPageBtn.setOnClickListener(this);
       Button rightBtn = (Button)findViewById(R.id.jump_select_account_btn_next);
       rightBtn.setOnClickListener(this);
       // A null tag leaves the message button as the layout defines it, and only the exact text
       // "hide" hides it.
       if(tagNext != null){
           if("hide".equals(tagNext)){
               messageNoticeBtn.setVisibility(View.GONE);
           }else{
               messageNoticeBtn.setVisibility(View.VISIBLE);
           }
       }
   }
   
   private void setupTitleBar() {
       TextView tvTitle = (TextView) findViewById(R.id.ccb_title_text);
       tvTitle.setText("通知存款设置");
       
       View btnBack = this.findViewById(R.id.ccb_title_left_btn);
       btnBack.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
       // The default back drawable is set first and is replaced only when the theme resolves the
       // attribute, that is, when resolveAttrId returns something other than -1.
       int resId = ThemeManager.getInstance().resolveAttrId(R.attr.ccb_title_left_btn_back, this);
       if (resId != -1) {
           btnBack.setBackgroundResource(resId);
           Log.e("cyl","success render left back btn in " + this);
       }
       btnBack.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               SuccessJump.this.goBack();
           }
       });
       
       View btnPopup = this.findViewById(R.id.ccb_title_right_btn);
       btnPopup.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               CcbApplication ccbApplicaiton = (CcbApplication) SuccessJump.this.getApplication();
               ccbApplicaiton.timeoutDialogHelper.show();
           }
       });

   }
   
   @Override
   public void onStartConn(){
       // The body uses transaction code NHZD10 and the values read from the extras, while "id" is
       // always the fixed text "id1" rather than an entry of idList.
       request.parserClass = CommonOperation.class
       .getName();
       request.handler = responseHandler;
       HashMap<String, Object> body = new HashMap<String, Object>();
       body.put("txCode", "NHZD10");
       body.put("inAccNo", inAccNo);
       body.put("curFlag", curFlag);
       body.put("num037", num037);
       body.put("num038", num038);
       body.put("subAccCash", subAccCash);
       body.put("id", "id1");
       request.body = body;
       RequestQueue.getInstance().submit(request);
       

   }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.jump_select_account_btn_next:
        	
        	// Both navigation buttons first prepare the parent group the same way, and the cast
        	// throws ClassCastException if parent is not a CcbActGroup.
        	if(((CcbActGroup)parent).canClose()){
        		Logger.info("侧边栏进入");
        		((CcbActGroup)parent).setClearOnNextStart();
        	}else{
        		Logger.info("非侧边栏进入");
        		CcbApplication.jsonResults().setSideMenuEntry(false);
        	}
        	
            Intent it = new Intent(mContext, TransferHzdInputAmountActivity.class);
            startActivity(it);
            break;
        case R.id.message_notice_btn_next:
            // The notice fields are forwarded under the same keys they were read from in onCreate.
            Intent intent = new Intent(mContext, MessageNoticeGetter.class);
            Bundle bundle = new Bundle();
            bundle.putString("amount", amount);
            bundle.putString("outAccNo", outAccNo);
            bundle.putString("inAccNo", inAccNo);
            bundle.putString("inName", inName);
            bundle.putString("inBank", inBank);
            bundle.putString("curType", curType);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.btn_next:
        	
        	if(((CcbActGroup)parent).canClose()){
        		Logger.info("侧边栏进入");
        		((CcbActGroup)parent).setClearOnNextStart();
        	}else{
        		Logger.info("非侧边栏进入");
        		CcbApplication.jsonResults().setSideMenuEntry(false);
        	}
        	
            
            MyAccountLauncher.startMyAccountWithBackTitle((Activity) mContext, false);
            break;
        }
        
    }
    
    @Override
    public boolean handleBack(String id, int keyCode, KeyEvent event) {
        goBack();
        // Returning true consumes the back key even when goBack ends up doing nothing.
        return true;
    }
    
    private void goBack(){
        // idList comes only from the "id" extra, so when that extra is absent, back does nothing.
        if(idList != null) {
            // This screen's own id is appended so that closeActivities closes it along with the
            // listed ones.
            idList.add(getId());
            CcbApplication application = (CcbApplication) this.getApplication();
            application.closeActivities(idList);
            Class<?> cls;
            try {
                if(activity != null) {
                    cls = Class.forName(activity);
                    Intent it = new Intent(mContext, cls);
                    startActivity(it);
                    // Clearing and nulling the list makes any later goBack do nothing. When
                    // activity is null this step is skipped, so a second back press appends this
                    // id again and closes the list again.
                    idList.clear();
                    idList = null;
                } 
            } catch (ClassNotFoundException e) {
                // A class name that cannot be loaded is only printed, and the listed activities
                // have already been closed by then.
                e.printStackTrace();
            }
        }
    }
}
