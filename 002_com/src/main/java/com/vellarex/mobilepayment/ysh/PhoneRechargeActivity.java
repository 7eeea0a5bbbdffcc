/*
 * Runs a phone top-up screen where the user picks a number in one of three tabs (a typed number on
 * tab 0, another number on tab 1, or the device's own number on tab 2, which is looked up only
 * when a session exists), picks one of four fixed amounts with buttons or a seek bar, and then
 * goes either to an account list or to a payment activity. On creation, BillThread loads bill
 * category data off the UI thread and posts code 18, 19 or 17 to the handler; both submit paths
 * refuse to continue until that data has set billItem. payMode is the shared state that decides
 * which saved-number slot receives the input, which pay_type label is shown and which merchant
 * codes attachBillInfo writes. The onSessionValid override resumes pending work: it reruns the
 * own-number lookup, starts the account query, or rebuilds the tabs.
 */
package com.vellarex.mobilepayment.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.base.CcbApplication;
import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.log.LogUtil;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.PopupDialog;
import com.symetor.common.ui.region.City;
import com.brinolin.main.R;
import com.solvodor.framework.client.ClientProxy;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.accountpayment.pay.PaymentActivity;
import com.vellarex.accountpayment.pay.exception.NetworkException2;
import com.vellarex.accountpayment.pay.utils.EditTextHelper;
import com.vellarex.accountpayment.pay.utils.JumpUtils;
import com.vellarex.accountpayment.pay.utils.NetBankResult;
import com.vellarex.accountpayment.pay.utils.NetbankInterface;
import com.vellarex.accountpayment.pay.utils.WorkerThread;
import com.vellarex.mobilepayment.ysh.adapter.BankAccountListAdapter;
import com.vellarex.mobilepayment.ysh.billing.BillQueryService;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;
import com.vellarex.mobilepayment.ysh.model.PaymentRequest;
import com.vellarex.mobilepayment.ysh.model.ProductInfo;
import com.vellarex.mobilepayment.ysh.model.ResponseResult;
import com.vellarex.mobilepayment.ysh.model.SubmitInfo;
import com.vellarex.mobilepayment.ysh.util.AppLogger;
import com.vellarex.mobilepayment.ysh.util.BranchUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 手机充值
 */
public class PhoneRechargeActivity extends BaseActivity implements
        View.OnClickListener {
    /** LOG Tag */
    private String TAG = "PhoneRechargeActivity";
    /** 充值金额button */
    private int[] IMG_AMNUNT_IDS = { R.id.btn_amount_50, R.id.btn_amount_100,
            R.id.btn_amount_300, R.id.btn_amount_500 };
    /**
     * Parallel to IMG_AMNUNT_IDS: element i is the button for amount position i + 1 as passed to
     * selectAmount.
     */
    private Button[] imgAmounts = new Button[IMG_AMNUNT_IDS.length];
    private String title = "全国话费充值";
    private Intent intent = null;
    /**
     * Read from the "custom_fee" extra in onCreate; when it is present, showCustomFeeContract
     * copies its getValidTo value into the phone field.
     */
    private com.vellarex.mobilepayment.ysh.model.ProductInfo customFee;
    /**
     * Its amount is written by selectAmount and its order number and "bill_name" extra by
     * openBankAccountList, so it must exist before the first selectAmount call.
     */
    private PaymentRequest paymentInfo;

    /**
     * Used only for the toast shown when a picked contact has no phone number.
     */
    private Context appContext = mContext;
    /**
     * Stays true until the no-session branch of initTabButton has shown the login prompt once; it
     * also controls the amount button colours and whether switchPayMode restores a saved number.
     */
    private boolean isFirstLoad = true;
    /** 登录提示框弹出时，跳过一次输入框获取焦点 */
    private boolean suppressLoginDialog;
    /**
     * Zero-based copy of the position last passed to selectAmount; initTabButton reads it to
     * recolour the amount buttons.
     */
    private int selectedAmountIndex = 0;
    /** 当前号码页签 0、1：号码输入页签  2：本机号码页签 */
    private int payMode = 0;
    private BillQueryService billLoader;
    private ResponseResult billResult;
    /**
     * Set by BillThread only when the query succeeds; openPaymentActivity refuses to continue
     * while it is null, and attachBillInfo reads it.
     */
    private SubmitInfo billItem ;
    private ServiceItem billType ;
    /**
     * Created during construction without a Looper argument, so handleMessage runs on the UI
     * thread and can dismiss the dialog that BillThread created. Code 18 still reports failure
     * when the successful result carried no payload.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 18: // 查询成功
                loadingDialog.dismiss();
                if(billItem == null){
                    showConnectFailure();
                }
                break;
            case 19: // 查询无结果
                loadingDialog.dismiss();
                showConnectFailure();
                break;
            case 17: // 查询异常
                loadingDialog.dismiss();
                showMessageDialog("查询失败", false);
                break;
            default:
                break;
            }
        }

    };
    /**
     * Filled by PaymentTask on a worker thread and passed to the account-list screen as
     * "mAccList".
     */
    private ArrayList<NetBankResult.NY0001Model> accountList;
    /**
     * Filled by attachBillInfo. switchPayMode also writes its amount, and attachBillInfo
     * overwrites that value because it runs later.
     */
    private OrderInfo billMerchant = new OrderInfo();
    private City city = new City();
    /**
     * Set to true by the btnsubmit click; once it is true, initTabButton takes the no-session
     * branch even when a session exists.
     */
    private boolean localMode = false;
    /**
     * One saved number per tab. openPaymentActivity stores the current input in the slot for
     * payMode, and switchPayMode can restore slots 0 and 1. selfNumber is also set by
     * QueryLocalNumberTask.
     */
    private String selfNumber = "";
    private String localNumber = "";
    private String otherNumber = "";
    /**
     * 1 means the own-number lookup failed with a BusinessException and must be rerun;
     * onSessionValid consumes it by setting -1.
     */
    public int retryState;

    /**
     * Order matters here: the views and seek bar must exist before selectAmount(2, "100") runs,
     * and paymentInfo is created just before that call because selectAmount writes the amount into
     * it. The custom fee read has its own try, so a bad extra does not skip view setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ysh_pay_payment_phonerecharge_new);
        try {
            customFee = (com.vellarex.mobilepayment.ysh.model.ProductInfo) getIntent().getSerializableExtra("custom_fee");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            initViews();
            initTitleBar(title, null);
            intent = this.getIntent();
            billLoader = BillQueryService.getInstance(this);
            billType = (ServiceItem) intent.getSerializableExtra("billtype");
            new BillThread().start();
            paymentInfo = new PaymentRequest();
            // setProgress inside this call fires onProgressChanged, which calls selectAmount(2,
            // "100") again; the second setProgress(38) changes nothing, so no further callback
            // follows.
            selectAmount(2,"100");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the contract number is applied even if setup above threw.
        showCustomFeeContract();
    }

    /****
     * 网络连接失败
     */
    private void showConnectFailure(){
        String errorMsg = "连接失败，没有找到相关数据";
        // Used both for code 19 and for code 18 when the payload is null.
        showMessageDialog(errorMsg, true);
    }
    
    /**
     * Created in the BillThread constructor on the UI thread and dismissed only by the handler.
     */
    private Dialog loadingDialog;

    /**
     * The constructor runs on the creating (UI) thread, so the loading dialog is shown there.
     * run() touches no views and reports back only through handler codes.
     */
    class BillThread extends Thread {
        public BillThread(){
            loadingDialog = DialogUtil
                    .showLoadingDialog(CcbApplication.jsonResults().currentActivity);
        }
        @Override
        public void run() {
            
            try {
                // A null result, or any exception from the query, ends in the catch and sends code
                // 17.
                billResult = billLoader.queryBillCategories();
                if(billResult.isSuccess()){
                    billItem = (SubmitInfo)billResult.getPayload();
                    handler.sendEmptyMessage(18);
                }else{
                    handler.sendEmptyMessage(19);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(17);
                e.printStackTrace();
            }
        }
        
    }

    /**
     * Looked up by R.id.btn_hint from the activity root; querybuttom below uses the same id under
     * ll_charge and is the view that gets the click listener and anchors the contact chooser.
     */
    Button selfNumberHintButton;

    private EditText et_phone;
    private View rl_amount;
    private View ll_charge;
    /**
     * Index i here equals payMode i for the two input tabs; the own-number tab is handled
     * separately through tv_tab_phone.
     */
    private int[] tvTabIDS = { R.id.tv_tab_phone, R.id.tv_tab_other};
    private Button[] tvTabs = new Button[tvTabIDS.length];
    private EditTextHelper phoneInputHelper;
    private TextView pay_type;
    private TextView tv_amount;
    private String selfNumberLabel,otherNumberLabel,localPhoneLabel;
    private Button querybuttom;

    /**
     * 初始化页面
     */
    private void initViews() {
        localPhoneLabel = getString(R.string.ysh_phone_label) ;
        selfNumberLabel = getString(R.string.ysh_phone_self) ;
        otherNumberLabel = getString(R.string.ysh_phone_other) ;
        selfNumberHintButton = (Button) findViewById(R.id.btn_hint);
        ll_charge = findViewById(R.id.ll_charge);
        rl_amount = findViewById(R.id.rl_amount);
        pay_type =  (TextView) ll_charge.findViewById(R.id.pay_type); 
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        et_phone = (EditText) ll_charge.findViewById(R.id.et_phone);
        phoneInputHelper = new EditTextHelper();
        phoneInputHelper.setKeyboardType(et_phone, -1);
        querybuttom =  (Button) ll_charge.findViewById(R.id.btn_hint);
        querybuttom.setOnClickListener(this);
        initAmountButton();
        initTabButton();
        addListener();
    }

    private Button tv_tab_phone;

    /**
     * 初始化tab页
     */
    private void initTabButton() {
        for (int i = 0; i <  tvTabIDS.length; i++) {
            
            tvTabs[i] = (Button) rl_amount.findViewById(tvTabIDS[i]);
        }
        // The field name differs from the id: this button (id tv_tab_bank) is the own-number tab,
        // and onClick maps it to payMode 2.
        tv_tab_phone = (Button) findViewById(R.id.tv_tab_bank);
        tv_tab_phone.setOnClickListener(this);
        if(JumpUtils.isSessionValid()&&!localMode){
            selfNumberHintButton.setVisibility(View.GONE);
            tvTabs[0].setText(localPhoneLabel);
            tvTabs[1].setText(otherNumberLabel);
            tv_tab_phone.setVisibility(View.VISIBLE);
            pay_type.setText(getString(R.string.ysh_phone_self));
            payMode = 2 ;
            tv_tab_phone.setBackgroundDrawable(getResources().getDrawable(R.drawable.ysh_current_label));
            tv_tab_phone.setTextColor(Color.GRAY);
            selfNumberHintButton.setVisibility(View.GONE);
            new QueryLocalNumberTask(this).execute("");
        }else{
            if(isFirstLoad){
                isFirstLoad = false;
                // Makes the next switchPayMode call skip focusing the input once, while the login
                // prompt is on screen.
                suppressLoginDialog = true;
                DialogUtil.showConfirmDialog(CcbApplication.jsonResults().currentActivity,
                true, null, null,
                "是否登录获取本机号码？", getString(R.string.login_close), new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                }, getString(R.string.login_confirm),
                new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                        checkSessionThenRun();
                    }
                });
            }
            tv_tab_phone.setVisibility(View.GONE);
            tvTabs[0].setText(localPhoneLabel);
            tvTabs[1].setText(otherNumberLabel);
          pay_type.setText(getString(R.string.ysh_phone_label));
          selfNumberHintButton.setVisibility(View.VISIBLE);
          // isFromFirst is true, so on later calls the number saved for the current tab is
          // restored instead of being cleared.
          switchPayMode(payMode,true);
          
        }
        // Sets colours only; selectAmount sets the backgrounds. On the session path isFirstLoad is
        // still true, so the first button is shown white; otherwise the remembered
        // selectedAmountIndex is highlighted.
        for (int i = 0; i < IMG_AMNUNT_IDS.length; i++) {
            imgAmounts[i] = (Button) ll_charge.findViewById(IMG_AMNUNT_IDS[i]);
            
            if (isFirstLoad) {
                if(i != 0){
                    
                    imgAmounts[i].setTextColor(Color.GRAY);
                }else{
                    imgAmounts[i].setTextColor(Color.WHITE);
                }
            } else if(selectedAmountIndex == i){
                imgAmounts[i].setTextColor(Color.WHITE);
            } else{
                imgAmounts[i].setTextColor(Color.GRAY);
            }
        }
        // While the own-number tab is visible it is the selected one, so both input tabs get the
        // unselected look.
        if(tv_tab_phone.getVisibility() == View.VISIBLE){
            for (int i = 0; i <  tvTabIDS.length; i++) {
                
                tvTabs[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.ysh_default_label));
                tvTabs[i].setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Keeps the pay_type label in step with the input. This matters because openPaymentActivity
     * checks the number format only while the label is ysh_phone_label.
     */
    private void addListener() {
       if(et_phone != null){
           et_phone.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = et_phone.getText().toString().trim();
                 // If the text equals the looked-up own number, the self label is shown on any
                 // tab. Otherwise tab 0 shows the plain label and tabs 1 and 2 show the "other"
                 // label.
                 if(!TextUtils.isEmpty(selfNumber)&&(selfNumber.equals(str))){
                     pay_type.setText(getString(R.string.ysh_phone_self));
                 }else{
                     if(payMode == 0){
                         pay_type.setText(getString(R.string.ysh_phone_label));
                     }else{
                         pay_type.setText(getString(R.string.ysh_phone_other));
                     }
                 }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
       }
    }
    private SeekBar seekBar;
    /**
     * Splits the bar into quarters: 0–24 selects 50, 25–49 selects 100, 50–74 selects 300, and 75
     * and up selects 500. For example, dragging to 60 calls selectAmount(3, "300").
     */
    private void initAmountButton() {
       seekBar = (SeekBar)ll_charge.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
               if(progress < 25){ 
                   selectAmount(1,"50");
               }else if(progress >= 25 && progress < 50){
                   selectAmount(2,"100");
               }else if(progress >= 50 && progress < 75){
                   selectAmount(3,"300");
               }else if(progress >= 75){
                   selectAmount(4,"500");
               }
            }
        });
    }
    
  /**
   * 设置进度位置
   * */
    private void setAmountProgress(int index){
        int newProgress = 0;
        if(index == 1){
            newProgress = 12;
        }else if(index == 2){
            newProgress = 38;
        }else if(index == 3){
            newProgress = 63;
        }else if(index == 4){
            newProgress = 88;
        }
        seekBar.setProgress(newProgress);
    }
    
    /**
     * For each tab, switchPayMode is called before payMode is assigned, because its own-number
     * branch tests the old payMode. Amount positions are one-based.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnsubmit) {
            // Once set, this flag also makes later initTabButton runs skip the own-number tab.
            localMode = true;
            openPaymentActivity(REQUEST_CODE_LOGIN_RECHARGE);
        } else if(id == R.id.btnpay){
            openPaymentActivity(REQUEST_CODE_PAY); 
        }else if(id == R.id.btn_help){
            showHelpDialog();
        }else if(id == R.id.tv_tab_bank){
             if(payMode != 2){
                switchPayMode(2,false);
                payMode = 2;
            }
        }else if(id == R.id.tv_tab_phone){
            if(payMode != 0){
                switchPayMode(0,false);
                payMode = 0;
            }
        }else if(id == R.id.tv_tab_other){
            if(payMode != 1){
                switchPayMode(1, false);
                payMode = 1;
            }
        }else if(id ==R.id.btn_amount_50){
            selectAmount(1,"50");
        }else if(id ==R.id.btn_amount_100){
            selectAmount(2,"100");
        }else if(id ==R.id.btn_amount_300){
            selectAmount(3,"300");
        }else if(id ==R.id.btn_amount_500){
            selectAmount(4,"500");
        }else if(id == R.id.btn_hint){
            AppLogger.info(TAG, TAG);
            startActivityForResult(
                    new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                    REQUEST_PICK_CONTACT);
        }
    }

    /**
     * 打开支付界面
     */
    private void openPaymentActivity(int requestCode) {
        if (et_phone.getText()==null||"".equals(et_phone.getText().toString().trim())) {
            Toast.makeText(PhoneRechargeActivity.this, "号码不能为空！", Toast.LENGTH_LONG).show();
        }else if(getString(R.string.ysh_phone_label).equals(pay_type.getText())&&(!isValidPhone(et_phone.getText().toString().trim()))){
         Toast.makeText(PhoneRechargeActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
        }else if(billItem == null){
            showMessageDialog("没有数据存在", false);
        }else{
            if(payMode == 2){
                selfNumber = et_phone.getText().toString().trim();
            }else if(payMode == 0){
                localNumber = et_phone.getText().toString().trim();
            }else{
                otherNumber = et_phone.getText().toString().trim();
            }
            // Without a session this branch only starts the session check; the onSessionValid
            // override later starts PaymentTask if the input is still non-empty.
            if(requestCode ==  REQUEST_CODE_LOGIN_RECHARGE){
                if(!JumpUtils.isSessionValid()){
                    checkSessionThenRun();
                }else{
                    new PaymentTask(this).execute2();
                }
                
            }else if(requestCode == REQUEST_CODE_PAY){
                // Must run first, because the fields of billMerchant read below (phone, title,
                // order id and amount) are written by attachBillInfo.
                attachBillInfo(billItem, intent);
                String phoneNo = et_phone.getText().toString().trim();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("title", title);
                map.put("amount", paymentInfo.getFormattedAmount());
                map.put("phoneNum", phoneNo);
                map.put("contact_no", phoneNo); 
                map.put("isRecharge", "1");
                // The same derived branch value fills "branchid", "merbranch" and "branchcode".
                String branchid = BranchUtil.normalizeBranchCode(billMerchant.getPhone());
                map.put("txflag", "3");
                map.put("levytype", "1");
                map.put("branchid", branchid);
                map.put("busn_flag", "1");
                map.put("func_code",billMerchant.getTitle());
                map.put("ph_mer_flag","2");
                map.put("merbranch",branchid);
                map.put("merchantid","");
                map.put("orderid","123456");
                map.put("bill_item",billMerchant.getOrderId());
                map.put("bill_code", billMerchant.getAmount());
                map.put("netuser_id", "");
                map.put("func_code", billMerchant.getTitle());
                map.put("contact_no",phoneNo);
                map.put("remark1", "");
                map.put("remark2", "");
                map.put("flowno", "");
                map.put("branchcode", branchid);
                PaymentActivity.getInstance(mContext, map);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    /**
     *重新登录，获取本机号码
     */
    @Override
    protected void onSessionValid() {
        super.onSessionValid();
        if(retryState == 1){
            retryState = -1;
            new QueryLocalNumberTask(this).execute("");
        } else if(!TextUtils.isEmpty(et_phone.getText().toString().trim())){
            if(JumpUtils.isSessionValid()){
                new PaymentTask(this).execute2();
            }
        }else{
            initTabButton();
        }
    }

    @Override
    protected void onSessionInvalid() {
        Logger.info(TAG, "Failed to login or cancelled.");
        onBackPressed();
    }

    /**
     * 打开账户列表
     */
    private void openBankAccountList() {
        intent = new Intent(mContext, BankAccountListActivity.class);
        String phoneNo =  et_phone.getText().toString().trim();
        // The flag is true only on the own-number tab, and only while the input still equals the
        // looked-up number.
        if(!TextUtils.isEmpty(selfNumber)&&(selfNumber.equals(phoneNo))&&(payMode == 2)){
            intent.putExtra("self_nummber", true);
        }else{
            intent.putExtra("self_nummber", false);
        }
        paymentInfo.setRequestId(title);
        paymentInfo.setOrderNo(phoneNo);
        paymentInfo.getExtras().put("bill_name",
                phoneNo);
        LogUtil.verbose(paymentInfo.getFormattedAmount());
        intent.putExtra(PAYMENT_INFO_EXTRA,
                paymentInfo);
        intent.putParcelableArrayListExtra("mAccList", accountList);
        intent.putExtra("BillType",billType);
        intent.putExtra("billMerchant",billMerchant);
        intent.putExtra("city", city);
        // Repeats the "billMerchant" and "city" extras put above, after first refreshing the
        // merchant fields from billItem.
        attachBillInfo(billItem, intent);
        startActivity(intent);
        applyForwardTransition();
    }
     
    
    /**
     * 填充缴费商户信息并放入intent
     */
    private void attachBillInfo(SubmitInfo item,Intent intent){
        billMerchant.setPhone("442000000");
        
        billMerchant.setTitle("200016");
        
        billMerchant.setDisplayName(item.getTimestamp());

        if(payMode == 1){
            billMerchant.setAmount("400000009");
            billMerchant.setOrderId("01011");
        }else{
            billMerchant.setAmount("400000007");
            billMerchant.setOrderId("01010");
        }
        billMerchant.setPayType(item.getDeviceId());
        billMerchant.setStatus(item.getOperator());
         intent.putExtra("billMerchant", billMerchant);
         intent.putExtra("city", city);
         LogUtil.debug("phonerecharge>>"+city+billMerchant);
    }
    
    
    /*******
     * 显示帮助页
     */
    private void showHelpDialog(){
        final Dialog dialog = new Dialog(CcbApplication.jsonResults().currentActivity, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.ysh_pay_phonerecharge_help, null);
        Button closeBtn = (Button)v.findViewById(R.id.btn_close);
        
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();

        p.width = (int) (d.getWidth() * 0.85);
        p.height = (int) (d.getHeight() * 0.57);
        p.alpha = 0.8f;
        dialogWindow.setAttributes(p);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 设置充值金额按钮选中与非选中状态
     */
    private void selectAmount(int position,String amount) {
        setAmountProgress(position);
        selectedAmountIndex = position - 1;
        for (int i = 0; i <  imgAmounts.length; i++) {
            if((position - 1) == i){
                imgAmounts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.ysh_phone_charge_on));
                imgAmounts[i].setTextColor(Color.WHITE);
            }else{
                imgAmounts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.ysh_phone_charge));
                imgAmounts[i].setTextColor(Color.GRAY);
            }
        }
        paymentInfo.setAmount(amount);
        tv_amount.setText(amount);
    }

    /**
     * 切换支付方式
     * 
     * @param index 
     *            号码页签  0、1：号码输入页签  2：本机号码页签
     * @param isFromFirst
     *            为true时恢复该页签已输入的号码
     */
    private void switchPayMode(int index, boolean isFromFirst) {
        if(index == 2){
            phoneInputHelper.requestFocusOn(this);
        }else{
               // Consumes the one-time skip set before the login prompt, so focus is skipped only
               // once.
               if(suppressLoginDialog){
                   suppressLoginDialog = false;
               }else{
                   focusInput(et_phone);
               }
        }
       
        if (index == 2 && (payMode != 2)) {
            tv_tab_phone.setBackgroundDrawable(getResources().getDrawable(R.drawable.ysh_current_label));
            tv_tab_phone.setTextColor(Color.rgb(85, 85, 85));
            payMode = 2;
            for (int i = 0; i <  tvTabIDS.length; i++) {
                
                tvTabs[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.ysh_default_label));
                tvTabs[i].setTextColor(Color.WHITE);
            }
            // The own-number tab shows the looked-up number and locks the field so it cannot be
            // edited.
            et_phone.setText(selfNumber);
            et_phone.setEnabled(false);
            pay_type.setText(getString(R.string.ysh_phone_self));
            selfNumberHintButton.setVisibility(View.GONE);
            billMerchant.setAmount("400000009");
        }else{
            et_phone.setEnabled(true);
            if(!isFirstLoad&&isFromFirst){
                if(payMode == 0){
                    et_phone.setText(localNumber);
                }else{
                    et_phone.setText(otherNumber);
                }
            }else{
               et_phone.setText("");
            }
           // The pay_type label takes the selected tab's text, which feeds the format check in
           // openPaymentActivity.
           pay_type.setText(tvTabs[index].getText());
            tv_tab_phone.setBackgroundDrawable(getResources().getDrawable(R.drawable.ysh_default_label));
            tv_tab_phone.setTextColor(Color.WHITE);
            for (int i = 0; i <  tvTabIDS.length; i++) {
                if(index == i){
                    tvTabs[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.ysh_current_label));
                    tvTabs[i].setTextColor(Color.rgb(85, 85, 85));
                }else{
                    tvTabs[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.ysh_default_label));
                    tvTabs[i].setTextColor(Color.WHITE);
                }
            }
            // The contact-picker button appears only on tab 0.
            if(index == 0){
                selfNumberHintButton.setVisibility(View.VISIBLE);
            }else{
                selfNumberHintButton.setVisibility(View.GONE);
            }
            billMerchant.setAmount("400000007");
        }
    }
    
    /**
     * Class for querying Account list
     */
    private class PaymentTask extends WorkerThread {
        public PaymentTask(Activity activity) {
            super(activity);
        }
        @Override
        protected Object runInBackground(Object... params) throws FrameworkException {
            // Sets a static field on NetbankInterface before the request, so it is shared
            // process-wide.
            NetbankInterface.extraResult = NetBankResult.DeviceInfo
                    .fromContext(getBaseContext());
            accountList = NetbankInterface
                    .requestNY0001(getBaseContext(), "2", "");
            return null;
        }
        @Override
        protected void onResult(Object result) {
            // An empty or missing list ends here with a message instead of opening the account
            // list.
            if (accountList != null
                    && !accountList.isEmpty()) {
                openBankAccountList();
            } else {
                showMessageDialog("查询失败，没有相关数据", false);
            }
        }
        @Override
        protected void onProgress(String message) {
            checkSessionThenRun();
        }

    }
    
    /**
     * Query local phone number
     */
    class QueryLocalNumberTask
            extends
            com.vellarex.accountpayment.pay.utils.BaseAsyncTask<java.lang.String, java.lang.Integer, java.lang.String> {
        
        @Override
        protected String runInBackground(String... params) throws Exception {
            
            return ClientProxy.convertTextWithFlag("MOBILENO");
        }
        
        public QueryLocalNumberTask(Context context) {
            super(context);
        }
        
        @Override
        protected void onResult(String result, Exception ex) {

            LogUtil.info(TAG+"onPostExecuteNT");
            if (ex != null) {
                ex.printStackTrace();
                if (ex instanceof BusinessException) {//未登录
                    retryState = 1;
                    checkSessionThenRun();
                } else {
                    String errorMsg = "本机号码获取失败" ;
                    if(ex instanceof NetworkException2){
                        // For this exception type, the dialog shows its error code instead of the
                        // generic text.
                        errorMsg = ((NetworkException2)ex).getErrorCode();
                    }
                    showMessageDialog(errorMsg, false);
                    tv_tab_phone.setVisibility(View.GONE);
                    switchPayMode(0, false);
                }
            }else{
                // Assigned even when empty, so an empty result also clears any earlier own number.
                selfNumber = result;
                if (et_phone != null && !TextUtils.isEmpty(result)) {
                    phoneInputHelper.requestFocusOn(PhoneRechargeActivity.this);
                    et_phone.setText(result);
                    et_phone.setText(selfNumber);
                    pay_type.setText(getString(R.string.ysh_phone_self));
                    et_phone.setEnabled(false);
                    selfNumberHintButton.setVisibility(View.GONE);
                    paymentInfo.setOrderNo(selfNumber);
                    payMode = 2;
                } else {
                    showMessageDialog("本机号码获取失败", false);
                    tv_tab_phone.setVisibility(View.GONE);
                    switchPayMode(0, false);
                }
                // Runs after the own number is known, so a contract number equal to it does not
                // move the user off the own-number tab.
                showCustomFeeContract();
            }
    
        }

    }
    
    /**
     * Only REQUEST_PICK_CONTACT is passed to startActivityForResult; the other two codes only
     * select branches in openPaymentActivity.
     */
    private static int REQUEST_CODE_LOGIN_RECHARGE = 0x0ff1; 
    private static int REQUEST_CODE_PAY = 0x0ff2; 
    private static int REQUEST_PICK_CONTACT = 0x0ff0; 
    /**
     * Extra key under which paymentInfo is passed to the account list.
     */
    public static String PAYMENT_INFO_EXTRA = "paymentoInfomation";
    /**
     * Row index chosen in the contact chooser, used when the confirm button is pressed.
     */
    int selectedContactIndex = 0;

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
         try{
        List<Object> phones = new ArrayList<Object>();
   
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
            cursor.moveToFirst();

            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            
            Cursor phonesCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);

            try {
                while (phonesCursor.moveToNext()) {
                    phones.add(phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                }
            } finally {
                // The phone cursor is closed here; the first cursor comes from managedQuery, which
                // ties it to the activity.
                phonesCursor.close();
            }
            // With two or more numbers, the first is filled at once and the chooser lets the user
            // replace it; with exactly one it is filled directly.
            if (phones.size() >= 2) {
                fillPhoneNumber(et_phone, phones.get(0).toString());
                showContactChoices(querybuttom, null, phones, 0);
            } else if (phones.size() == 0) {
                Toast.makeText(appContext, "您选择的联系人名下没有电话号码", Toast.LENGTH_SHORT).show();
            } else {
                fillPhoneNumber(et_phone, phones.get(0).toString());
            }

        }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            ToastUtil.show("无法获取您通讯录中的号码，请检查您手机读取通讯录的权限设置");
        }
     
    }
    private void fillPhoneNumber(EditText editText, String phoneNumber){
        
        // A null field or an empty number leaves the field unchanged.
        if(editText == null || TextUtils.isEmpty(phoneNumber)){
            return;
        }
      
        editText.setText(normalizePhone(phoneNumber));
    
    }
    
    /**
     * Example: "+86 138-1234-5678" loses its spaces and hyphens to give "+8613812345678", then its
     * "+86" prefix to give "13812345678". Any other leading "+" is dropped alone, without its
     * country code.
     */
    private static String normalizePhone(String phoneNumber){
        String newPhoneNumber = phoneNumber.replaceAll(" ", "").replaceAll("-", "");
        
        if(newPhoneNumber.startsWith("+86")){
            newPhoneNumber = newPhoneNumber.replaceFirst("\\+86", "");
        }
        if(newPhoneNumber.startsWith("+")){
            newPhoneNumber = newPhoneNumber.replaceFirst("\\+", "");
        } 
        
        return newPhoneNumber;
    }
    
    /**
     * matches() tests the whole string: a 1 followed by exactly ten digits. "13812345678" passes,
     * while a 10-digit number or one still carrying "+86" fails.
     */
    public  boolean isValidPhone(String phone){ 
        if(phone==null||"".equals(phone)) {
            return false;
        }else {
            return Pattern.compile("1[0-9]{10}").matcher(phone).matches(); 
        } 
    } 

    /**
     * Tapping a row only records and highlights the index; the field changes only on confirm.
     * Cancel keeps the first number the caller already filled in.
     */
    private void showContactChoices(final View anchor, final TextView numberText, final List<Object> candidates, int defaultIndex){
        
        // 每次弹出时从默认项开始，避免沿用上一次较长列表中的下标
        selectedContactIndex = defaultIndex;
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.ysh_pay_contact_window, null);
        ListView listView = (ListView) contentView.findViewById(R.id.listcontact);
        final PopupDialog choiceWindow = new PopupDialog();
        final BankAccountListAdapter adapter = new BankAccountListAdapter(this, candidates);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                selectedContactIndex = position;
            }
        });
        Button btn_contact_cancel = (Button) contentView.findViewById(R.id.comm_accbtn_cancle);
        btn_contact_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceWindow.dismiss();
            }
        });
        Button btn_contact_confirm = (Button) contentView.findViewById(R.id.comm_accbtn_confirm);
        btn_contact_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceWindow.dismiss();
                fillPhoneNumber(et_phone, candidates.get(selectedContactIndex).toString());
            }
        });
        
        choiceWindow.show(anchor, contentView);
    }
    
    /**
     * 填入定制缴费的合约号码并切换到对应页签
     */
    private void showCustomFeeContract() {
        
        AppLogger.info(TAG, "showCustomFeeContractNo");
        try {
            if (customFee != null) {
                String contractNo = customFee.getValidTo();
                AppLogger.info(TAG, "ContractNo "+contractNo);
                if (!TextUtils.isEmpty(contractNo) && et_phone != null && !contractNo.equals(selfNumber)) {
                    AppLogger.info(TAG, "et_phoneNO "+contractNo);
                    if(contractNo.startsWith("1")){
                        switchPayMode(0, false);
                        payMode = 0;
                    }else{
                        switchPayMode(1, false);
                        payMode = 1;
                    }
                    et_phone.setText(contractNo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Focusable-in-touch-mode must be set first, because in touch mode requestFocus has no effect
     * on a view that is not focusable in touch mode.
     */
    private void focusInput(EditText input){
        
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
    }

    
}
