/*
 * Shows the details of one booked cash-withdrawal appointment and offers three actions on it.
 * onEvent stores the incoming BookingRecord. onCreate then resolves the widgets, binds the click
 * listeners and fills the text through populateViews. Because populateViews runs only from
 * onCreate, the record must arrive before onCreate or the fields keep their layout defaults. The
 * cancel button hands the record to BookingFlowController.showDetailPage, and the edit button
 * starts the flow with a BookingSummary built from the record. The rebooking button queries
 * BookingQueryController for the same branch, date and business code, then opens the number page
 * with the result and a prefilled BookingRequest.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

import com.symetor.mbs.booking_v2.router.BookingFlowController;
import com.symetor.mbs.booking_v2.router.BookingQueryController;
import com.symetor.mbs.booking_v2.model.BookingRecord;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

/**
 * 我的预约-取款预约详情页面
 */
public class DrawMoneyBookingDetailView extends BaseFragment implements OnClickListener
{

    /**
     * Each widget is found by a ResourceUtil2 id in onCreate. A widget missing from the layout
     * stays null, and the first setText or setOnClickListener on it throws.
     */
    private TextView title, subtitle, account, childAccount, amount, bookingDate, branchName, status;
    private TextView branchName2;
    private TextView bookingDate2;
    private TextView bookingTime;
    private TextView bookingNumber;
    private TextView mobilePhone;
    private TextView prompt;
    private Button cancelButton, editButton, rebookingButton;

    /**
     * Set only by onEvent and null until then. populateViews checks it for null, but the click
     * handlers use it without a check, so a click needs a record to be present.
     */
    private BookingRecord booking;
    private View branchDetailView;

    public DrawMoneyBookingDetailView()
    {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_mybooking_detail_drawmoney_booked");
    }

    @Override
    public void onCreate( Activity activity )
    {
        super.onCreate(activity);

        title = (TextView)activity.findViewById(ResourceUtil2.getId("tv_title1"));
        title.setText("预约取款");
        subtitle = (TextView)activity.findViewById(ResourceUtil2.getId("tv_title2"));
        account = (TextView)activity.findViewById(ResourceUtil2.getId("tv_account"));
        childAccount = (TextView)activity.findViewById(ResourceUtil2.getId("child_account"));
        amount = (TextView)activity.findViewById(ResourceUtil2.getId("tv_amount"));
        bookingDate = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_date1"));
        branchName = (TextView)activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
        status = (TextView)activity.findViewById(ResourceUtil2.getId("status"));

        branchName2 = (TextView)activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name2"));
        bookingDate2 = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_date2"));
        bookingTime = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
        bookingNumber = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_number"));
        mobilePhone = (TextView)activity.findViewById(ResourceUtil2.getId("tv_mybooking_mobile_phone"));

        prompt = (TextView)activity.findViewById(ResourceUtil2.getId("tv_prompt"));

        cancelButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_cancel"));
        editButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_edit"));
        rebookingButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_rebooking"));
        branchDetailView = activity.findViewById(ResourceUtil2.getId("view_mybooking_branch_detail"));

        // Listeners are bound before populateViews, and both run after every findViewById above,
        // because each reads fields assigned there.
        bindClickListeners();
        populateViews();
    }

    /**
     * All four views share this fragment as listener, and onClick tells them apart by which view
     * was clicked.
     */
    private void bindClickListeners()
    {
        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        rebookingButton.setOnClickListener(this);
        branchDetailView.setOnClickListener(this);
    }

    @Override
    public void onClick( View v )
    {
        // View does not override equals, so each comparison is by identity against the stored
        // widgets.
        if (v.equals(cancelButton))
        {
            // The whole record is passed on unchanged, and no data is rebuilt for the cancel
            // action.
            BookingFlowController.getInstance().showDetailPage(AppContext.getInstance().getCurrentActivity(), booking);
        }
        else if (v.equals(editButton))
        {
            // The edit flow receives a fresh BookingSummary from buildEditForm, not the record
            // itself.
            BookingFlowController.getInstance().start(AppContext.getInstance().getCurrentActivity(), buildEditForm());

        }
        else if (v.equals(rebookingButton))
        {
            // Declared final so the async callback below can reuse the same branch object as the
            // request's branch.
            final BranchDetail branchDetail = new BranchDetail();
            branchDetail.setBranchId(booking.getBranchId());
            branchDetail.setNetName(booking.getBranchName());
            // The query date uses yyyyMMdd, the same format the BookingRequest below stores, so
            // both describe the same day.
            BookingQueryController.getInstance().query(mainHandler, branchDetail,
                CardNoFormatter.formatDate(booking.getBookingDate(), "yyyyMMdd"), booking.getBusinessCode(),
                new BookingQueryController.Callback() {

                    @Override
                    public void onResult( Object result )
                    {
                        // The next page reads two entries from this map: the raw query result
                        // under "parameters" and the prefilled request under "form".
                        HashMap<String, Object> parameters = new HashMap<String, Object>();
                        parameters.put("parameters", result);
                        BookingRequest bookingRequest = new BookingRequest();
                        bookingRequest.setBranch(branchDetail);
                        bookingRequest.setNote(booking.getNote());
                        bookingRequest.setStatus(booking.getStatus());
                        bookingRequest.setBookingId(booking.getBookingId());
                        bookingRequest.setBookingDate(CardNoFormatter.formatDate(
                            booking.getBookingDate(), "yyyyMMdd"));
                        // The range is built with spaces around the dash. A 09:00 start and a
                        // 10:00 end give "09:00 - 10:00", unlike the "09:00-10:00" shown in
                        // populateViews.
                        bookingRequest.setTime(CardNoFormatter.formatDate(booking.getStartTime(),
                            "HH:mm")
                            + " - "
                            + CardNoFormatter.formatDate(booking.getEndTime(), "HH:mm"));
                        parameters.put("form", bookingRequest);
                        BookingFlowController.getInstance().showNumberPage(
                            AppContext.getInstance().getCurrentActivity(), parameters);
                    }
                });
        }
        else if (v.equals(branchDetailView))
        {
        }
    }

    /**
     * Copies the record into an edit form. Account fields go into a new LoginState, and the date
     * and times are reformatted. A 09:30 start becomes "093000" under HHmmss. The business
     * description is always sent as an empty string.
     */
    private BookingSummary buildEditForm()
    {
        BookingSummary form = new BookingSummary();
        LoginState client = new LoginState();
        client.setAccountType(booking.getAccountType());
        client.setAccountNo(booking.getAccountNo());
        client.setAccountName(booking.getAccountName());
        client.setCurrency(booking.getCurrency());
        client.setCashRemitFlag(booking.getCashRemitFlag());
        client.setAccountAlias(booking.getAccountAlias());
        form.setAccount(client);
        form.setWithdrawalType(booking.getWithdrawalType());
        form.setChildAccount(booking.getChildAccount());
        form.setWithdrawalMode(booking.getWithdrawalMode());
        form.setBookingDate(CardNoFormatter.formatDate(booking.getBookingDate(), "yyyyMMdd"));
        form.setStartTime(CardNoFormatter.formatDate(booking.getStartTime(), "HHmmss"));
        form.setEndTime(CardNoFormatter.formatDate(booking.getEndTime(), "HHmmss"));
        form.setBranchId(booking.getBranchId());
        form.setBusinessDescription("");
        form.setBranchName(booking.getBranchName());
        form.setAmount(booking.getAmount());
        form.setBookingId(booking.getBookingId());
        return form;
    }

    @Override
    public void onResume( Activity activity )
    {
        super.onResume(activity);
    }

    @Override
    public void onDestroy( Activity activity )
    {
        super.onDestroy(activity);
    }

    /**
     * A null event is ignored and keeps any earlier record. Any other object is cast, so data that
     * is not a BookingRecord throws ClassCastException.
     */
    @Override
    public void onEvent( Object data )
    {
        if (data != null)
        {
            booking = (BookingRecord)data;
        }
    }

    /**
     * Does nothing when no record has arrived, which leaves every field at its layout text.
     */
    private void populateViews()
    {
        if (booking != null)
        {
            // Wraps the priority number in full-width parentheses. A number of 12 shows
            // "（优先号：12）".
            subtitle.setText("（优先号：" + booking.getPriorityNumber() + "）");
            account.setText(booking.getAccountNo());
            childAccount.setText(booking.getChildAccount());
            amount.setText(booking.getAmount());
            // The booking date appears twice on the page, in this field and in bookingDate2, both
            // in yyyy/MM/dd.
            bookingDate.setText(CardNoFormatter.formatDate(booking.getBookingDate(), "yyyy/MM/dd"));
            branchName.setText(booking.getBranchName());
            status.setText(booking.getStatusName());
            branchName2.setText(booking.getBranchName());
            bookingDate2.setText(CardNoFormatter.formatDate(booking.getBookingDate(),
                "yyyy/MM/dd"));
            bookingTime.setText(CardNoFormatter.formatDate(booking.getStartTime(), "HH:mm")
                + "-"
                + CardNoFormatter.formatDate(booking.getEndTime(), "HH:mm"));
            bookingNumber.setText(booking.getPriorityNumber());
            // The phone number goes through CardNoFormatter.formatPhone rather than being shown
            // raw.
            mobilePhone.setText(CardNoFormatter.formatPhone(booking.getMobilePhone()));
            prompt.setText(
                "温馨提示：\n1、您在网点排队机上输入手机号码或凭身份证打印预约优先号的排号凭证后，可在预约时间段内享受优先服务。\n2、您需持排号凭证办理业务，过号无效。");

            // 状态码为3时隐藏取消、修改和重新预约按钮
            if ("3".equals(booking.getStatusCode()))
            {
                // Visibility is only ever set to GONE here. For any other status code the three
                // buttons keep whatever visibility the layout gives them.
                this.cancelButton.setVisibility(View.GONE);
                this.editButton.setVisibility(View.GONE);
                this.rebookingButton.setVisibility(View.GONE);
            }

        }
    }

}
