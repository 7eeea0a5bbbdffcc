/*
 * First booking screen: it shows the outlet details from the controller's BookingInfo and lets the
 * user pick a queue date, then a time slot, from the controller's result map. onCreate must run
 * showSessionInfo before restoreBookingData, because the date preselection reads the session's
 * branch number and writes into the session. Picks go through OptionPickerPopup. Each confirmed
 * choice updates the labels and the local bookingData map under "booking_date" and "booking_time";
 * date choices also update the session. Submit hands the map back to the controller as its result
 * and opens the detail screen.
 */
package com.symetor.mbs.wandianditu.view.booking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.common.listener.SessionManager;
import com.symetor.mbs.wandianditu.app.MapStateHolder;
import com.symetor.mbs.wandianditu.controller.BookingPreprocessingController;
import com.symetor.mbs.wandianditu.data.BookingInfo;
import com.symetor.mbs.wandianditu.model.NamedValue;
import com.symetor.mbs.wandianditu.model.QueueRecord;
import com.symetor.mbs.wandianditu.model.QueueSummary;
import com.symetor.mbs.wandianditu.view.OptionPickerPopup;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 排队选项界面
 */
public class BookingQueuingConfirmActivity extends NTActivity implements View.OnClickListener {

    private TextView outletNameView = null;
    private TextView outletPhoneView = null;
    private TextView outletAddressView = null;

    private TextView bookingDateView = null;
    private TextView bookingTimeView = null;

    private Button submitButton = null;
    private Button backButton = null;
    private RelativeLayout bookingDatePanel = null;
    private RelativeLayout bookingTimePanel = null;

    private BookingInfo bookingSession = null;
    /**
     * Copy of the controller's result map plus the chosen "booking_date" and "booking_time"
     * entries; it is handed back to the controller on submit.
     */
    private final Map<String, Object> bookingData = new ConcurrentHashMap<String, Object>();
    /**
     * Option lists passed to the popup; their NamedValue objects carry the check flags that the
     * popup moves.
     */
    private final List<NamedValue> dateOptions = new ArrayList<NamedValue>();
    private final List<NamedValue> timeOptions = new ArrayList<NamedValue>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil2.getLayoutId("nt_wangdianditu_custom_title_bar_window"));

        // Registers this screen as the holder's current activity; OptionPickerPopup builds its
        // window and finds its anchor view through it.
        MapStateHolder.getInstance().setCurrentActivity(this);

        // 皮肤和字体
        int skinId = SessionManager.getCounterValue();
        Logger.debug("BookingQueuingConfirmActivity", "皮肤id" + skinId);
        AppContext.getInstance().applySkin(skinId);
        CardNoFormatter.applyFont(findViewByName("container"));

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(ResourceUtil2.getLayoutId("nt_wangdianditu_booking_queue_confirm"), null, false);
        LinearLayout container = (LinearLayout) findViewById(ResourceUtil2.getViewId("main_panel"));
        container.addView(mainView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (null == outletNameView) outletNameView = (TextView) findViewByName("lbl_outlets_name");
		if (null == outletPhoneView) outletPhoneView = (TextView) findViewByName("lbl_outlets_phone");
		if (null == outletAddressView) outletAddressView = (TextView) findViewByName("lbl_outlets_address");

		if (null == bookingDateView) bookingDateView = (TextView) findViewByName("lbl_booking_date");
		if (null == bookingTimeView) bookingTimeView = (TextView) findViewByName("lbl_booking_time");

        if (null == bookingDatePanel) bookingDatePanel = (RelativeLayout) findViewByName("booking_date_panel");
        if (null == bookingTimePanel) bookingTimePanel = (RelativeLayout) findViewByName("booking_time_panel");

		if (null == submitButton) submitButton = (Button) findViewByName("btn_booking_queue_submit");
        Button btnRefresh = (Button) findViewByName("btn_refresh");
        btnRefresh.setVisibility(View.INVISIBLE);
        backButton = (Button) findViewById(ResourceUtil2.getViewId("btn_back"));

        TextView lblTitle = (TextView) findViewById(ResourceUtil2.getViewId("lbl_title"));
        lblTitle.setText("预约取号");

        // Order matters: showSessionInfo sets bookingSession, which restoreBookingData reads and
        // selectDate writes.
        bindClickListeners();
		showSessionInfo();
        restoreBookingData();
	}

    private void restoreBookingData() {

        if (BookingPreprocessingController.getInstance().getResult() != null) {
            try {
                // ConcurrentHashMap rejects null keys and values, so a result map holding a null
                // makes putAll throw; a wrong map type also fails the cast here. Either way the
                // error is logged and no options are built.
                bookingData.putAll((Map<String, Object>) BookingPreprocessingController.getInstance().getResult());
            } catch (Exception e) {
                Logger.error("BookingQueuingConfirmActivity", e.getMessage(), e);
                return;
            }

            // Build date options, preselecting the session's date.
            dateOptions.clear();

            // The session's branch number is matched against each queue date formatted as
            // yyyyMMdd; the matching date becomes the flagged option, labelled in yyyy/MM/dd form.
            String currDate = bookingSession.getBranchNo();
            boolean preset = false;
            for (QueueSummary q : (List<QueueSummary>) bookingData.get("dates")) {
                if (CardNoFormatter.formatDate(q.getDate(), "yyyyMMdd").equals(currDate)) {
                    NamedValue option = new NamedValue(CardNoFormatter.formatDate(q.getDate(), "yyyy/MM/dd"), q, true);
                    dateOptions.add(option);
                    selectDate(option);
                    preset = true;
                } else {
                    dateOptions.add(new NamedValue(CardNoFormatter.formatDate(q.getDate(), "yyyy/MM/dd"), q));
                }
            }

            // When no date matches, the first date in the list is flagged and selected. An empty
            // list selects nothing, so neither date nor time enters the map, and submit later asks
            // for a time.
            if (!preset && !dateOptions.isEmpty()) {
                NamedValue option = dateOptions.iterator().next();
                option.setFlag(true);
                selectDate(option);
            }
        }
    }

    /**
     * Selecting a date rebuilds the time list and preselects its first slot; a date without
     * tickets leaves the time cleared.
     */
    private void selectDate(NamedValue value) {
        bookingDateView.setText(value.getName());
        // Stores the QueueSummary object, not its label, so the detail screen can read its date
        // and the submit call can send it.
        bookingData.put("booking_date", value.getValue());
        bookingSession.setQueueDay((QueueSummary) value.getValue());

        // Build time options for the selected date, the first one preselected.
        timeOptions.clear();

        for (QueueRecord timeSlot : ((QueueSummary) value.getValue()).getTickets()) {
            timeOptions.add(new NamedValue(timeSlot.getWindowName(), timeSlot));
        }

        if (timeOptions.isEmpty()) {
            bookingTimeView.setText("");
            bookingData.remove("booking_time");
            bookingSession.setTimeSlot(null);
            return;
        }

        // The first slot is written in three places, the label, the map and the session, so each
        // reader sees the same time; with slots named A, B, C, slot A is the one kept.
        NamedValue preset = timeOptions.iterator().next();
        preset.setFlag(true);
        bookingTimeView.setText(preset.getName());
        bookingData.put("booking_time", preset.getValue());
        bookingSession.setTimeSlot((QueueRecord) preset.getValue());
    }

	private void clearLabels() {
		outletNameView.setText("");
		outletPhoneView.setText("");
		outletAddressView.setText("");

		bookingDateView.setText("");
		bookingTimeView.setText("");
	}
	
	private void showSessionInfo() {
		
		// Without a BookingInfo, the labels keep their layout text and bookingSession stays null.
		if (BookingPreprocessingController.getInstance().getBookingInfo() != null) {
            bookingSession = BookingPreprocessingController.getInstance().getBookingInfo();

            // 显示网点名称、电话、地址和预约日期
			clearLabels();
			outletNameView.setText(bookingSession.getOutlet().getName());
            Logger.debug("BookingQueuingConfirmActivity", "Phone["+bookingSession.getOutlet().getPhone()+"]");
			outletPhoneView.setText(bookingSession.getOutlet().getPhone());
			outletAddressView.setText(bookingSession.getOutlet().getLocation().getAddress());

            // The date label first shows the branch number reparsed from yyyyMMdd into yyyy/MM/dd.
            // A parse failure is swallowed, leaving the label blank from clearLabels.
            if (bookingSession.getBranchNo() != null && bookingSession.getBranchNo().length() >= 0) {
                try {
                    bookingDateView.setText(CardNoFormatter.formatDate(
                            CardNoFormatter.parseDate(bookingSession.getBranchNo(), "yyyyMMdd"), "yyyy/MM/dd"));
                } catch (Throwable e) {
                }
            }
		}
	}

	private void submitBooking() {
        // A date without tickets leaves no time chosen; the next screen needs one.
        if (!bookingData.containsKey("booking_time")) {
            ToastUtil.showToast("请选择预约时间。");
            return;
        }
        // The session's getDestBusiDate value is stored under "businessName" before the map
        // becomes the controller's result.
        bookingData.put("businessName", bookingSession.getDestBusiDate());
		BookingPreprocessingController.getInstance().setResult(bookingData);
		// The detail screen reads the map back from the controller's result, not from the intent.
		startActivity(new Intent(this, BookingQueuingConfirmActivity2.class));
	}

    private void bindClickListeners() {
        bookingDatePanel.setOnClickListener(this);
        bookingTimePanel.setOnClickListener(this);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both panels open the same shared popup with a different list and listener, so the popup
        // moves flags directly inside dateOptions or timeOptions.
        if (v.equals(bookingDatePanel)) {
            OptionPickerPopup.show(dateSelectListener, dateOptions);
        } else if (v.equals(bookingTimePanel)) {
            OptionPickerPopup.show(timeSelectListener, timeOptions);
        } else if (v.equals(backButton)) {
			finish();
		} else if (v.equals(submitButton)) {
			submitBooking();
		}
    }

    /**
     * Keeps the previously chosen time when the new date offers a slot with the same window name;
     * otherwise falls back to the first slot of the new date, or clears the time when it has none.
     */
    private final OptionPickerPopup.OptionSelectListener dateSelectListener = new OptionPickerPopup.OptionSelectListener() {
        @Override
        public void onOptionSelected(NamedValue value) {
            bookingDateView.setText(value.getName());
            timeOptions.clear();

            // The label still shows the previous date's time, so its text is the key for finding
            // the same window on the new date.
            String timeName = bookingTimeView.getText().toString();
            boolean preset = false;

            QueueSummary queue = (QueueSummary) value.getValue();
            bookingData.put("booking_date", queue);
            bookingSession.setQueueDay(queue);

            for (QueueRecord time : queue.getTickets()) {
                // On a name match the flag is set and the new date's slot object is stored.
                if (time.getWindowName().equals(timeName)) {
                    timeOptions.add(new NamedValue(time.getWindowName(), time, true));
                    bookingData.put("booking_time", time);
                    bookingSession.setTimeSlot(time);
                    preset = true;
                } else {
                    timeOptions.add(new NamedValue(time.getWindowName(), time));
                }
            }

            // Example: if the new date offers W1 and W2 and the old label read W2, W2 stays
            // chosen. If the old label read W3, W1 is flagged and stored instead. If the new date
            // offers no slots, the time is cleared.
            if (timeOptions.isEmpty()) {
                bookingTimeView.setText("");
                bookingData.remove("booking_time");
                bookingSession.setTimeSlot(null);
            } else if (!preset) {
                NamedValue firstTime = timeOptions.iterator().next();
                firstTime.setFlag(true);
                bookingTimeView.setText(firstTime.getName());
                bookingData.put("booking_time", firstTime.getValue());
                bookingSession.setTimeSlot((QueueRecord) firstTime.getValue());
            }
        }
    };

    private final OptionPickerPopup.OptionSelectListener timeSelectListener = new OptionPickerPopup.OptionSelectListener() {
        @Override
        public void onOptionSelected(NamedValue value) {
            // Updates the label and the map entry that submit checks and the next screen reads;
            // bookingSession is left as it is.
            bookingTimeView.setText(value.getName());
            bookingData.put("booking_time", value.getValue());
        }
    };
}
