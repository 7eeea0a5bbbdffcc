/*
 * Shows the result of opening an e-account card and then binds the new card to an existing
 * account. onStartConn registers an AnnuityLoginListener whose doTransfer sends SJE001, built from
 * intent extras and ConfigStore values. openCallback formats and displays the returned CRD_NO and
 * chains sendBindRequest, whose NAI001 reply goes to bindCallback. crdNo is the state the two
 * steps share, so binding only follows a successful open. The save button writes a screenshot to
 * the camera folder, and the finish button, the title back button and handleBack all exit through
 * finishAll.
 */
package com.symetor.account.eaccount.open;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.symetor.account.eaccount.eaccmanage.EAccManagerAct;
import com.symetor.annuity.login.AnnuityLoginListener;
import com.symetor.annuity.request.AnnuitySmsHelper;
import com.symetor.annuity.request.AnnuityUrls;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.CcbBaseHandler;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.R;
import com.symetor.common.listener.ConfigStore;
import com.symetor.setting.RequestHelper;
import com.symetor.setting.ThemeManager;
import com.symetor.utils.AppHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户成功页
 */
@SuppressLint("SdCardPath")
public class EAccountOpenSuccessAct2 extends CcbBaseAct implements OnClickListener {

    private TextView tvAccountNo;
    private String userName;
    private String accountNo;
    private String bindAccNo;
    private String mobileNo;
    private String cardType;
    private String certNumber;
    private String branchCode;
    private String bBranchCode;
    private String branchId;
    private String crdNo;     //卡号 (后台返回)
    private String maskedCrdNo; //掩码后的卡号
    private String displayAccNo;
    /**
     * 进入页面初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        userName = intent.getStringExtra("name");
        accountNo = intent.getStringExtra("account");
        bindAccNo = intent.getStringExtra("accNo");
        // The mobile number comes from ConfigStore under MOBILENO, not from the intent. initViews
        // reads BRANCHID the same way, and sendBindRequest reads USERID at send time.
        mobileNo = ConfigStore.getValueWithFlag("MOBILENO", true);
        cardType = intent.getStringExtra("card_type");
        certNumber = intent.getStringExtra("certificate_number");
        branchCode = intent.getStringExtra("accBranchCode");
        bBranchCode = intent.getStringExtra("accBBranchCode");

        setContentView(R.layout.eaccount_open_success2);
        mContext = this;
        setupTitleBar();
        initViews();
    }

    private void setupTitleBar() {
        TextView title = (TextView) findViewById(R.id.ccb_title_text);
        title.setText("e账户开户");
        View btnLeft = findViewById(R.id.ccb_title_left_btn);
        btnLeft.setBackgroundResource(com.brinolin.main.R.drawable.ccb_title_left_btn_back);
        // The default back drawable is set first. It is replaced only when the theme lookup
        // returns something other than -1; a result of -1 leaves the default in place.
        int imgLeft = ThemeManager.getInstance().resolveAttrId(R.attr.back_btn, this);
        if (imgLeft != -1) {
            btnLeft.setBackgroundResource(imgLeft);
            Log.e("themeDebug", "success render left back btn in " + this);
        }
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitToHome();
            }
        });

        findViewById(R.id.ccb_title_right_btn)
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((CcbApplication) getApplication()).helpController.showHelp();
                    }

                });
    }

    private void initViews() {
        branchId = ConfigStore.getValueWithFlag("BRANCHID", true);
        // tv_creditcard_no receives the formatted card number once the open request succeeds.
        tvAccountNo = (TextView) findViewById(R.id.tv_creditcard_no);
        TextAlignHelper.init(this);
        ((Button) findViewById(R.id.btn_save_photo)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_finish)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                exitToHome();
            }
        });

        ((Button) findViewById(R.id.btn_bind_creditcard)).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens e-account management with no extras.
                Intent i = new Intent(mContext, EAccManagerAct.class);
                startActivity(i);
            }
        });
    }

    /**
     * 保存当前界面截图
     */
    @Override
    public void onClick(View v) {
        // The root view is captured, so the screenshot covers the whole window rather than just
        // the tapped button.
        View view = v.getRootView();
        // 启用DrawingCache并创建位图
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        // Each tap draws a new name such as eacct0384712956, so earlier screenshots are kept
        // unless a name happens to repeat.
        String filename = randomDigits();

        // An IOException from saveBitmap is only logged, and the user sees no message on failure.
        try {
            this.saveBitmap(bitmap, "eacct" + filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String randomDigits() {
        // random 10 digit decimal
        String ret = "";
        // Each pass appends one digit from 0 to 9 (Math.random() * 10 truncated to int). The
        // result is always 10 characters, with leading zeros kept because it is built as a string.
        for (int i = 0; i < 10; ++i) {
            ret += (int) (Math.random() * 10);
        }
        return ret;
    }

    /**
     * 保存图片到相册目录
     */
    @SuppressLint("SdCardPath")
    public void saveBitmap(Bitmap bm, String picName) throws IOException {
        // mkdir creates only the last directory level, so the parent path must already exist for
        // the folder to be made.
        File dirFile = new File("/mnt/sdcard/dcim/Camera/");
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File f = new File("/mnt/sdcard/dcim/Camera/" + picName + ".jpg");
        // If a file with that name already exists, nothing is written and no toast appears.
        if (f.exists()) {
        } else {
            try {
                FileOutputStream out = new FileOutputStream(f);
                // The file gets a .jpg name, but the data is written as PNG. PNG is lossless, so
                // the quality value of 70 is ignored. The toast and flush happen only when
                // compress reports success; the stream is always closed.
                try {
                    if (bm.compress(Bitmap.CompressFormat.PNG, 70, out)) {
                        Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
                        out.flush();
                    }
                } finally {
                    out.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void exitToHome() {
        CcbApplication.jsonResults().finishAll(true);
    }

    @Override
    public boolean handleBack(String page, int step, KeyEvent event) {
        // Consumes the back event with the same exit as the finish button and the title back
        // button.
        CcbApplication.jsonResults().finishAll(true);
        return true;
    }

    @Override
    public void onStartConn() {
        // Nothing is sent directly here. The SJE001 request is built inside the listener's
        // doTransfer, which is registered through AnnuitySmsHelper.setPendingTransfer.
        AnnuitySmsHelper.setPendingTransfer(new AnnuityLoginListener(this) {
            @Override
            protected void doTransfer() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("TXCODE", "SJE001");
                params.put("FUN_CODE", "1");
                params.put("CRD_TYP_COD", "1200");
                params.put("JONT_COD", "0000");
                params.put("AGRE_COD", "0001");
                params.put("SPUS_COD", "0000");
                // CERT_TYP and CERT_ID come from the card_type and certificate_number extras.
                // OPUN_COD uses branchId, which is set only in initViews and stays null until
                // then.
                params.put("CERT_TYP", cardType);
                params.put("CERT_ID", certNumber);
                params.put("CUST_NAME", userName);
                params.put("OPUN_COD", branchId);
                params.put("LMT_OPEN_FLG", "1");
                params.put("ECTIP_BIND_ACCT", bindAccNo);
                params.put("ECTIP_BIND_ACCT_FLG", "0");
                params.put("ECTIP_BIND_MOBILE", mobileNo);

                AnnuitySmsHelper.sendRequest(EAccountOpenSuccessAct2.this, openCallback, params, true,
                        AnnuityUrls.url);
            }
        });
    }

    private EbsBaseHandler openCallback = new CcbBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject objResultSets) throws JSONException {
            // getBoolean throws if SUCCESS is missing. A false value goes to the default error
            // handling, and then no card number is shown or bound.
            boolean success = objResultSets.getBoolean("SUCCESS");
            if (!success) {
                handleDefaultErr(objResultSets);
            } else {
                crdNo = objResultSets.getString("CRD_NO");
                maskedCrdNo = AppHelper.maskMiddleDigits(crdNo);
                // formatCardNo requires CRD_NO to have at least 19 characters.
                displayAccNo = formatCardNo(crdNo);
                tvAccountNo.setText(displayAccNo);
                // The bind step runs only here, after crdNo is set, because NAI001 sends crdNo as
                // accNo.
                sendBindRequest();
            }
            // doAfter200 receives the SUCCESS flag in both branches.
            doAfter200(success);
        }
    };

    private String formatCardNo(String s) {
        // Splits the first 19 characters into groups of 4, 4, 4, 4 and 3. For example,
        // 1234567890123456789 becomes 1234 5678 9012 3456 789. A shorter string throws
        // StringIndexOutOfBoundsException, and any characters past the 19th are dropped.
        return s.substring(0, 4) + " " + s.substring(4, 8) + " " + s.substring(8, 12) + " " + s.substring(12, 16) + " " + s.substring(16, 19);
    }

    private void sendBindRequest() {
        String userId = ConfigStore.getValueWithFlag("USERID", true);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("txCode", "NAI001");
        params.put("userId", userId);
        params.put("accNo", crdNo);
        // bindAccNo is the accNo extra from the intent, paired with the card number just returned
        // by SJE001.
        params.put("bindAccNo", bindAccNo);
        params.put("actionFlag", "1");
        RequestHelper.sendRequest(EAccountOpenSuccessAct2.this, bindCallback, params);

    }

    private EbsBaseHandler bindCallback = new EbsBaseHandler() {
        @Override
        protected void handleRightJson(JSONObject objResultSets) throws JSONException {
            boolean success = true;
            String resultSet = objResultSets.toString();
            // Any occurrence of the text errCode anywhere in the serialized reply, as a key or
            // inside a value, counts as failure.
            if (resultSet.contains("errCode")) {
                success = false;
                handleDefaultErr(objResultSets);
            } else {
                // Otherwise the reply must contain response[0].result with both errorFlag and
                // errorMsg present, or a JSONException is thrown before doAfter200 runs.
                JSONArray resArray = objResultSets.getJSONArray("response");
                JSONObject resObj = (JSONObject) resArray.get(0);
                JSONObject result = resObj.getJSONObject("result");
                String errorFlag = result.getString("errorFlag");
                String errorMsg = result.getString("errorMsg");
                // An errorFlag of 1 shows errorMsg in a dialog, but success stays true. A flag of
                // 0, or any other value, shows nothing.
                if ("1".equals(errorFlag)) {
                    RequestHelper.showMessageDialog("", errorMsg);
                } else if ("0".equals(errorFlag)) {
                }
            }
            doAfter200(success);

        }
    };
}
