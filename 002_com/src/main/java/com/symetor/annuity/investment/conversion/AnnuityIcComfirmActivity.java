/*
 * Shows the confirmation step of an investment conversion. The plan data and target-ratio models
 * passed in by the previous screen are listed read-only, and an SMS code must be entered before
 * the user can submit. The submit button stays unclickable while the code field is empty. Tapping
 * it queues a login-checked transaction that sends SJYL14 with one IvsPrf_ID/IvsPrf_Ivs_Pct pair
 * per model. On success the returned serial number is added to the same ParceableMap, which is
 * passed on to the success screen.
 */
package com.symetor.annuity.investment.conversion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.symetor.android.mif.R;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.model.InvestmentConversionModel;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.biz.transfer.ParceableMap;
import com.symetor.common.ui.MbsAnnuitySmsCodeLayout;
import com.symetor.setting.RequestHelper;
import com.symetor.ui.widget.NoscrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资转换-确认
 */
public class AnnuityIcComfirmActivity extends CcbBaseAct implements View.OnClickListener {
    /* 投资比例列表 */
    private NoscrollListView planListView = null;
    /* 投资比例 */
    private List<InvestmentConversionModel> models = null;
    /* 传递的数据集合 */
    private ParceableMap intentData = null;
    /* 交易回调 */
    private EbsBaseHandler submitCallback = null;
    /* 短信验证码输入框 */
    private MbsAnnuitySmsCodeLayout smsCodeLayout = null;
    /* 列表适配器 */
    private ConversionListAdapter adapter = null;
    /*短信验证码*/
    private EditText checkCodeEdit;
    /** 提交 */
    private Button submitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, because initViews looks up every view in
        // it with findViewById.
        setContentView(R.layout.annuity_ic_comfirm);
        initTitle();
        initViews();
    }

    /** 初始化标题栏 */
    private void initTitle() {
        /* 是否设置标题栏 */
        super.useDefaultTitle(
                RequestHelper.getString2(R.string.title_my_plan_investment_conversion),
                false, true);
    }

    /** 初始化页面 */
    private void initViews() {
        RequestHelper.getString2(getId());
        planListView = (NoscrollListView) findViewById(R.id.plan_list);
        /* 禁用ListView的响应 */
        planListView.setEnabled(false);

        /* 短信验证码布局 */
        smsCodeLayout = (MbsAnnuitySmsCodeLayout) findViewById(R.id.sms_layout);
        // The SMS layout is bound with the transaction code SJYL14, which is the same TXCODE that
        // submitConversion sends.
        AnnuitySmsHelper.bindSmsCodeLayout("SJYL14", smsCodeLayout, AnnuityIcComfirmActivity.this);

        /* 数据接收 */
        Intent intent = this.getIntent();
        // Both extras are required. A missing map, or a missing or empty model list, throws from
        // onCreate, because the adapter, the request and the success screen all read them.
        intentData = (ParceableMap) intent.getParcelableExtra("intentdata");
        if (null == intentData) {
            throw new NullPointerException("The intentdata is null");
        }
        models = intent.getParcelableArrayListExtra("intentlist");
        if (null == models || models.size() <= 0) {
            throw new NullPointerException("The list data is null");
        }

        /* 初始化适配器 */
        adapter = new ConversionListAdapter(models, this);
        planListView.setAdapter(adapter);

        // Handles the SJYL14 reply. A failed reply goes to the default error handling. Otherwise
        // the serial number is stored under TxnSrlNo in the shared intentData, so the success
        // screen receives it together with the plan data.
        submitCallback=new CcbBaseHandler() {
            
            @Override
            protected void handleRightJson(JSONObject json) throws JSONException {
                boolean success=json.getBoolean("SUCCESS");
                if (!success) {
                    handleDefaultErr(json);
                }else {
                    /* 交易流水号 */
                    String txnNo=json.getString("TxnSrlNo");
                    intentData.putValue("TxnSrlNo", txnNo);
                    Intent intent=new Intent(AnnuityIcComfirmActivity.this,AnnuityIcSuccessActivity.class);
                    intent.putExtra("intentdata", intentData);
                    startActivity(intent);
                    
                }
                
            }
        };
        
        /** 提交  */
        submitButton = (Button) findViewById(R.id.btn_submit);
        // The button starts unclickable; the watcher below enables it only while the code field
        // holds at least one character.
        submitButton.setClickable(false);
        checkCodeEdit = (EditText)findViewById(R.id.et_checkcode);
        checkCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing one digit switches to the normal background and enables the
                // button, and deleting back to empty restores the gray background and disables it
                // again.
                if (s.length() > 0) {
                    submitButton.setBackgroundResource(com.symetor.common.R.drawable.btn_bg);
                    submitButton.setClickable(true);
                } else {
                    submitButton.setBackgroundResource(com.brinolin.main.R.drawable.big_btn_bg_gray_normal);
                    submitButton.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only btn_submit is handled; clicks on any other view do nothing.
        switch(v.getId()){
        case R.id.btn_submit:
            submitConversion();
            break;
        }
    }
    /** 投资提交  */
    private void submitConversion() {
        /* 登录验证并执行交易 */
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(AnnuityIcComfirmActivity.this) {

            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("TXCODE", "SJYL14");
                params.put("Chnl_TpCd", "006");
                params.put("Acc_Cst_No", CcbApplication.getInstance().getAccCstNo());

                // Plan ID, plan name and enterprise code come from the map built by the main
                // screen and carried through the plan list unchanged.
                params.put("BsPl_ID", AnnuitySmsHelper.getMapValue(intentData, "BsPl_ID"));
                // The code sent is read from smsCodeLayout; checkCodeEdit is used in this class
                // only to switch the button state.
                params.put("SMSCODE", smsCodeLayout.getCheckCodeText());
                params.put("Anuty_EpA_Pln_Nm", AnnuitySmsHelper.getMapValue(intentData, "Anuty_EpA_Pln_Nm"));
                params.put("Entp_ECD", AnnuitySmsHelper.getMapValue(intentData, "Entp_ECD"));

                // Each model becomes one map holding its portfolio ID and target ratio, in list
                // order. For example, two models with targets 60 and 40 give two entries, and
                // buildQueryStringList packs them into the single ccbParam value.
                List<HashMap<String, String>> ls = new ArrayList<HashMap<String,String>>();
                for(InvestmentConversionModel model:models) {
                    HashMap<String, String> m = new HashMap<String, String>();
                    m.put("IvsPrf_ID",model.getPortfolioId());
                    m.put("IvsPrf_Ivs_Pct",model.getTargetRatio());
                    ls.add(m);
                }
                params.put("ccbParam", AnnuitySmsHelper.buildQueryStringList(ls));
                params.put("PROCESS_FLAG", "1");

                AnnuitySmsHelper.sendRequest(AnnuityIcComfirmActivity.this, submitCallback, params, true,
                        AnnuityUrls.url);
            }
        });
    }

}
