/*
 * Shows the details of one booked new-account finance card appointment and lets the user act on
 * it. onEvent stores the BookingDetail. onCreate resolves the widgets, hides the overdue label,
 * binds the listeners and fills the fields through populateViews, so the detail must arrive before
 * onCreate. The cancel button passes the detail to MyBookingController.showEdit. The edit button
 * runs submitRequest, which calls BookingManager and, on result code "0", loads the dictionaries
 * before opening FormNavigator's detail view with a BookingForm from buildCardForm. The rebooking
 * button queries BookingQueryController for the branch, date and business code, then opens the
 * summary view with the result and a prefilled BookingRequest.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.router.BookingQueryController;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.symetor.mbs.booking_v2.model.BookingDetail;
import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.model.OptionItem;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

/**
 * 我的预约-理财卡预约详情页面
 */
public class FinanceCardBookingDetailView extends BaseFragment implements OnClickListener
{

    /**
     * Widgets are found by ResourceUtil2 ids in onCreate. Any id missing from the layout leaves a
     * null that the later setText calls dereference.
     */
    private TextView title, subtitle, accountType, cardType, remarks;
    /**
     * Shown or hidden together with remarksView in populateViews, depending on
     * booking.hasRemarks().
     */
    private RelativeLayout remarksLayout;
    private TextView marriageStatus;
    private TextView degree;
    private TextView profession;
    private TextView monthlyPay;
    private TextView homeAddress;
    private TextView homeZipcode;
    private TextView organizationAddress;
    private TextView organizationZipcode;
    private TextView addressText;
    private TextView branchName;
    private TextView periodValidity;
    private TextView myBranchName;
    private TextView bookingDate;
    private TextView bookingTime;
    private TextView bookingNumber;
    private TextView overdue;
    private TextView mobilePhone;
    private TextView prompt;
    private Button cancelButton, editButton, rebookingButton;

    /**
     * Set only by onEvent and null until then. populateViews checks for null, but the click
     * handlers and buildCardForm read it without a check.
     */
    private BookingDetail booking;
    private View branchDetailView, remarksView;

    public FinanceCardBookingDetailView()
    {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_mybooking_detail_finance_card");
    }

    @Override
    public void onCreate( Activity activity )
    {
        super.onCreate(activity);

        title = (TextView)activity.findViewById(ResourceUtil2.getId("tv_title1"));
        title.setText("预约新开户");
        subtitle = (TextView)activity.findViewById(ResourceUtil2.getId("tv_title2"));
        accountType = (TextView)activity.findViewById(ResourceUtil2.getId("tv_account_type"));
        cardType = (TextView)activity.findViewById(ResourceUtil2.getId("tv_card_type"));
        remarks = (TextView)activity.findViewById(ResourceUtil2.getId("tvRemarks"));
        remarksLayout = (RelativeLayout)activity.findViewById(ResourceUtil2.getId("rlytRemarks"));

        marriageStatus = (TextView)activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
        degree = (TextView)activity.findViewById(ResourceUtil2.getId("tv_degree"));
        profession = (TextView)activity.findViewById(ResourceUtil2.getId("tv_profession"));
        monthlyPay = (TextView)activity.findViewById(ResourceUtil2.getId("tv_monthly_pay"));

        homeAddress = (TextView)activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        homeZipcode = (TextView)activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
        organizationAddress = (TextView)activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
        organizationZipcode = (TextView)activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
        // Shows the statement mail flag name that DictionaryManager resolves in populateViews, not
        // a raw address.
        addressText =  (TextView)activity.findViewById(ResourceUtil2.getId("tvDuiZanDanDiZi"));

        branchName = (TextView)activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
        periodValidity = (TextView)activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
        myBranchName = (TextView)activity.findViewById(ResourceUtil2.getId("tv_mybooking_branch_name"));
        bookingDate = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_date"));
        bookingTime = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_time"));
        bookingNumber = (TextView)activity.findViewById(ResourceUtil2.getId("tv_booking_number"));

        overdue = (TextView)activity.findViewById(ResourceUtil2.getId("tv_overdue"));
        // Hidden when the page is created, and no other code here makes it visible again.
        overdue.setVisibility(View.GONE);

        mobilePhone = (TextView)activity.findViewById(ResourceUtil2.getId("tv_mybooking_mobile_phone"));
        prompt = (TextView)activity.findViewById(ResourceUtil2.getId("tv_prompt"));

        cancelButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_cancel"));
        editButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_edit"));
        rebookingButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_rebooking"));

        branchDetailView = activity.findViewById(ResourceUtil2.getId("view_mybooking_branch_detail"));
        remarksView = activity.findViewById(ResourceUtil2.getId("vRemarks"));

        // Listeners are bound and fields filled only after every lookup above, because both use
        // the assigned fields.
        bindClickListeners();
        populateViews();
    }

    private void bindClickListeners()
    {
        cancelButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        rebookingButton.setOnClickListener(this);
        // Only the three buttons and the branch detail view get this listener. remarksView is
        // shown or hidden but never clickable through onClick.
        branchDetailView.setOnClickListener(this);
    }

    @Override
    public void onClick( View v )
    {
        // The detail object is handed over as is to the controller's showEdit page.
        if (v.equals(cancelButton))
        {
            MyBookingController.getInstance().showEdit(AppContext.getInstance().getCurrentActivity(),
                booking);
        }
        else if (v.equals(editButton))
        {
            // Nothing navigates directly here. submitRequest first waits for a server response and
            // then a dictionary load.
            submitRequest();
        }
        else if (v.equals(rebookingButton))
        {
            // Declared final so the async callback can reuse this branch as the request's branch.
            final BranchDetail branchDetail = new BranchDetail();
            branchDetail.setBranchId(booking.getBranchId());
            branchDetail.setNetName(booking.getBranchName());
            // The date is formatted as yyyyMMdd for the query and again for the request, so both
            // refer to the same day.
            BookingQueryController.getInstance().query(mainHandler, branchDetail,
                CardNoFormatter.formatDate(booking.getBookingDate(), "yyyyMMdd"), booking.getBusinessCode(),
                new BookingQueryController.Callback() {

                    @Override
                    public void onResult( Object result )
                    {
                        HashMap<String, Object> parameters = new HashMap<String, Object>();
                        parameters.put("parameters", result);
                        BookingRequest bookingRequest = new BookingRequest();
                        bookingRequest.setBranch(branchDetail);
                        bookingRequest.setNote(booking.getNote());
                        bookingRequest.setStatus(booking.getStatus());
                        bookingRequest.setBookingId(booking.getBookingId());
                        bookingRequest.setBookingDate(CardNoFormatter.formatDate(
                            booking.getBookingDate(), "yyyyMMdd"));
                        // With a 09:00 start and a 10:00 end the stored time is "09:00 - 10:00",
                        // with spaces, unlike the display format in populateViews.
                        bookingRequest.setTime(CardNoFormatter.formatDate(
                            booking.getStartTime(), "HH:mm")
                            + " - "
                            + CardNoFormatter.formatDate(booking.getEndTime(), "HH:mm"));
                        parameters.put("form", bookingRequest);
                        // The map carries the query result under "parameters" and the request
                        // under "form", and this action opens the summary view.
                        FormNavigator.getInstance().openSummaryView(AppContext.getInstance().getCurrentActivity(), parameters);
                    }
                });
        }
        else if (v.equals(branchDetailView))
        {
        }
    }

    /**
     * Rebuilds an editable form from the detail. Coded fields are wrapped in OptionItem objects.
     * The statement address type, account type and statement mail flag carry only a code with an
     * empty name. Marriage status, degree and profession carry both code and name. The date
     * becomes yyyyMMdd and the times become HHmmss, so a 14:00 start is stored as "140000".
     */
    private BookingForm buildCardForm()
    {
        BookingForm form = new BookingForm();

        OptionItem duiZhangDanDiZhi = new OptionItem();
        duiZhangDanDiZhi.setCode(booking.getStatementAddressType());
        duiZhangDanDiZhi.setName("");
        form.setStatementAddressType(duiZhangDanDiZhi);

        OptionItem accountType = new OptionItem();
        accountType.setCode(booking.getAccountTypeCode());
        accountType.setName("");
        form.setAccountType(accountType);

        BranchDetail branch = new BranchDetail();
        branch.setNetName(booking.getBranchName());
        branch.setBranchId(booking.getBranchId());
        form.setBranch(branch);

        OptionItem marriageStauts = new OptionItem();
        marriageStauts.setCode(booking.getMarriageStatusCode());
        marriageStauts.setName(booking.getMarriageStatusName());
        form.setMarriageStatus(marriageStauts);
        
        OptionItem education = new OptionItem();
        education.setCode(booking.getDegreeCode());
        education.setName(booking.getDegreeName());
        form.setDegree(education);

        OptionItem occupation = new OptionItem();
        occupation.setCode(booking.getProfessionCode());
        occupation.setName(booking.getProfessionName());
        form.setProfession(occupation);

        // The monthly pay text goes into the name, and the code is left empty because the detail
        // offers no code for it.
        OptionItem annualIncome = new OptionItem();
        annualIncome.setCode("");
        annualIncome.setName(booking.getMonthlyPay());
        form.setMonthlyPay(annualIncome);

        form.setHomeAddress(booking.getHomeAddress());
        form.setHomeZipcode(booking.getHomeZipcode());
        form.setOrganizationAddress(booking.getOrganizationAddress());
        form.setOrganizationZipcode(booking.getOrganizationZipcode());

        form.setBookingId(booking.getBookingId());
        // The remarks flag is copied so the edit form can match the remarks section shown here.
        form.setHasRemarks(booking.hasRemarks());

        OptionItem cardItem = new OptionItem();
        cardItem.setCode(booking.getStatementMailFlag());
        cardItem.setName("");
        form.setStatementMailFlag(cardItem);

        // Regions are passed as the same objects the detail returns, while the addresses and zip
        // codes are passed as strings.
        form.setHomeRegion(booking.getHomeRegion());
        form.setOrganizationRegion(booking.getOrganizationRegion());

        form.setBookingDate(CardNoFormatter.formatDate(booking.getBookingDate(), "yyyyMMdd"));
        form.setStartTime(CardNoFormatter.formatDate(booking.getStartTime(), "HHmmss"));
        form.setEndTime(CardNoFormatter.formatDate(booking.getEndTime(), "HHmmss"));
        return form;
    }

    /**
     * A null event keeps any earlier detail. Any other object is cast, so a type other than
     * BookingDetail throws ClassCastException.
     */
    @Override
    public void onEvent( Object data )
    {
        if (data != null)
        {
            booking = (BookingDetail)data;
        }
    }

    /**
     * Does nothing without a detail. Otherwise it fills every field, substituting "-" for a blank
     * organization address or zip code and toggling the remarks block.
     */
    private void populateViews()
    {
        if (booking != null)
        {
            subtitle.setText("（优先号：" + booking.getPriorityNumber() + "）");
            accountType.setText(booking.getAccountTypeName());
            cardType.setText(booking.getCardTypeName());

            marriageStatus.setText(booking.getMarriageStatusName());
            degree.setText(booking.getDegreeName());
            profession.setText(booking.getProfessionName());
            monthlyPay.setText(booking.getMonthlyPay());

            // Region name and street address are joined without a separator. nullToEmpty guards
            // only the address, so getHomeRegion() must not be null.
            homeAddress.setText(booking.getHomeRegion().getName()
                + CardNoFormatter.nullToEmpty(booking.getHomeAddress()));
            homeZipcode.setText(booking.getHomeZipcode());

            // The region name and address are trimmed only for this blank test. A blank region
            // name with a null address gives "", so "-" is shown. Otherwise the untrimmed values
            // are shown.
            if (TextUtils.isEmpty(booking.getOrganizationRegion().getName().trim() + CardNoFormatter.nullToEmpty(booking.getOrganizationAddress()).trim()))
            {
                organizationAddress.setText("-");
            }
            else
            {
                organizationAddress.setText(booking.getOrganizationRegion().getName()
                    + CardNoFormatter.nullToEmpty(booking.getOrganizationAddress()));
            }


            // The zip code is trimmed before the test, so it must not be null. A value of spaces
            // only shows "-".
            if (TextUtils.isEmpty(booking.getOrganizationZipcode().trim()))
            {
                organizationZipcode.setText("-");
            }
            else
            {
                organizationZipcode.setText(booking.getOrganizationZipcode());
            }

            // The stored flag code is turned into its display name through DictionaryManager's
            // loaded data.
            String addressTextString = DictionaryManager.getInstance().getStatementMailFlagName(booking.getStatementMailFlag());
            addressText.setText(addressTextString);

            branchName.setText(booking.getIssuingBranchName());
            periodValidity.setText(booking.getPeriodValidity());
            myBranchName.setText(booking.getBranchName());
            // Both the date and the time use display formats (yyyy/MM/dd and HH:mm), which differ
            // from the yyyyMMdd and HHmmss formats sent in buildCardForm.
            bookingDate.setText(CardNoFormatter.formatDate(booking.getBookingDate(), "yyyy/MM/dd"));
            bookingTime.setText(CardNoFormatter.formatDate(booking.getStartTime(), "HH:mm")
                + "-"
                + CardNoFormatter.formatDate(booking.getEndTime(), "HH:mm"));
            bookingNumber.setText(booking.getPriorityNumber());
            mobilePhone.setText(CardNoFormatter.formatPhone(booking.getMobilePhone()));
            prompt.setText(
                "温馨提示：\n1、您在网点排队机上输入手机号码或凭身份证打印预约优先号的排号凭证后，可在预约时间段内享受优先服务。\n2、您需持排号凭证办理业务，过号无效。");

            // The remarks text and both remark containers are set together, so the block is either
            // fully shown or fully hidden.
            if (booking.hasRemarks())
            {
                remarks.setText(booking.getRemarks());
                remarksLayout.setVisibility(View.VISIBLE);
                remarksView.setVisibility(View.VISIBLE);
            }
            else
            {
                remarksLayout.setVisibility(View.GONE);
                remarksView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows a loading indicator, then asks BookingManager to load with the main handler, a
     * callback and the fixed code "0000000040". Only result code "0" leads on to the edit form.
     */
    private void submitRequest()
    {
        ToastUtil.showLoading("正在通讯");
        BookingManager.getInstance().load(mainHandler,
            new BookingManager.BookingCallback() {

                @Override
                public void onSuccess( BookingResponse response )
                {
                    // Result code "1" shows the server message and stops. A code other than "1" or
                    // "0" also hides the loading indicator and shows the server message.
                    if ("1".equals(response.getResultCode()))
                    {
                        // The loading indicator is hidden before the server message is shown, so
                        // the user sees only the message.
                        ToastUtil.hideLoading();
                        ToastUtil.showMessage(
                            response.getResultMessage());
                    }
                    else if ("0".equals(
                        response.getResultCode()))
                    {
                        // 先加载字典数据，再进入修改页面
                        DictionaryManager.getInstance().load(mainHandler,
                            new DictionaryManager.DictionaryLoadListener() {
                                @Override
                                public void onLoaded()
                                {
                                    // buildCardForm runs only once the dictionaries have loaded,
                                    // inside this callback, and reads the booking field as it is
                                    // at that moment.
                                    FormNavigator.getInstance().openDetailView(AppContext.getInstance().getCurrentActivity(),
                                        buildCardForm());
                                }
                            });
                    }
                    else
                    {
                        ToastUtil.hideLoading();
                        ToastUtil.showMessage(
                            response.getResultMessage());
                    }
                }

                @Override
                public void onError( FrameworkException e )
                {
                    // Logs the failure under a fixed tag and shows the exception message in a
                    // confirm dialog.
                    Logger.error("BookedFinanceCardDetail",
                        e.getMessage(), e);
                    ToastUtil.showConfirmMessage(e.getMessage(),
                        new OnClickListener() {

                            @Override
                            public void onClick( View v )
                            {
                                // The loading indicator stays up while the dialog is shown and is
                                // hidden only when the user taps confirm.
                                ToastUtil.hideLoading();
                            }
                        });
                }
            }, "0000000040");
    }
}
