/*
 * Collects the account holder's name, account number, last four mobile digits and a captcha, sends
 * them to the server, and passes the combined data on to the account password screen. Loading runs
 * as a chain: initViews requests the server time with txCode NK0001, and timeCallback stores it in
 * systemTime and calls requestCaptcha. requestCaptcha seeds the image URL with that time, and
 * captchaHandler shows the image. Submit sends txCode NK0002 with the form fields and systemTime,
 * and infoCallback merges the response fields into infoMap before forwarding it under "openMap".
 * An error response or an empty result in the time or captcha step closes the screen.
 */
package com.symetor.openservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.CcbCommBaseAct;
import com.symetor.base.net.CommonOperation;
import com.symetor.base.net.DrawableGetOperation;
import com.symetor.base.net.EbsBaseHandler;
import com.symetor.base.net.RequestInfo;
import com.symetor.base.net.RequestQueue;
import com.symetor.btwapview.config.StringTable;
import com.symetor.btwapview.util.BtwapUtils;
import com.symetor.comm.ui.ButtonValidationBinder;
import com.symetor.comm.ui.CommToast;
import com.symetor.comm.ui.EditTextHelper;
import com.symetor.common.listener.NetworkStatusMessages;
import com.symetor.common.ui.input.SecureKeyboard;
import com.symetor.login.HideKeyboardListener;
import com.symetor.utils.AppHelper;
import com.brinolin.main.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenInputInfoActivity extends CcbCommBaseAct
{
    // 标题栏的homeButton
    private ImageView homeImage;
    // 帮助
    private TextView helpText;
    // 主业E+ 普通版切换
    private Button toggleButton;
    // 标题栏的关闭Button
    private ImageView closeImage;
    private Context context;

    private Button nextButton;
    // 用户姓名部分
    private EditText userNameInput;
    private TextView clearUserNameText;

    // 银行账号部分
    private EditText accNoInput;
    private TextView clearAccNoText;

    private TextView clearMobileText;
    // 手机号后四位部分
    private EditText mobileLast4Input;
    /**
     * A toggle bound to nextButton in initViews that starts in the unaccepted state;
     * submitListener does not read it.
     */
    private Button eAccountButton;
    // 校验码部分
    private EditText checkCodeInput;
    private TextView clearCheckCodeText;
    private ImageView captchaImage;
    /**
     * The server time from NK0001, used both as the captcha SEED and as a field of the submit, so
     * both carry the same value.
     */
    private String systemTime;
    /**
     * The application-wide context, passed as the second context to CommToast for the validation
     * prompts.
     */
    private Context appContext;
    /** 是否为普通版 */
    private boolean generalVersion = false;
    private RequestInfo infoRequest = new RequestInfo();
    /**
     * Starts empty on this screen, gets the form values on submit and the response fields in
     * infoCallback, and is the map handed to the next screen.
     */
    private HashMap<String, Object> infoMap = new HashMap<String, Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.f13_34_00_pageb);
        context = this;
        appContext = CcbApplication.jsonResults().appContext;
        initViews();
    }

    private void initViews()
    {
        homeImage = (ImageView) findViewById(R.id.back_iv);
        closeImage = (ImageView) findViewById(R.id.home_iv);
        helpText = (TextView) findViewById(R.id.tv_show);
        helpText.setVisibility(View.VISIBLE);
        nextButton = (Button) findViewById(R.id.submit_btn);
        // The captcha view is looked up before the time request is sent, because the chain started
        // on the next line ends by setting its drawable.
        captchaImage = (ImageView) findViewById(R.id.iv_code);
        // Starts the time-then-captcha chain as soon as the views are being built.
        requestSystemTime(this);
        userNameInput = (EditText) findViewById(R.id.et_user_name);
        EditTextHelper.bind(userNameInput, context);
        clearUserNameText = (TextView) findViewById(R.id.tv_clear_user_name);
        // Each tap target beside a field calls AppHelper.enableFocus on that field.
        clearUserNameText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppHelper.enableFocus(userNameInput);
            }
        });
        clearAccNoText = (TextView) findViewById(R.id.tv_clear_acc);
        accNoInput = (EditText) findViewById(R.id.et_acc);

        // The account number, mobile digits and captcha use the secure keyboard, while the user
        // name field has only the EditTextHelper binding.
        SecureKeyboard.bind(accNoInput, null, null);
        EditTextHelper.bind(accNoInput, context);
        clearAccNoText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppHelper.enableFocus(accNoInput);
            }
        });
        clearMobileText = (TextView) findViewById(R.id.tv_clear_message_num);
        mobileLast4Input = (EditText) findViewById(R.id.et_message_num);
        SecureKeyboard.bind(mobileLast4Input, null, null);
        EditTextHelper.bind(mobileLast4Input, context);
        clearMobileText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppHelper.enableFocus(mobileLast4Input);
            }
        });

        clearCheckCodeText = (TextView) findViewById(R.id.tv_clear_verify_code);
        checkCodeInput = (EditText) findViewById(R.id.et_verify_code);
        SecureKeyboard.bind(checkCodeInput, null, null);
        EditTextHelper.bind(checkCodeInput, context);
        clearCheckCodeText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppHelper.enableFocus(checkCodeInput);
            }
        });
        // Back goes through HideKeyboardListener, while close finishes the screen with the
        // downward animation.
        HideKeyboardListener hideListener = new HideKeyboardListener(OpenInputInfoActivity.this);
        homeImage.setOnClickListener(hideListener);
        closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.down_out);

            }
        });
        // Each tap flips generalVersion and swaps the button background between the general and
        // high version images.
        toggleButton = (Button) findViewById(R.id.bt_switch);
        toggleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only the flag and the button image change here; the submit reads the flag.
                if (!generalVersion)
                {
                    toggleButton.setBackgroundResource(R.drawable.general_version);
                    generalVersion = true;
                }
                else
                {
                    toggleButton.setBackgroundResource(R.drawable.high_version);
                    generalVersion = false;
                }

            }
        });
        helpText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The help text opens the service dialog from HelpDialogs.
                HelpDialogs.showServiceDialog(context);
            }
        });
        nextButton.setOnClickListener(submitListener);

        eAccountButton = (Button) findViewById(R.id.accept_eAcc_bt);
        TextView tv = (TextView) this.findViewById(R.id.look_other_tv);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 文字加下划线
        tv.setTextColor(getResources().getColor(R.color.tv_f));

        // nextButton starts disabled and is bound to the name and account fields, to a mobile
        // field of length 4, to a captcha field of length 5, and to the e-account toggle, which
        // starts unaccepted with its two images. The lengths 4 and 5 are the same minimums that
        // submitListener checks.
        ButtonValidationBinder bvb = new ButtonValidationBinder();
        bvb.setButtonEnabled(nextButton, false);
        bvb.bindEditText(userNameInput, nextButton);
        bvb.bindEditText(accNoInput, nextButton);
        bvb.bindEditTextLength(mobileLast4Input, nextButton, 4);
        bvb.bindEditTextLength(checkCodeInput, nextButton, 5);
        bvb.bindToggleButton(eAccountButton, nextButton, false, R.drawable.eaccount_not_accept, R.drawable.eaccount_accept);
    }

    /**
     * These are created with the instance, so they exist before onCreate runs the time request;
     * timeCallback below is built with noticeRequest.
     */
    private RequestInfo noticeRequest = new RequestInfo();
    private RequestInfo captchaRequest = new RequestInfo();

    private EbsBaseHandler timeCallback = new EbsBaseHandler(noticeRequest)
    {
        @Override
        protected void handleRightJson(JSONObject ebcipData) throws JSONException
        {
            String str = ebcipData.toString();
            // Any response whose text contains "errCode" is passed to handleDefaultErr and the
            // screen then closes, because no captcha can be loaded without a time.
            if (str.contains("errCode"))
            {
                handleDefaultErr(ebcipData);
                finish();
            }
            else
            {
                JSONArray jar = ebcipData.getJSONArray("response");
                JSONObject result = (JSONObject) jar.get(0);
                JSONObject resultOne = result.getJSONObject("result");
                // getString throws JSONException if the result has no systemTime key.
                systemTime = resultOne.getString("systemTime");
                // An empty time gives no usable captcha seed, so the screen shows a network error
                // and closes instead of asking for the image.
                if (!BtwapUtils.isEmpty(systemTime))
                {
                    requestCaptcha(context);
                }
                else
                {
                    CommToast.show(context, getResources().getString(R.string.network_error));
                    finish();
                }
            }
        }
    };

    /**
     * 获取系统时间
     */
    public void requestSystemTime(Context context)
    {
        // This is the same endpoint as the submit; the transaction is chosen by the txCode in the
        // body.
        String reqUrl = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
        noticeRequest.url = reqUrl;
        noticeRequest.context = context;
        // Both the time request and the captcha request ask for a dialog while they run.
        noticeRequest.showDialog = true;
        noticeRequest.handler = timeCallback;
        noticeRequest.parserClass = CommonOperation.class.getName();
        HashMap<String, String> requestMapTime = new HashMap<String, String>();
        requestMapTime.put("txCode", "NK0001");
        noticeRequest.body = requestMapTime;
        RequestQueue.getInstance().submit((Object) noticeRequest);
    }

    /**
     * 刷新验证码
     */
    public void requestCaptcha(Context context)
    {
        // systemTime is appended unencoded as the SEED parameter, so a time T gives appKey +
        // "/mbs/CodeProvider?SEED=T". In this file it is called only from timeCallback, after
        // systemTime is set.
        String reqUrl = StringTable.getAppKey() + "/mbs/CodeProvider?SEED=" + systemTime;
        captchaRequest.url = reqUrl;
        captchaRequest.context = context;
        captchaRequest.showDialog = true;
        captchaRequest.handler = captchaHandler;
        // DrawableGetOperation parses the reply, and captchaHandler receives a Message whose obj
        // is the RequestInfo; the request body is an empty map.
        captchaRequest.parserClass = DrawableGetOperation.class.getName();
        HashMap<String, String> requestMapCaptcha = new HashMap<String, String>();
        captchaRequest.body = requestMapCaptcha;
        RequestQueue.getInstance().submit((Object) captchaRequest);
    }

    /**
     * 加载验证码的Handler
     */
    private Handler captchaHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (captchaRequest != null)
            {
                RequestInfo request = (RequestInfo) msg.obj;
                // A null result means the image did not load, so the screen shows the network
                // error message and closes.
                if (request.result != null)
                {
                    Drawable drawable = (Drawable) request.result;
                    if (drawable != null)
                    {
                        // The loaded image replaces whatever the captcha view showed before.
                        captchaImage.setImageDrawable(drawable);
                    }
                }
                else
                {
                    CommToast.show(context, NetworkStatusMessages.getNetworkErrorMessage(context));
                    finish();
                }
            }
            else
            {
                CommToast.show(context, NetworkStatusMessages.getNetworkErrorMessage(context));
                finish();
            }
        };
    };

    /**
     * Opens OpenServiceActivity with the slide-in animation and leaves this screen underneath it;
     * the View argument is not used.
     */
    public void OpenNotice(View v)
    {
        Intent intent = new Intent();
        intent.setClass(this, OpenServiceActivity.class);
        context.startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /** 监听点击事件 */
    private View.OnClickListener submitListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            String accNo = accNoInput.getText().toString();// accNO
            String userName = userNameInput.getText().toString();// userName
            String checkCode = checkCodeInput.getText().toString();// checkCode
            String mobLast4 = mobileLast4Input.getText().toString();// mobLast4
            // Fields are checked in the order name, account, mobile, captcha, and the first
            // failure shows its toast and returns. For example, mobile "123" fails while "1234"
            // passes, and captcha "abcd" fails while any five characters pass. Longer values are
            // not rejected here.
            if (BtwapUtils.isEmpty(userName))
            {
                CommToast.show(context, appContext, getResources().getString(R.string.btwap_userName));
                return;
            }
            else if (BtwapUtils.isEmpty(accNo))
            {
                CommToast.show(context, appContext, getResources().getString(R.string.btwap_tips_accNo));
                return;
            }
            else if (mobLast4 == null || mobLast4.length() < 4)
            {
                CommToast.show(context, appContext, getResources().getString(R.string.btwap_mobileLast));
                return;
            }
            else if (checkCode == null || checkCode.length() < 5)
            {
                CommToast.show(context, appContext, getResources().getString(R.string.btwap_checkCode));
                return;
            }
            // infoRequest is refilled and resubmitted as the same instance on every tap.
            String reqUrl = StringTable.getAppKey() + StringTable.decode(StringTable.encodedTable3);
            infoRequest.url = reqUrl;
            infoRequest.context = context;
            infoRequest.handler = infoCallback;
            infoRequest.parserClass = CommonOperation.class.getName();
            HashMap<String, String> requestMapInfo = new HashMap<String, String>();
            requestMapInfo.put("txCode", "NK0002");
            requestMapInfo.put("accNo", accNo);
            requestMapInfo.put("userName", userName);
            requestMapInfo.put("checkCode", checkCode);
            requestMapInfo.put("mobLast4", mobLast4);
            // systemTime is the value timeCallback stored, so the server receives the same seed
            // the captcha image was drawn from.
            requestMapInfo.put("systemTime", systemTime);
            infoRequest.body = requestMapInfo;
            // infoMap is filled before the request is submitted, so these values are already
            // present when infoCallback adds the response fields and forwards the map.
            infoMap.put("userName", userName);
            infoMap.put("accNo", accNo);
            // "tmpWapVer" follows the toggle: "1" for the general version, else "0".
            infoMap.put("tmpWapVer", generalVersion ? "1" : "0");
            infoMap.put("systemTime", systemTime);
            infoMap.put("mobLast4", mobLast4);
            infoMap.put("checkCode", checkCode);
            RequestQueue.getInstance().submit((Object) infoRequest);

        }
    };

    private EbsBaseHandler infoCallback = new EbsBaseHandler()
    {
        @Override
        protected void handleRightJson(JSONObject ebcipData) throws JSONException
        {
            String str = ebcipData.toString();
            // The whole serialized response is searched, so "errCode" as either a key or a value
            // sends it to handleDefaultErr and no field is read.
            if (str.contains("errCode"))
            {
                handleDefaultErr(ebcipData);
            }
            else
            {
                JSONArray jar = ebcipData.getJSONArray("response");
                JSONObject result = (JSONObject) jar.get(0);
                JSONObject resultOne = result.getJSONObject("result");
                // Each field is read with getString, which throws JSONException on a missing key
                // and stops the handler before the next screen opens. The keys msgindex and
                // maxtime keep their lowercase spelling in infoMap.
                String secFlow = resultOne.getString("secFlow");
                String secFlag = resultOne.getString("secFlag");
                String mobileNo = resultOne.getString("mobileNo");
                String secMsg = resultOne.getString("secMsg");
                String resentCount = resultOne.getString("resentCount");
                String msgIndex = resultOne.getString("msgindex");
                String maxTime = resultOne.getString("maxtime");
                infoMap.put("secFlow", secFlow);
                infoMap.put("secFlag", secFlag);
                infoMap.put("mobileNo", mobileNo);
                infoMap.put("secMsg", secMsg);
                infoMap.put("resentCount", resentCount);
                infoMap.put("msgindex", msgIndex);
                infoMap.put("maxtime", maxTime);
                String eAccFlag = resultOne.getString("eAccFlag");
                String idType = resultOne.getString("idType");
                String idNumber = resultOne.getString("idNumber");
                String sex = resultOne.getString("sex");
                String accOpenBran = resultOne.getString("accOpenBran");
                String idTypeDesc = resultOne.getString("idTypeDesc");
                String isShow = resultOne.getString("isShow");
                String bindAccNo = resultOne.getString("bindAccNo");
                String bindAccFlag = resultOne.getString("bindAccFlag");
                String signDate = resultOne.getString("signDate");
                String ubankCode = resultOne.getString("ubankCode");
                infoMap.put("eAccFlag", eAccFlag);
                // idType, idNumber and idTypeDesc use the same keys that the credentials screen
                // writes when it submits.
                infoMap.put("idType", idType);
                infoMap.put("idNumber", idNumber);
                infoMap.put("sex", sex);
                infoMap.put("accOpenBran", accOpenBran);
                infoMap.put("idTypeDesc", idTypeDesc);
                infoMap.put("isShow", isShow);
                infoMap.put("bindAccNo", bindAccNo);
                infoMap.put("bindAccFlag", bindAccFlag);
                infoMap.put("signDate", signDate);
                infoMap.put("ubankCode", ubankCode);
                Intent intent = new Intent();
                intent.setClass(OpenInputInfoActivity.this, OpenInputAccountPwdActivity.class);
                // infoMap is wrapped in a new ResultMap under "openMap"; this screen is not
                // finished and stays beneath the next one.
                ResultMap rs = new ResultMap();
                rs.setValues(infoMap);
                Bundle bundle = new Bundle();
                bundle.putSerializable("openMap", rs);
                intent.putExtras(bundle);
                startActivity(intent);
                OpenInputInfoActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        }

    };
}
