/*
 * First step of signing up. The user picks a settlement account, confirms a mobile number and
 * ticks the agreement before moving to the confirm screen. onStartConn sends notice request "17",
 * and the reply goes through callback into parseAccounts, which fills the account picker and
 * preselects one entry. initViews must have run first, because it creates the picker that
 * parseAccounts fills. The next button passes the chosen account's JSON text and a mobile number
 * to AccForeignSignConfirmActivity. ButtonValidationBinder ties that button to an 11-character
 * mobile length and the agreement toggle.
 */
package com.symetor.accforeign.signmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.accforeign.ForeignAccountService;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CommonUtils;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.TransferSelector;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AccForeignSignBasicActivity
 * @Description：账户外汇--开通第一步
 */
public class AccForeignSignBasicActivity extends CcbBaseAct {
    private static AccForeignSignBasicActivity instance;
    private ForeignAccountService request = new ForeignAccountService();
    private Button nextButton;
    private TransferSelector accountPicker;
    private TextView aliasText;
    private LinearLayout accountLayout;
    private EditText mobileEdit;
    private Button agreeButton;
    /**
     * Kept in step by parseAccounts: entry i of aliases is the display text for the account object
     * at entry i of accounts.
     */
    private List<String> aliases = null;
    private List<Object> accounts = null;
    private RelativeLayout protocolLayout;
    /**
     * Flipped by the agree button; starts unticked.
     */
    private Boolean agreed = false;

    private EbsBaseHandler callback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject json) throws JSONException {
            // parseAccounts returns false after calling the default error handler, and doAfter200
            // receives that flag.
            boolean flag = AccForeignSignBasicActivity.this.parseAccounts(json);
            doAfter200(flag);
        }
    };

    /**
     * Set from accNo during parsing but from accAlias when the picker reports a selection, so what
     * it holds depends on which ran last.
     */
    private String selectedAccNo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.acc_foreign_layout_activity_sign_stepfirst);
        setupTitle();
        initViews();
    }

    @Override
    public void onStartConn() {
        request.sendNoticeRequest("17", callback);
    }

    /**
     * Any reply containing "errCode" goes to the default error handler and returns false, so the
     * picker is not filled. If "accList" is missing, accList stays null and no accounts are listed.
     */
    private boolean parseAccounts(JSONObject json) throws JSONException {
        //如果此API调用失败，将不能更新UI
        Logger.info("handleNP0001＝＝开始");
        // getJSONArray throws JSONException if "response" is absent, so such a reply never reaches
        // the error check.
        JSONArray response = json.getJSONArray("response");
        String key = "NP0001";
        JSONObject returnResultObj = CommonUtils.findTransactionJson(key, null, response);
        boolean handleResult = false;
        // The check looks at the whole text of the found transaction, so "errCode" anywhere in it
        // counts as failure.
        if (returnResultObj.toString().contains("errCode")) {
            callback.handleDefaultErr(json);
            return handleResult;
        }
        JSONObject result = returnResultObj.getJSONObject("result");
        JSONArray accList = null;
        //可签约账户
        if (result.has("accList")) {
            accList = result.getJSONArray("accList");
        }
        aliases = new ArrayList<String>();
        accounts = new ArrayList<>();
        int len = accList == null ? 0 : accList.length();
        int selectedIndex = 0;
        boolean defaultAccPicked = false;
        // With isDefaultAcc values "0", "1", "0", index 0 is first taken as the fallback, then
        // index 1 replaces it and ends the search, so selectedIndex is 1; with no "1" present it
        // stays 0.
        for (int i = 0; i < len; i++) {
            JSONObject elem = (JSONObject) accList.get(i);
            String accNo = elem.getString("accNo");
            aliases.add(elem.getString("accAlias"));
            accounts.add(elem);

            // 选中默认账户
            if (!defaultAccPicked) {
                // isDefaultAcc is read only until a default is found, so later entries may lack
                // it; every entry still needs accNo and accAlias, or getString throws.
                defaultAccPicked = "1".equals(elem.getString("isDefaultAcc"));
                if (defaultAccPicked || i == 0) {
                    selectedAccNo = accNo;
                    selectedIndex = i;
                }
            }
        }
        
        accountPicker.setData(aliases,accounts);
        // The picker starts on the position of the account selectedAccNo points to. With no
        // accounts nothing is selected, since the listener needs an account.
        if (len > 0) {
            accountPicker.selectPosition(selectedIndex);
        }
        
        handleResult = true;
        return handleResult;
    }

    private void setupTitle() {
        super.useDefaultTitle(CcbApplication.jsonResults().getResources().getString(R.string.title_account_notification), false, true);
    }

    private void initViews() {
        TextAlignHelper.apply(instance);
        aliasText = (TextView) findViewById(R.id.btn_account);
        accountLayout = (LinearLayout) findViewById(R.id.rl_choose_account);
        mobileEdit = (EditText) findViewById(R.id.et_phone);
        mobileEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The masked prefill contains "***", and focus wipes it so the user types a
					// full number; text without "***" is kept.
					if (mobileEdit.getText().toString().contains("***"))
						mobileEdit.setText("");
				}
			}
		});
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, AccForeignSignConfirmActivity.class);
                // The index is the picker's current position; the account JSON is passed as text
                // and parsed again on the confirm screen.
                intent.putExtra("selAccNoStr", accounts.get(accountPicker.getPosition()).toString());
              //如果没有编辑  手机号为null  不执行赋值操作---用开通界面手机号  否则就用用户重新输入的手机号
                if(mobileEdit.getText().toString().contains("***"))
                	intent.putExtra("mobile", CcbApplication.jsonResults().getUserInfo("MOBILENO"));
                else
                	intent.putExtra("mobile", mobileEdit.getText().toString());
				startActivity(intent);
            }
        });
        
        // Created here, before any reply arrives, because parseAccounts calls setData and
        // selectPosition on it.
        accountPicker = new TransferSelector(false);
	    accountPicker.setOnItemSelectedListener(new TransferSelector.ItemSelectedListener() {
			
			@Override
			public void onItemSelected(String value, Object obj) {
				JSONObject acc = (JSONObject) obj;
				try {
					// The alias, not accNo, goes into selectedAccNo and the label; a missing alias
					// resets selectedAccNo to null and leaves the label unchanged.
					selectedAccNo = acc.getString("accAlias");
					aliasText.setText(selectedAccNo);
				} catch (JSONException e) {
					selectedAccNo = null;
	        		Logger.error(e.toString());
				}
			}
		});
	    
	    accountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the picker anchored to the account row.
				accountPicker.show(mContext, accountLayout);
			}
		});
        ((TextView) findViewById(R.id.tv_name)).setText(com.symetor.utils.AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getUserInfo("USERNAME")));
        agreeButton = (Button) findViewById(R.id.iv_check_agree);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the check drawable; the binder below is also given
                // these two drawables for the same button.
                if (!agreed) { //未选中
                    agreed = true;
                    v.setBackgroundResource(com.brinolin.main.R.drawable.nb_pay_agreement_select_yes);
                } else {
                    agreed = false;
                    v.setBackgroundResource(com.brinolin.main.R.drawable.nb_pay_agreement_select_no);
                }
            }
        });
        protocolLayout = (RelativeLayout) findViewById(R.id.rl_protocol);
        protocolLayout.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AccForeignSignProtocolActivity.class);
                startActivity(intent);
			}
        });
        ButtonValidationBinder binder = new ButtonValidationBinder();
        // Starts disabled. The two bindings that follow use the 11-character mobile length and the
        // agreement toggle, starting from FALSE, as conditions.
        binder.setButtonEnabled(nextButton, false);
        binder.bindEditTextLength(mobileEdit, nextButton, 11);
        binder.bindToggleButton(agreeButton, nextButton, Boolean.FALSE, R.drawable.nb_pay_agreement_select_no, R.drawable.nb_pay_agreement_select_yes);
        // Prefilled last with the masked stored number; while it stays masked, the next button
        // sends the stored number instead of this text.
        mobileEdit.setText(AppHelper.maskMiddleDigits(CcbApplication.jsonResults().getUserInfo("MOBILENO")));
    }

  
}
