/*
 * Shows a read-only summary of a booking request and, when the submit button is pressed, sends it
 * to BookingFacade. onEvent must supply the request before onCreate runs, because onCreate fills
 * the labels from it straight away. The request's step picks the call: step 1 submits the booking
 * and step 2 cancels it. Both calls report to the shared submitCallback, which hides the loading
 * indicator and handles errors. On success it hands the returned data to FormNavigator to open the
 * next page.
 */
package com.symetor.mbs.booking_v2.view.financecard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

public class BookingConfirmView  extends BaseFragment implements View.OnClickListener {

    private TextView branchNameView;
    private TextView bookingDateView;
    private TextView bookingTimeView;
    private TextView mobilePhoneView;
    private TextView promptView;
    private Button submitButton;
    /**
     * Set only by onEvent and null until then; fillView and submit both dereference it without a
     * check.
     */
    private BookingRequest bookingForm;

    public BookingConfirmView(){
        setTag("预约取号");
        setLayoutName("nt_booking_v2_finance_card_open_06");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        branchNameView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
        bookingDateView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_date"));
        bookingTimeView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
        mobilePhoneView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_mobile_phone"));
        promptView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_prompt"));
        submitButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_next"));

        fillView();
        bindListeners();
    }

    private void bindListeners(){
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(view.equals(submitButton)){
            submit();
        }
    }

    private void submit(){

        // Only steps 1 and 2 do anything. Any other step value leaves the tap with no effect and
        // shows no loading indicator.
        if(bookingForm.getStep() == 1) {

            ToastUtil.showLoading("正在通讯");

            BookingFacade.getInstance().submitBookingAsync(bookingForm, submitCallback);

        }else if(bookingForm.getStep() == 2){


            ToastUtil.showLoading("正在通讯");

            BookingFacade.getInstance().cancelBookingAsync(bookingForm, submitCallback);
        }
    }

    @Override
    public void onEvent(Object arg) {
        this.bookingForm = (BookingRequest)arg;
    }

    private void fillView(){

        // Labels are read through the request's getters as they stand. The branch label comes from
        // getSlot's name, and the date from getBranch's date formatted as yyyy/MM/dd. The time
        // comes from the counter's note, and the masked phone from the header's getNationality
        // value.
        branchNameView.setText(bookingForm.getSlot().getName());
        bookingDateView.setText(CardNoFormatter.formatDate(bookingForm.getBranch().getDate(), "yyyy/MM/dd"));
        bookingTimeView.setText(bookingForm.getCounter().getNote());
        mobilePhoneView.setText(CardNoFormatter.maskPhone(bookingForm.getHeader().getNationality()));
        promptView.setText("温馨提示：\n您每日可通过手机银行申请3次任意网点预约取号服务。");
    }

    /**
     * Shared by the submit and cancel calls, so both steps get the same success and error
     * handling.
     */
    private final FrameworkCallbacks.FieldListener submitCallback = new FrameworkCallbacks.FieldListener() {
        @Override
        public void onResult(final Object data, final FrameworkException exception) {

            // Result handling is posted to mainHandler, so the loading dismissal, toasts and
            // navigation run through that handler rather than on the thread that delivered the
            // result.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.dismissLoading();

                    if(exception != null) {

                        if(exception instanceof BusinessException){

                            BusinessException be = (BusinessException)exception;

                            // A business error starts an SSO login with the error's code. If the
                            // user ends up logged in, submit runs again and repeats the call for
                            // the request's current step; otherwise nothing more happens.
                            SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {
                                @Override
                                public void onComplete() {

                                    if(SsoController.getInstance().isLoggedIn()){
                                        submit();
                                    }
                                }
                            });

                        }else if(exception instanceof FrameworkException && (
                                "0030W9910005".equals(exception.getCode()) ||
                                        "0030B0510002".equals(exception.getCode()) ||
                                        "0030B0104005".equals(exception.getCode()) ||
                                        "0030B0104004".equals(exception.getCode())
                        )){
                            // Four listed error codes get a fixed branch-unavailable message
                            // instead of the error's own text; any other non-business error shows
                            // its message.
                            ToastUtil.showToast("该网点暂时无法办理此业务，请稍后再试或选择其它网点。");
                        }else {
                            ToastUtil.showToast(exception.getMessage());
                        }

                    }else {
                        // The success data is passed on unchanged, with the current activity as
                        // the context for opening the page.
                        FormNavigator.getInstance().openPage((Context)AppContext.getInstance().getCurrentActivity(), data);
                    }
                }
            });
        }
    };
}
