/*
 * Detail screen that reads the result map the first screen stored in the controller. It shows the
 * chosen date and window name, a name and a masked mobile number; the confirm button sends the
 * chosen QueueSummary and QueueRecord to the controller's submitBooking. The reply arrives through
 * responseCallback, which hops onto the main thread. A success merges the reply into the map and
 * passes it to the controller's onQueuingResult. A BusinessException starts the SSO login, and the
 * request is sent again once login completes and reports a logged-in state.
 */
package com.symetor.mbs.wandianditu.view.booking;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symetor.common.listener.SessionManager;
import com.symetor.mbs.wandianditu.controller.BookingPreprocessingController;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.model.QueueSummary;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 排队选项详情界面
 */
public class BookingQueuingConfirmActivity2 extends NTActivity implements View.OnClickListener {

	private TextView confirmDateView = null;
	private TextView confirmTimeView = null;
	private TextView nameView = null;
	private TextView phoneView = null;

    private Button withdrawButton = null;
    private Button backButton = null;

    /**
     * Bound to the main looper so the callback can touch views and toasts whatever thread delivers
     * the result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced in showBookingDetails by the map the controller returns; a successful reply is
     * merged into whichever map is held at that time.
     */
    private Map<String, Object> bookingData = new ConcurrentHashMap<>();

    private final FrameworkCallbacks.FieldListener responseCallback = new FrameworkCallbacks.FieldListener() {
        @Override
        public void onResult(Object result, final FrameworkException error) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The progress shown by requestWithdrawal is hidden first on every path.
                    ToastUtil.hideProgress();
                    if (error != null) {
                        if (error instanceof BusinessException) {
                            final BusinessException biz = (BusinessException) error;
                            // The login flow reads AppContext's current activity, so it is pointed
                            // at this screen first.
                            AppContext.getInstance().setCurrentActivity(BookingQueuingConfirmActivity2.this);
                            // The business error code is passed to login. On completion the
                            // request is repeated only when logged in, so a login that ends logged
                            // out leaves the screen as it is. Each retry reuses this callback, so
                            // another business error starts login again.
                            SsoController.getInstance().login(biz.getCode(),
                                    new SsoController.LoginCallback() {
                                        @Override
                                        public void onComplete() {
                                            if (SsoController.getInstance().isLoggedIn()) {
                                                requestWithdrawal();
                                            }
                                        }
                                    });
                        } else {
                            ToastUtil.showMessage(error.getMessage());
                        }
                    } else {
                        // The reply's entries overwrite same-named keys in the map before the
                        // controller takes it, with this activity as its context.
                        bookingData.putAll((Map<String, Object>) result);
                        BookingPreprocessingController.getInstance().onQueuingResult(
                                BookingQueuingConfirmActivity2.this, bookingData);
                    }
                }
            });
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil2.getLayoutId("nt_wangdianditu_custom_title_bar_window"));

        // 皮肤和字体
        int skinId = SessionManager.getCounterValue();
        Logger.debug("BookingQueuingConfirmActivity2", "皮肤id" + skinId);
        AppContext.getInstance().applySkin(skinId);
        CardNoFormatter.applyFont(findViewByName("container"));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_booking_queue_confirm_detail"), null, false);
        LinearLayout container = (LinearLayout) findViewById(ResourceUtil2.getViewId("main_panel"));
        container.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

		if (null == confirmDateView) confirmDateView = (TextView) findViewByName("lbl_booking_confirm_date");
		if (null == confirmTimeView) confirmTimeView = (TextView) findViewByName("lbl_booking_confirm_time");
		if (null == nameView) nameView = (TextView) findViewByName("lbl_booking_name");
        if (null == phoneView) phoneView = (TextView) findViewByName("lbl_phone_num");

		if (null == withdrawButton) withdrawButton = (Button) findViewByName("btn_withdrawal_confirm");
        Button btnRefresh = (Button) findViewByName("btn_refresh");
        btnRefresh.setVisibility(View.INVISIBLE);
        backButton = (Button) findViewById(ResourceUtil2.getViewId("btn_back"));

        TextView lblTitle = (TextView) findViewById(ResourceUtil2.getViewId("lbl_title"));
        lblTitle.setText("预约取号");

        bindClickListeners();
		showBookingDetails();
	}

	private void bindClickListeners() {
        withdrawButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

    /**
     * Reads the date and time objects the first screen put into the map; the progress shown here
     * is hidden by responseCallback.
     */
    private void requestWithdrawal() {
        ToastUtil.showProgress("正在通讯");
        BookingPreprocessingController.getInstance().submitBooking(
                (QueueSummary) bookingData.get("booking_date"),
                (QueueRecord) bookingData.get("booking_time"),
                responseCallback);
    }

	private void clearLabels() {
		confirmDateView.setText("");
		confirmTimeView.setText("");
        nameView.setText("");
        phoneView.setText("");
	}

	private void showBookingDetails() {
		
		// Without a result, the labels keep their layout text and the map stays empty.
		if (BookingPreprocessingController.getInstance().getResult() != null) {
            try {
                bookingData = (Map<String, Object>) BookingPreprocessingController.getInstance().getResult();
            } catch (Exception e) {
                Logger.error("BookingQueuingConfirmActivity2", e.getMessage(), e);
                return;
            }

			clearLabels();

            if (bookingData != null) {
                // Reads "booking_date" and "booking_time", which the first screen's submit check
                // requires for the time. "netName" and "mobileNo" are read as strings from the
                // same map.
                confirmDateView.setText(CardNoFormatter.formatDate(((QueueSummary) bookingData.get("booking_date")).getDate(), "yyyy/MM/dd"));
                confirmTimeView.setText(((QueueRecord) bookingData.get("booking_time")).getWindowName());
                nameView.setText((String) bookingData.get("netName"));
                // The mobile number is shown through maskNumber rather than as stored.
                phoneView.setText(CardNoFormatter.maskNumber((String) bookingData.get("mobileNo")));
            }
		}
	}

    @Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		} else if (v.equals(withdrawButton)) {
            requestWithdrawal();
		}
    }
}
