/*
 * Runs a password-change screen that takes the old password, a new password and its confirmation
 * through per-field keyboards, plus an SMS code. When the base class starts its connection,
 * requestSmsInfo loads the server's code index, countdown length, attempt limit, tip text and flow
 * number into fields. The resend button and the submit path later read those fields.
 * countdownHandler re-posts itself once a second to count the resend button down. Submitting
 * builds the three password values, checks that the new password and its confirmation match, sends
 * them with the code and flow number, and opens UpdateLoginPwdSucAct on success.
 */
package com.symetor.login.update_pwd;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbBaseAct;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.comm.ui.textview.TextAlignHelper;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.edittext.CcbSafePasswordEditText;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.keyboard.Keyboard;
import com.symetor.setting.RequestHelper;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改网银登录密码（短信验证码式)一级页面
 */
public class UpdateLoginPwdMainAct extends CcbBaseAct {

    //原密码输入框
    private TextView oldPwdClear = null;
    private CcbSafePasswordEditText oldPwdEdit = null;

    //新密码输入框
    private TextView newPwdClear = null;
    private CcbSafePasswordEditText newPwdEdit = null;

    //确认密码输入框
    private TextView confirmPwdClear = null;
    private CcbSafePasswordEditText confirmPwdEdit = null;

    //短信验证码输入框
    private TextView smsCodeClear = null;
    private EditText smsCodeEdit = null;

    private TextView tipText = null;
    private Button sendCodeButton = null;
    /**
     * Index shown in the SMS code hint and sent with each resend. The server value replaces it in
     * requestSmsInfo, and each resend click raises it by one, wrapping from 99 back to 1.
     */
    private int msgIndex = 1;
    /**
     * Raw countdown string from the server, kept so resendSms can send it back unchanged.
     */
    private String timeStr = null;
    /**
     * Countdown length in seconds, 60 until the server sends timeStr. Countdowns start at
     * countdownSeconds - 1, so 60 shows 59 down to 0 before the button comes back.
     */
    private int countdownSeconds = 60;
    /**
     * Resend limit compared against attemptCount. It is replaced from the server's num field, or
     * set to 0 when that field is empty.
     */
    private int maxAttempts = 3;
    /**
     * Starts at 1 and is raised before each comparison. With maxAttempts 3, the first click makes
     * it 2 and resends, the second makes it 3 and resends, and the third makes it 4, which shows
     * the limit dialog instead.
     */
    private int attemptCount = 1;
    private String numStr = null;
    /**
     * Tip text from requestSmsInfo, shown again by resendSms after a successful resend.
     */
    private String tipStr = null;
    private String needFlag = null;
    //银行处理短信的唯一标识，提交时用
    private String smsFlowNo = null;

    //最终提交服务器的原密码密文
    private String oldPwdCipher = null;
    //最终提交服务器的新密码密文
    private String newPwdCipher = null;
    //最终提交服务器的确认密码密文
    private String confirmPwdCipher = null;

    /**
     * The three keyboards are created only when encryptEnabled is true and stay null otherwise;
     * submit reads their ciphertexts and hashes.
     */
    private Keyboard oldPwdKeyboard = null;
    private Keyboard newPwdKeyboard = null;
    private Keyboard confirmPwdKeyboard = null;

    /**
     * Read in onCreate before initViews, and chooses both how the password fields get their
     * keyboards and which branch the submit listener takes.
     */
    private boolean encryptEnabled = true;

    //从进入页面就开始倒计时
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the seconds left. Each message from 0 upward shows that number,
            // keeps the button unclickable and posts the next value one second later; the message
            // -1 ends the chain and restores the button.
            int i = msg.what;
            if (i >= 0) {
                sendCodeButton.setClickable(false);
                sendCodeButton.setText(getResources().getString(R.string.sms_resend_countdown_prefix)
                        + i + getResources().getString(R.string.sms_resend_countdown_suffix));
                sendCodeButton.setBackgroundResource(R.drawable.input_small_button_normal_gray);
                // The pre-decrement posts i - 1, so a chain started at 59 goes 59, 58 … 0, -1,
                // about one message per second.
                countdownHandler.sendEmptyMessageDelayed(--i, 1000);
            } else {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText(getResources().getString(R.string.sms_get_code));
                sendCodeButton.setBackgroundResource(R.drawable.input_small_button_style);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_login_pwd_main_act);
        // Must run before initViews, which branches on this flag when attaching keyboards.
        encryptEnabled = AppHelper.isSecurityKeyboardEnabled();
        // Registers this activity with the application-wide object under the same title string
        // used by initTitle.
        CcbApplication.jsonResults().addActivity(RequestHelper.getString2(R.string.update_login_pwd_key), this);
        initTitle();
        initViews();
        TextAlignHelper.apply(this);
    }

    private void initTitle() {
        super.useDefaultTitle(RequestHelper.getString2(R.string.update_login_pwd_key), false, true);
    }

    private void initViews() {
        //原密码的叉及编辑框的初始化
        oldPwdClear = (TextView) findViewById(R.id.old_pwd_clear);
        oldPwdEdit = (CcbSafePasswordEditText) findViewById(R.id.old_pwd_edit);
        EditTextHelper.setup(oldPwdEdit, mContext);
        oldPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.enableFocus((View) oldPwdEdit);
            }
        });

        //新密码的叉及编辑框的初始化
        newPwdClear = (TextView) findViewById(R.id.new_pwd_clear);
        newPwdEdit = (CcbSafePasswordEditText) findViewById(R.id.new_pwd_edit);
        EditTextHelper.setup(newPwdEdit, mContext);
        newPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.enableFocus((View) newPwdEdit);
            }
        });

        //确认密码的叉及编辑框的初始化
        confirmPwdClear = (TextView) findViewById(R.id.confirm_pwd_clear);
        confirmPwdEdit = (CcbSafePasswordEditText) findViewById(R.id.confirm_pwd_edit);

        // Each encrypted keyboard is bound to its own field, set to encrypt, kbType 0, no shift
        // key and an input length of 10. The new-password and confirmation keyboards are also made
        // hashable so that submit can compare their hashes.
        if (encryptEnabled) {
            oldPwdKeyboard = new Keyboard(CcbApplication.jsonResults(),CcbApplication.jsonResults().getKeyboardContainer());
            oldPwdKeyboard.bind(oldPwdEdit, null);
            oldPwdKeyboard.setEncrypt(true);
            oldPwdKeyboard.setShiftKey(false);
            oldPwdKeyboard.setKbType(0);
            oldPwdKeyboard.setInputLength(10);

            newPwdKeyboard = new Keyboard(CcbApplication.jsonResults(),CcbApplication.jsonResults().getKeyboardContainer());
            newPwdKeyboard.bind(newPwdEdit, null);
            //新密码需要哈希加密
            newPwdKeyboard.setHashable(true);
            newPwdKeyboard.setEncrypt(true);
            newPwdKeyboard.setShiftKey(false);
            newPwdKeyboard.setKbType(0);
            newPwdKeyboard.setInputLength(10);

            confirmPwdKeyboard = new Keyboard(CcbApplication.jsonResults(),CcbApplication.jsonResults().getKeyboardContainer());
            confirmPwdKeyboard.bind(confirmPwdEdit, null);
            confirmPwdKeyboard.setHashable(true);
            confirmPwdKeyboard.setEncrypt(true);
            confirmPwdKeyboard.setShiftKey(false);
            confirmPwdKeyboard.setKbType(0);
            confirmPwdKeyboard.setInputLength(10);
        } else {
            // Without the encrypted keyboards, each field gets a SecureKeyboard, and submit then
            // reads plain text through getVisibilitext.
            SecureKeyboard.attach(oldPwdEdit, null, null);
            SecureKeyboard.attach(newPwdEdit, null, null);
            SecureKeyboard.attach(confirmPwdEdit, null, null);
        }
        EditTextHelper.setup(confirmPwdEdit, mContext);
        confirmPwdClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.enableFocus((View) confirmPwdEdit);
            }
        });

        //信息提示区域初始化
        tipText = (TextView) findViewById(R.id.text_hp);
        // Stays hidden until requestSmsInfo or a successful resend supplies tip text.
        tipText.setVisibility(View.GONE);

        //短信验证码输入框的初始化
        smsCodeEdit = (EditText) findViewById(R.id.pwd_input);
        smsCodeEdit.setHint(getResources().getString(R.string.update_login_pwd_sms_hint));
        smsCodeClear = (TextView) findViewById(R.id.pwd_clear);
        // The SMS code field always uses SecureKeyboard, whatever encryptEnabled is.
        SecureKeyboard.attach(smsCodeEdit, null, null);
        EditTextHelper.setup(smsCodeEdit, mContext);
        smsCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.enableFocus((View) smsCodeEdit);
            }
        });

        sendCodeButton = (Button) findViewById(R.id.send_sms_button);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //每次点击重发按钮，输入框中已有的短信验证码就置为空
                smsCodeEdit.setText(null);
                //每次点击重发按钮，超限次数+1
                attemptCount++;
                // The limit check happens after the increment, so the dialog appears on the click
                // that pushes attemptCount past maxAttempts and no request is sent on that click.
                if (attemptCount > maxAttempts) {
                    // On the limit dialog, the confirm button leaves to the home screen and the
                    // cancel button finishes this activity with RESULT_OK.
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
                            true,
                            null,
                            getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                            getString(R.string.update_login_pwd_too_many_attempts),
                            getResources().getString(R.string.update_login_pwd_dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    CcbApplication.jsonResults().exitToHome(false);
                                }
                            },
                            getString(R.string.update_login_pwd_dialog_cancel),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                    finish(Activity.RESULT_OK);
                                }
                            });
                } else {
                    // The index is raised before resendSms runs, so the request and the later hint
                    // both carry the new value. From 99 it goes to 100 and then wraps to 1, which
                    // keeps it within the two digits that updateHintCount pads for.
                    msgIndex++;
                    if (msgIndex > 99) {
                        msgIndex = 1;
                    }
                    resendSms();
                    //点击重发之后要重新开启定时器
                    countdownHandler.sendEmptyMessage(countdownSeconds - 1);
                }
            }
        });

        Button doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setOnClickListener(submitListener);

        // The done button starts disabled, and all four input fields are bound to it through
        // ButtonValidationBinder.
        ButtonValidationBinder buttonValidationBinder = new ButtonValidationBinder();
        buttonValidationBinder.setButtonEnabled(doneButton, false);
        buttonValidationBinder.bindEditText(oldPwdEdit, doneButton);
        buttonValidationBinder.bindEditText(newPwdEdit, doneButton);
        buttonValidationBinder.bindEditText(confirmPwdEdit, doneButton);
        buttonValidationBinder.bindEditText(smsCodeEdit, doneButton);

    }

    @Override
    public void onStartConn() {
        //请求短信验证相关的信息，包括各种计数的限制次数等等
        requestSmsInfo();
    }

    /**
     * Pads single digits with a leading zero and wraps the result in the prefix and suffix strings
     * as the code field's hint. For example, 7 becomes "07" and 12 stays "12".
     */
    private void updateHintCount(int count) {
        String countStr = "";
        //根据次数改变提示文字中的序号，不足两位前面补0
        if (count > 9) {
            countStr = "";
        } else {
            countStr = "0";
        }
        countStr += count;
        String hintStr = getResources().getString(R.string.sms_hint_index_prefix);
        hintStr = hintStr + countStr + getResources().getString(R.string.sms_hint_index_suffix);
        smsCodeEdit.setHint(hintStr);
    }

    /**
     * 请求短信验证信息接口
     */
    private void requestSmsInfo() {
        // The handler reads the first element of the response array and its status. On "01" it
        // stores every SMS setting and calls doAfter200(true); on any other status it shows the
        // server error and calls doAfter200(false).
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    JSONObject ebsJsonObject = jsonArray.getJSONObject(0);
                    // org.json getters throw JSONException when a key is missing, so the result
                    // must contain each of these keys, even if a value is empty.
                    JSONObject resultJsonObject = ebsJsonObject.getJSONObject("result");
                    String servicecode = ebsJsonObject.getString("status");
                    if ("01".equals(servicecode)) {
                        String msgIndex2 = resultJsonObject.getString("msgIndex");
                        // An empty msgIndex falls back to 1. A non-numeric value makes
                        // Integer.parseInt throw NumberFormatException, which is not caught here.
                        msgIndex = TextUtils.isEmpty(msgIndex2) ? 1 : Integer.parseInt(msgIndex2);
                        updateHintCount(msgIndex);

                        timeStr = resultJsonObject.getString("timeStr");
                        // With a timeStr of "90", countdownSeconds becomes 90. Pending messages
                        // are cleared so that only one chain runs, and the count starts at 89. If
                        // timeStr is empty, the old length is kept and no countdown is started
                        // from here.
                        if (!TextUtils.isEmpty(timeStr)) {
                            countdownSeconds = Integer.parseInt(timeStr);
                            countdownHandler.removeCallbacksAndMessages(null);
                            countdownHandler.sendEmptyMessage(countdownSeconds - 1);
                        }

                        numStr = resultJsonObject.getString("num");
                        // An empty num gives a limit of 0, so even the first resend click
                        // (attemptCount 2) shows the limit dialog.
                        maxAttempts = TextUtils.isEmpty(numStr) ? 0 : Integer.parseInt(numStr);

                        tipStr = resultJsonObject.getString("tip");
                        // An empty tip leaves the tip area in its current state.
                        if(!TextUtils.isEmpty(tipStr)){
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText(tipStr);
                        }

                        needFlag = resultJsonObject.getString("needFlag");

                        // This flow number is sent later by resendSms and by submitPwdChange.
                        smsFlowNo = resultJsonObject.getString("smsFlowNo");
                        doAfter200(true);
                    } else {
                        RequestHelper.showErrorDialog(resultJsonObject);
                        doAfter200(false);
                    }
                }
            }
        };

        HashMap<String, String> map = new HashMap<>();
        map.put("txCode", "NP0010");
        map.put("modelId", "addAccountDeposit");
        RequestHelper.request(this, handler, map, true);
    }

    /**
     * 重新请求短信验证码的接口
     */
    private void resendSms() {
        // Resend only counts as done when status is "01" and retValue is "0". Then the hint shows
        // the already raised msgIndex and the stored tip is shown again. Other statuses show the
        // server error.
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    JSONObject ebsJsonObject = jsonArray.getJSONObject(0);
                    JSONObject resultJsonObject = ebsJsonObject.getJSONObject("result");
                    String servicecode = ebsJsonObject.getString("status");
                    if ("01".equals(servicecode)) {
                        String retValue = resultJsonObject.getString("retValue");
                        if("0".equals(retValue)){
                            updateHintCount(msgIndex);
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText(tipStr);
                        }
                    } else {
                        RequestHelper.showErrorDialog(resultJsonObject);
                    }
                }
            }
        };
        // Sends the flow number and timeStr as received from requestSmsInfo, along with the
        // current index, the branch code and the attempt count.
        HashMap<String, String> map = new HashMap<>();
        map.put("txCode", "NP0008");
        map.put("smsFlowNo", smsFlowNo);
        map.put("msgIndex", "" + msgIndex);
        map.put("branchCode", CcbApplication.jsonResults().getBranchCode());
        map.put("num", "" + attemptCount);
        map.put("timeStr", timeStr);

        RequestHelper.request(this, handler, map, false);
    }

    /**
     * Checks run in a fixed order: old, new, then confirmation ciphertext, then the hash
     * comparison. The first failure shows a dialog and returns, so submitPwdChange runs only when
     * every check passes.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When a keyboard has no ciphertext, its code is shown in a warning dialog and an
            // empty string is stored. Submission then stops, so an empty cipher is not sent.
            if (encryptEnabled) {
                if(oldPwdKeyboard != null && !TextUtils.isEmpty(oldPwdKeyboard.getCiphertext())){
                    // Each stored value is a fixed literal prefix followed by the keyboard's
                    // ciphertext, and that value is sent as-is.
                    oldPwdCipher = "!![C#C%B*KeyB$oa11r22d]!!::" + oldPwdKeyboard.getCiphertext().toString();
                } else {
                    String oldPwdShortCode = oldPwdKeyboard != null ? oldPwdKeyboard.getCode() : "";
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
                            false,
                            null,
                            mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                            oldPwdShortCode + "\n" + mContext.getResources().getString(R.string.update_login_pwd_old_invalid),
                            null,
                            null,
                            mContext.getResources().getString(R.string.dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    oldPwdCipher = "";
                    return;
                }

                if(newPwdKeyboard != null && !TextUtils.isEmpty(newPwdKeyboard.getCiphertext())){
                    newPwdCipher = "!![C#C%B*KeyB$oa11r22d]!!::" + newPwdKeyboard.getCiphertext().toString();
                } else {
                    String newPwdShortCode = newPwdKeyboard != null ? newPwdKeyboard.getCode() : "";
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
                            false,
                            null,
                            mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                            newPwdShortCode + "\n" + mContext.getResources().getString(R.string.update_login_pwd_old_invalid),
                            null,
                            null,
                            mContext.getResources().getString(R.string.dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    newPwdCipher = "";
                    return;
                }

                if(confirmPwdKeyboard != null && !TextUtils.isEmpty(confirmPwdKeyboard.getCiphertext())){
                    confirmPwdCipher = "!![C#C%B*KeyB$oa11r22d]!!::" + confirmPwdKeyboard.getCiphertext().toString();
                } else {
                    String confirmPwdShortCode = confirmPwdKeyboard != null ? confirmPwdKeyboard.getCode() : "";
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
                            false,
                            null,
                            mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                            confirmPwdShortCode + "\n" + mContext.getResources().getString(R.string.update_login_pwd_old_invalid),
                            null,
                            null,
                            mContext.getResources().getString(R.string.dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    confirmPwdCipher = "";
                    return;
                }

                // Both ciphertexts exist by this point. comparePWDHash returns 0 only when the two
                // hashes match, and any other result stops the submit with the mismatch dialog.
                if(newPwdKeyboard != null && confirmPwdKeyboard != null) {
                    int compareHashResult = newPwdKeyboard.comparePWDHash(
                            newPwdKeyboard.getHashEncrypt(),
                            confirmPwdKeyboard.getHashEncrypt());
                    if (compareHashResult != 0) {
                        DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
                                false,
                                null,
                                mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                                getResources().getString(R.string.update_login_pwd_not_same),
                                null,
                                null,
                                RequestHelper.getString2(R.string.dialog_ok),
                                new DialogUtil.DialogButtonListener() {
                                    @Override
                                    public void onDialogButtonClicked(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        return;
                    }
                }

            } else {
                // Without the encrypted keyboards, the plain field text goes into the same three
                // fields and is compared with String.equals.
                oldPwdCipher = oldPwdEdit.getVisibilitext().toString();
                newPwdCipher = newPwdEdit.getVisibilitext().toString();
                confirmPwdCipher = confirmPwdEdit.getVisibilitext().toString();
                if(!newPwdCipher.equals(confirmPwdCipher)){
                    DialogUtil.showDialog(CcbApplication.jsonResults().currentActivity,
                            false,
                            null,
                            mContext.getResources().getDrawable(com.symetor.android.mif.R.drawable.warning),
                            getResources().getString(R.string.update_login_pwd_not_same),
                            null,
                            null,
                            RequestHelper.getString2(R.string.dialog_ok),
                            new DialogUtil.DialogButtonListener() {
                                @Override
                                public void onDialogButtonClicked(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                    return;
                }
            }

            submitPwdChange();
        }
    };

    /**
     * Sends the three password values, the typed SMS code as secCode and the flow number from
     * requestSmsInfo as secFlow. On status "01" it opens the success screen; otherwise it shows
     * the server error.
     */
    private void submitPwdChange() {
        EbsBaseHandler handler = new EbsBaseHandler() {
            @Override
            protected void handleRightJson(JSONObject jsonObject) throws JSONException {
                if (jsonObject != null) {
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    JSONObject ebsJsonObject = jsonArray.getJSONObject(0);
                    JSONObject resultJsonObject = ebsJsonObject.getJSONObject("result");
                    String servicecode = ebsJsonObject.getString("status");
                    if ("01".equals(servicecode)) {
                        Intent intent = new Intent();
                        intent.setClass(UpdateLoginPwdMainAct.this, UpdateLoginPwdSucAct.class);
                        UpdateLoginPwdMainAct.this.startActivity(intent);
                    } else {
                        RequestHelper.showErrorDialog(resultJsonObject);
                    }
                }
            }
        };
        HashMap<String, String> map = new HashMap<>();
        map.put("txCode", "NAQ002");
        map.put("FLAG", "1");
        map.put("OLD_PASSWORD", oldPwdCipher);
        map.put("NEW_PASSWORD", newPwdCipher);
        map.put("CONFIRM_PASSWORD", confirmPwdCipher);
        map.put("secCode", smsCodeEdit.getText().toString());
        map.put("secFlow", smsFlowNo);
        map.put("OPERATOR", "");
        RequestHelper.request(this, handler, map, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result for request code 65280 reloads the SMS settings, which resets the
        // index, countdown, limit, tip and flow number from the server.
        if (Activity.RESULT_OK == resultCode && 65280 == requestCode) {
            requestSmsInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing pending messages stops the countdown chain from touching the button after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
