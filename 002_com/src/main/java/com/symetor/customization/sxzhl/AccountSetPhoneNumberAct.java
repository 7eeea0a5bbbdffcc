/*
 * Shows up to three SMS phone numbers from the shared sjms02Response on CustomizationHomeAct,
 * masking each one and coloring phone 1 orange-red when no account is bound to it. onCreate runs
 * loadPhoneFlags, initViews and showPhoneNumbers in that order. The first fills the numbers,
 * phoneJson and the bound flags; the second finds the views and resets boundPhoneCount; the third
 * needs both. Each edit handler opens AccountEditPhoneNumberAct with phoneJson and a slot
 * position, and onResult applies the returned numbers to the same views and to phoneJson. Leaving
 * the screen broadcasts the customization action with type 31.
 */
package com.symetor.customization.sxzhl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolin.main.R;
import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.log.Logger;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.MbsListeneredEditTextV2;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.customization.CustomizationHomeAct;
import com.symetor.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSetPhoneNumberAct extends CcbBaseAct {
    /**
     * phoneEdit3 sits in the first row (phoneText0), phoneEdit1 in the second and phoneEdit2 in
     * the third. Each one is hidden once its row has a number.
     */
    private MbsListeneredEditTextV2 phoneEdit1;
    private MbsListeneredEditTextV2 phoneEdit2;
    private MbsListeneredEditTextV2 phoneEdit3;

    private TextView phoneText1;
    private TextView phoneText2;
    private TextView phoneText3;

    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;

    private String phoneNumber1;
    private String phoneNumber2;
    private String phoneNumber3;

    /**
     * Set when phone 1 has no bound account, or when an edit result for position 0 brings no new
     * number. It blocks doEditPhoneNumber0.
     */
    private boolean phoneNotCustomized = false;
    /**
     * bound1, bound2 and bound3 become true when any account's MOB_FLAG has "1" at that phone's
     * digit.
     */
    private boolean bound1 = false;
    private boolean bound2 = false;
    private boolean bound3 = false;

    /**
     * Static, and reset in initViews. It counts phone 1 only when it is bound, and counts phones 2
     * and 3 whenever they are non-empty.
     */
    public static int boundPhoneCount = 0;

    /**
     * Holds the three numbers, FEE_ACCT_NO and SMS_TRACE_TYPE. It is passed as a string to the
     * edit screen and updated by onResult.
     */
    private JSONObject phoneJson = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sxzhl_set_phone_number);

        super.useDefaultTitle("设置手机号", false, true);

        // Errors are only logged. Fields set before a failure keep their values and later ones
        // stay null or false, and showPhoneNumbers then works from that partial state.
        try {
            loadPhoneFlags();
        } catch (Exception e) {
            Logger.error(e.toString());
        }

        // Must run before showPhoneNumbers, which uses these views and increments the count reset
        // here.
        initViews();

        try {
            showPhoneNumbers();
        } catch (Exception e) {
            Logger.error(e.toString());
        }
    }

    private void initViews(){
        boundPhoneCount = 0;

        phoneEdit3 = (MbsListeneredEditTextV2) findViewById(R.id.phoneText0);
        SecureKeyboard.attach(phoneEdit3, null, null);
        phoneEdit1 = (MbsListeneredEditTextV2) findViewById(R.id.phoneText1);
        SecureKeyboard.attach(phoneEdit1, null, null);
        phoneEdit2 = (MbsListeneredEditTextV2) findViewById(R.id.phoneText2);
        SecureKeyboard.attach(phoneEdit2, null, null);

        phoneText1 = (TextView) findViewById(R.id.phoneNumber1);
        phoneText2 = (TextView) findViewById(R.id.phoneNumber2);
        phoneText3 = (TextView) findViewById(R.id.phoneNumber3);

        TextAlignHelper.init(this);

        layout1 = (LinearLayout) findViewById(R.id.phoneNumberContainer1);
        layout2 = (LinearLayout) findViewById(R.id.phoneContainer1);
        layout3 = (LinearLayout) findViewById(R.id.phoneContainer2);
    }

    /**
     * 修改已绑定的手机号
     */
    public void doEditPhoneNumber0(View view) {
        // For phone 1 without any customization, a warning is shown instead of opening the edit
        // screen. Slots 1 and 2 always open it.
        if (phoneNotCustomized) {
            AppHelper.showWarningDialog(CcbApplication.jsonResults().currentActivity, "该手机号码未定制任何储蓄账户变动通知服务。");
        } else {
            Intent intent = new Intent(this, AccountEditPhoneNumberAct.class);
            intent.putExtra("_jsonObjectSJMS15", phoneJson.toString());
            intent.putExtra("position", 0);
            startActivity(intent);
        }
    }

    public void doEditPhoneNumber1(View view) {
        Intent intent = new Intent(this, AccountEditPhoneNumberAct.class);
        intent.putExtra("_jsonObjectSJMS15", phoneJson.toString());
        intent.putExtra("position", 1);
        startActivity(intent);
    }

    public void doEditPhoneNumber2(View view) {
        Intent intent = new Intent(this, AccountEditPhoneNumberAct.class);
        intent.putExtra("_jsonObjectSJMS15", phoneJson.toString());
        intent.putExtra("position", 2);
        startActivity(intent);
    }

    @Override
    public void onResult(Object result) {
        // Expects a JSONObject carrying position and the numbers; any other result is ignored.
        if (null != result && result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            String p2 = "";
            String p3 = "";
            int p = -1;
            // A missing key skips the remaining reads. A missing position leaves p at -1, so
            // nothing changes; a missing SMS_MOBIL_NO2 leaves p2 and p3 empty.
            try {
                p = json.getInt("position");
                p2 = json.getString("SMS_MOBIL_NO2");
                p3 = json.getString("SMS_MOBIL_NO3");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (p) {
                // Position 0 with a changed number shows the new number; otherwise phone 1 was
                // cancelled, so it is marked as uncustomized and recolored.
                case 0:
                    String p1 = json.optString("SMS_MOBIL_NO1");
                    // A returned number equal to the stored one counts as no change and falls
                    // through to the orange-red branch.
                    if (!TextUtils.isEmpty(p1) && !p1.equals(phoneJson.optString("SMS_MOBIL_NO1"))) {
                        phoneText1.setText(AppHelper.maskMiddleDigits(p1));
                        try {
                            phoneJson.put("SMS_MOBIL_NO1", p1);
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                        break;
                    }
                    phoneText1.setTextColor(getResources().getColor(R.color.text_color_orangered));
                    phoneNotCustomized = true;
                    break;
                case 1:
                    // An empty number hides the second row and clears it in phoneJson. A non-empty
                    // one replaces the input with the masked number.
                    if (TextUtils.isEmpty(p2)) {
                        layout2.setVisibility(View.GONE);
                        try {
                            phoneJson.put("SMS_MOBIL_NO2", "");
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    } else {
                        phoneEdit1.setVisibility(View.GONE);
                        phoneText2.setVisibility(View.VISIBLE);
                        phoneText2.setText(AppHelper.maskMiddleDigits(p2));
                        try {
                            phoneJson.put("SMS_MOBIL_NO2", p2);
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                    break;
                // Slot 2 works like slot 1, using the third row, phoneEdit2 and phoneText3.
                case 2:
                    if (TextUtils.isEmpty(p3)) {
                        layout3.setVisibility(View.GONE);
                        try {
                            phoneJson.put("SMS_MOBIL_NO3", "");
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    } else {
                        phoneEdit2.setVisibility(View.GONE);
                        phoneText3.setVisibility(View.VISIBLE);
                        phoneText3.setText(AppHelper.maskMiddleDigits(p3));
                        try {
                            phoneJson.put("SMS_MOBIL_NO3", p3);
                        } catch (JSONException e) {
                            Logger.error(e.toString());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean handleBack(String callbackId, int tipcode, KeyEvent event) {
        // The type 31 broadcast is sent before the default back handling runs.
        Intent intent = new Intent("com.symetor.customization.action");
        intent.putExtra("type", 31);
        sendBroadcast(intent);

        return super.handleBack(callbackId, tipcode, event);
    }

    /**
     * Reads only the numbers and flags and touches no views, so it can run before initViews.
     */
    private void loadPhoneFlags() throws Exception {
        // A null shared response leaves all numbers null and all bound flags false. getString
        // throws if any of the listed keys is missing.
        if (CustomizationHomeAct.sjms02Response != null) {
            phoneNumber1 = CustomizationHomeAct.sjms02Response.getString("SMS_MOBIL_NO1");
            phoneNumber2 = CustomizationHomeAct.sjms02Response.getString("SMS_MOBIL_NO2");
            phoneNumber3 = CustomizationHomeAct.sjms02Response.getString("SMS_MOBIL_NO3");

            phoneJson.put("SMS_MOBIL_NO1", phoneNumber1);
            phoneJson.put("SMS_MOBIL_NO2", phoneNumber2);
            phoneJson.put("SMS_MOBIL_NO3", phoneNumber3);
            phoneJson.put("FEE_ACCT_NO", CustomizationHomeAct.sjms02Response.getString("FEE_ACCT_NO"));
            phoneJson.put("SMS_TRACE_TYPE", CustomizationHomeAct.sjms02Response.getString("SMS_TRACE_TYPE"));

            // One row per phone and one column per account.
            boolean[][] acctType = new boolean[3][];

            JSONArray accountArray = CustomizationHomeAct.sjms02Response.getJSONArray("ACCT_ARRAY");
            acctType[0] = new boolean[accountArray.length()];
            acctType[1] = new boolean[accountArray.length()];
            acctType[2] = new boolean[accountArray.length()];

            // MOB_FLAG 的前三位依次对应三个手机号是否绑定该账户
            for (int i = 0; i < accountArray.length(); i++) {
                JSONObject accountJson = accountArray.getJSONObject(i);
                // MOB_FLAG needs at least three characters; a shorter one throws from substring,
                // which ends loading through onCreate's catch. For example, "101" binds phones 1
                // and 3 to this account.
                String flag = accountJson.getString("MOB_FLAG");

                if ("1".equals(flag.substring(0, 1))) {
                    acctType[0][i] = true;
                } else {
                    acctType[0][i] = false;
                }

                if ("1".equals(flag.substring(1, 2))) {
                    acctType[1][i] = true;
                } else {
                    acctType[1][i] = false;
                }

                if ("1".equals(flag.substring(2, 3))) {
                    acctType[2][i] = true;
                } else {
                    acctType[2][i] = false;
                }
            }

            // A phone counts as bound if any account sets its flag. With flags "100" and "001",
            // bound1 and bound3 become true and bound2 stays false.
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < accountArray.length(); j++) {
                    if (i == 0) {
                        if (acctType[i][j]) {
                            bound1 = true;
                        }
                    } else if (i == 1) {
                        if (acctType[i][j]) {
                            bound2 = true;
                        }
                    } else if (i == 2) {
                        if (acctType[i][j]) {
                            bound3 = true;
                        }
                    }
                }
            }
        }
    }

    private void showPhoneNumbers() throws Exception {
        // An empty phone 1 hides the whole first row. A non-empty one replaces the input with the
        // masked number.
        if (!TextUtils.isEmpty(phoneNumber1)) {
            phoneEdit3.setVisibility(View.GONE);
            phoneText1.setVisibility(View.VISIBLE);
            phoneText1.setText(AppHelper.maskMiddleDigits(phoneNumber1));

            if (!bound1) {
                phoneText1.setTextColor(getResources().getColor(R.color.text_color_orangered));
                phoneNotCustomized = true;
            } else {
                boundPhoneCount++;
            }
        } else {
            layout1.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(phoneNumber2)) {
            layout2.setVisibility(View.GONE);
        } else {
            phoneEdit1.setVisibility(View.GONE);
            phoneText2.setVisibility(View.VISIBLE);
            phoneText2.setText(AppHelper.maskMiddleDigits(phoneNumber2));
            boundPhoneCount++;
        }

        if (TextUtils.isEmpty(phoneNumber3)) {
            layout3.setVisibility(View.GONE);
        } else {
            phoneEdit2.setVisibility(View.GONE);
            phoneText3.setVisibility(View.VISIBLE);
            phoneText3.setText(AppHelper.maskMiddleDigits(phoneNumber3));
            boundPhoneCount++;
        }

        // When no phone is bound to any account, the dialog's button broadcasts type 31 and closes
        // this screen.
        if (!bound1 && !bound2 && !bound3) {
            AppHelper.showWarningDialogWithCallback(CcbApplication.jsonResults().currentActivity, "手机号未绑定任何账户，请至少绑定一个账户", new DialogUtil.DialogButtonListener(){

                @Override
                public void onDialogButtonClicked(Dialog dialog) {
                    dialog.dismiss();
                    Intent intent = new Intent("com.symetor.customization.action");
                    intent.putExtra("type", 31);
                    sendBroadcast(intent);
                    finish(null);
                }
            });
        }
    }
}
