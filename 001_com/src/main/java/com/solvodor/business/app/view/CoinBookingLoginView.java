package com.solvodor.business.app.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolin.main.R;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.business.app.model.OrgInfo;
import com.solvodor.business.app.request.BookingService;
import com.solvodor.business.app.request.NameVerifyRequest;
import com.solvodor.business.app.request.SmsConfirmRequest;
import com.solvodor.business.app.request.SmsVerifyRequest;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.model.CustomerInfo;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.TextFormatter;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 纪念币预约身份验证：姓名、证件、手机号和附加码，短信验证码通过后进入预约或预约查询
 */
public class CoinBookingLoginView extends BaseFragment {
    /** true 预约兑换，false 预约查询 */
    private final boolean booking;

    private Activity activity;
    private String certType = "1010";
    private String flowId = null;

    private EditText nameInput;
    private TextView certTypeView;
    private EditText idInput;
    private EditText phoneInput;
    private ImageView captchaView;
    private EditText captchaInput;
    private EditText smsInput;

    public CoinBookingLoginView(boolean booking) {
        this.booking = booking;
        setTag(CoinBookingDictionary.coinCategory);
        setLayoutId(R.layout.nt_commemorative_coin_login);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;
        AppContext.getInstance().addActivity(activity);
        nameInput = (EditText) activity.findViewById(R.id.coin_login_name);
        certTypeView = (TextView) activity.findViewById(R.id.coin_login_cert_type);
        idInput = (EditText) activity.findViewById(R.id.coin_login_id_no);
        phoneInput = (EditText) activity.findViewById(R.id.coin_login_phone);
        captchaView = (ImageView) activity.findViewById(R.id.coin_login_captcha_image);
        captchaInput = (EditText) activity.findViewById(R.id.coin_login_captcha);
        smsInput = (EditText) activity.findViewById(R.id.coin_login_sms);

        certTypeView.setText(CoinBookingDictionary.idTypeNames.get(certType));
        certTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<NamedValue> items = new ArrayList<NamedValue>();
                for (Map.Entry<String, String> e : CoinBookingDictionary.idTypeNames.entrySet()) {
                    items.add(new NamedValue(e.getValue(), e.getKey()));
                }
                OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
                    @Override
                    public void onItemSelected(NamedValue item) {
                        certType = (String) item.getValue();
                        certTypeView.setText(item.getName());
                    }
                }, items);
            }
        });
        captchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        activity.findViewById(R.id.coin_login_sms_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
        activity.findViewById(R.id.coin_login_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        loadCaptcha();
    }

    /** 附加码图片 */
    private void loadCaptcha() {
        captchaInput.setText("");
        BookingService.getInstance().loadDefault(new FrameworkCallbacks.ResponseCallback<Drawable>() {
            @Override
            protected void onSuccess(Drawable result) {
                captchaView.setImageDrawable(result);
            }
        });
    }

    private String text(EditText input) {
        return input.getText().toString().trim();
    }

    /** 身份信息的提示，齐全时为 null */
    private String checkPerson() {
        if (text(nameInput).length() == 0) {
            return "请输入姓名";
        }
        if (text(idInput).length() == 0) {
            return "请输入证件号码";
        }
        if (text(phoneInput).length() == 0) {
            return "请输入手机号码";
        }
        return null;
    }

    /** 实名校验并发送短信验证码 */
    private void sendSms() {
        String message = checkPerson();
        if (message == null && text(captchaInput).length() == 0) {
            message = "请输入附加码";
        }
        if (message != null) {
            ToastUtil.showMessage(activity, message, null);
            return;
        }
        NameVerifyRequest request = new NameVerifyRequest();
        request.CUST_NAME = text(nameInput);
        request.CERT_TYPE = certType;
        request.IDENTIFY_ID = text(idInput);
        request.PHONE = text(phoneInput);
        request.PT_CONFIRM_PWD = text(captchaInput);
        ToastUtil.showProgress(activity);
        BookingService.getInstance().verifyName(request, new FrameworkCallbacks.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                flowId = result;
                ToastUtil.showToast("短信验证码已发送至" + TextFormatter.mask(text(phoneInput)));
            }

            @Override
            protected void onFailure() {
                // 附加码只能用一次
                loadCaptcha();
            }

            @Override
            protected void onFinish() {
                ToastUtil.dismissProgress();
            }
        });
    }

    private void next() {
        String message = checkPerson();
        if (message == null && flowId == null) {
            message = "请先获取短信验证码";
        }
        if (message == null && text(smsInput).length() == 0) {
            message = "请输入短信验证码";
        }
        if (message != null) {
            ToastUtil.showMessage(activity, message, null);
            return;
        }
        final CustomerInfo customer = new CustomerInfo();
        customer.setName(text(nameInput));
        customer.setIdType(certType);
        customer.setIdNo(text(idInput));
        customer.setMobile(text(phoneInput));
        ToastUtil.showProgress(activity);
        if (booking) {
            SmsVerifyRequest request = new SmsVerifyRequest();
            request.CUST_NAME = customer.getName();
            request.CERT_TYPE = certType;
            request.IDENTIFY_ID = customer.getIdNo();
            request.PHONE = customer.getMobile();
            request.FLOWID = flowId;
            request.PHONE_CODE = text(smsInput);
            BookingService.getInstance().verifySms(request, new FrameworkCallbacks.ResponseCallback<List<OrgInfo>>() {
                @Override
                protected void onSuccess(List<OrgInfo> result) {
                    AppContext.getInstance().setHandler(customer);
                    AppContext.getInstance().setOrgList(result);
                    if (result == null || result.isEmpty()) {
                        ToastUtil.showMessage(activity, "暂无可预约的纪念币", null);
                        return;
                    }
                    ActivityManager2.getInstance().open(activity, new BookingAddView());
                }

                @Override
                protected void onFinish() {
                    ToastUtil.dismissProgress();
                }
            });
        } else {
            SmsConfirmRequest request = new SmsConfirmRequest();
            request.CUST_NAME = customer.getName();
            request.CERT_TYPE = certType;
            request.IDENTIFY_ID = customer.getIdNo();
            request.PHONE = customer.getMobile();
            request.FLOWID = flowId;
            request.PHONE_CODE = text(smsInput);
            BookingService.getInstance().confirmSms(request, new FrameworkCallbacks.ResponseCallback<List<ExchangeBookingInfo>>() {
                @Override
                protected void onSuccess(List<ExchangeBookingInfo> result) {
                    AppContext.getInstance().setHandler(customer);
                    AppContext.getInstance().setProductList(result);
                    ActivityManager2.getInstance().open(activity, new CoinBookingListView());
                }

                @Override
                protected void onFinish() {
                    ToastUtil.dismissProgress();
                }
            });
        }
    }
}
