/*
 * Shows the success screen of a demand-to-fixed transfer and passes its data on to the next step.
 * onCreate reads the launching extras into fields. goToSelectAccount forwards nearly all of them
 * to SelectAccount, together with an "id" list and the "activity" name, the same keys SuccessJump
 * reads. The "tag_next" extra decides which buttons show. Back, from the title bar or a key, runs
 * goBack, which closes this screen and the one named by the "id" extra, then opens the class named
 * in "activity".
 */
package com.symetor.transfer.hzd;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.common.R;
import com.symetor.setting.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class SuccsessPage extends CcbBaseAct implements View.OnClickListener {
   private String accBranchCode;
   private String inAccBranchCode;
   private String inAccType;
   private String subAccCash;
   private String inAccNo;
   private String activity;
   private String accountId;
   private String tagNext;
   //短信通知页面需要的五个字段
   private String money;
   private String outAccNo;//转出帐户
    private String inName;
    private String inBank;
    private String curType;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       Bundle bundle = this.getIntent().getExtras();
       if (bundle != null) {
           // The keys read here are "accBBranchCode" and "inAccBBranchCode", and goToSelectAccount
           // writes them back with the same spelling, so both sides must change together.
           accBranchCode = bundle.getString("accBBranchCode");
           inAccBranchCode = bundle.getString("inAccBBranchCode");
           inAccType = bundle.getString("inAccType");
           subAccCash = bundle.getString("subAccCash");
           accountId = bundle.getString("id");
           activity = bundle.getString("activity");
           tagNext = bundle.getString("tag_next");
           // The amount arrives as "money" and is passed to MessageNoticeGetter as "amount" but to
           // SelectAccount as "money".
           money = bundle.getString("money");
           outAccNo = bundle.getString("outAccNo");
           inAccNo = bundle.getString("inAccNo");
           inName = bundle.getString("inName");
           inBank = bundle.getString("inBank");
           curType = bundle.getString("curType");
       }
       
       setContentView(R.layout.sucseccpage);
       mContext = this;
       setupTitleBar();
       // 按钮
       Button next = (Button) findViewById(R.id.btn_next);
       next.setOnClickListener(this);
       
       LinearLayout ll_next = (LinearLayout) findViewById(R.id.ll_next);
       Button messageNoticeBtn = (Button)findViewById(R.id.message_notice_btn_next);
       messageNoticeBtn.setOnClickListener(this);
       Button jumpPageBtn = (Button)findViewById(R.id.jump_select_account_btn_next);
       jumpPageBtn.setOnClickListener(this);
       // "hide" shows only the single next button and hides the ll_next group, any other non-null
       // value does the opposite, and null leaves both as the layout defines them.
       if(tagNext != null){
           if("hide".equals(tagNext)){
               next.setVisibility(View.VISIBLE);
               ll_next.setVisibility(View.GONE);
               
           }else{
               next.setVisibility(View.GONE);
               ll_next.setVisibility(View.VISIBLE);
           }
       }
   }
   
   private void setupTitleBar() {
       TextView tvTitle = (TextView) findViewById(R.id.ccb_title_text);
       tvTitle.setText("活期转定期");
       
       View btnBack = this.findViewById(R.id.ccb_title_left_btn);
       btnBack.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
       int resId = ThemeManager.getInstance().resolveAttrId(R.attr.ccb_title_left_btn_back, this);
       if (resId != -1) {
           btnBack.setBackgroundResource(resId);
           Log.e("cyl","success render left back btn in " + this);
       }
       btnBack.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {
               SuccsessPage.this.goBack();
           }
       });
       
       View btnPopup = this.findViewById(R.id.ccb_title_right_btn);
       btnPopup.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               CcbApplication ccbApplicaiton = (CcbApplication) SuccsessPage.this.getApplication();
               ccbApplicaiton.timeoutDialogHelper.show();
           }
       });

   }
   
   private void goBack(){
       List<String> idList = new ArrayList<String>();
       // accountId is added whether or not it is null, whereas goToSelectAccount skips a null
       // value.
       idList.add(getId());
       idList.add(accountId);
       CcbApplication application = (CcbApplication) this.getApplication();
       // The activities are closed before the target is checked, so a null activity still closes
       // this screen and then returns without starting anything.
       application.closeActivities(idList);
       if (activity == null) {
           return;
       }
       Class<?> cls;
       try {
           // Class.forName would throw NullPointerException, not ClassNotFoundException, if no
           // "activity" extra was supplied, so that case returns above instead.
           cls = Class.forName(activity);
           Intent it = new Intent(mContext, cls);
           startActivity(it);
           idList.clear();
       } catch (ClassNotFoundException e) {
           e.printStackTrace();
       }
   }
   
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch(viewId){
        case R.id.btn_next:
        // Both buttons lead to the same place, and which one the user sees depends on tagNext.
        case R.id.jump_select_account_btn_next:
            goToSelectAccount();
            break;
        case R.id.message_notice_btn_next:
            Intent intent = new Intent(mContext, MessageNoticeGetter.class);
            Bundle bundle = new Bundle();
            bundle.putString("amount", money);
            bundle.putString("outAccNo", outAccNo);
            bundle.putString("inAccNo", inAccNo);
            bundle.putString("inName", inName);
            bundle.putString("inBank", inBank);
            bundle.putString("curType", curType);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        }
        
    }
    
    @Override
    public boolean handleBack(String id, int keyCode, KeyEvent event) {
        goBack();
        // Returning true consumes the back key after goBack has run.
        return true;
    }

    private void goToSelectAccount(){
        Intent it = new Intent(mContext, SelectAccount.class);
        Bundle bundle = new Bundle();
        bundle.putString("accBBranchCode", accBranchCode);
        bundle.putString("inAccBBranchCode", inAccBranchCode);
        bundle.putString("inAccType", inAccType);
        bundle.putString("subAccCash", subAccCash);
        bundle.putString("tag_next", tagNext);
        bundle.putString("money",money);
        bundle.putString("inAccNo",inAccNo);
        bundle.putString("outAccNo",outAccNo);
        bundle.putString("inName", inName);
        bundle.putString("inBank", inBank);
        bundle.putString("curType", curType);
        // The list starts with this screen's id and adds accountId only when it is present. It is
        // created as an ArrayList, so the cast for putStringArrayList succeeds.
        List<String> idList = new ArrayList<String>();
        idList.add(getId());
        if(accountId != null){
            idList.add(accountId);
        }
        bundle.putStringArrayList("id", (ArrayList<String>) idList);
        // "activity" is left out of the bundle when it is unknown, so the receiver reads it as
        // null.
        if (activity != null) {
            bundle.putString("activity", activity);
        }
        it.putExtras(bundle);
        startActivity(it);
    }
}
