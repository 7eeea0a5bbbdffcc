/*
 * Shows the result of a finance card application and offers a button that starts the branch
 * booking flow. onEvent copies branch, note, status, name, code and booking id from the received
 * BookingForm into a BookingRequest. It must run before onCreate, since fillView reads both
 * objects. The back button, the title bar's left button and the back key all return to the menu or
 * to the entrance, depending on the form's isFromMenu. The booking button queries through
 * BookingQueryController and opens the summary view with the result under "parameters" and the
 * request under "form", the keys BookingSlotView's onEvent reads.
 */
package com.symetor.mbs.booking_v2.view.financecard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingRequest;
import com.symetor.mbs.booking_v2.router.BookingQueryController;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.view.BaseFragment;

import java.util.HashMap;

public class FinanceCardOpen04View extends BaseFragment implements View.OnClickListener{

    private TextView branchNameView;
    private TextView cardTypeView;
    private TextView periodView;
    private TextView promptView;
    private Button backButton;
    private Button titleBarLeftButton;
    private Button bookingButton;
    private BookingForm form;
    /**
     * Created once with the fragment and refilled by each onEvent; the booking query and the
     * summary view use this object, not the form.
     */
    private BookingRequest bookingForm = new BookingRequest();

    public FinanceCardOpen04View(){
        setTag("申请理财卡");
        setLayoutName("nt_booking_v2_finance_card_open_04");
    }

    @Override
    public void onCreate(Activity activity){
        super.onCreate(activity);

        branchNameView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
        cardTypeView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_card_type"));
        periodView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_period_validity"));
        promptView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_prompt"));
        backButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_back"));
        titleBarLeftButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_title_bar_left"));
        bookingButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_booking"));

        bindListeners();
        fillView();
    }

    private void bindListeners(){

        backButton.setOnClickListener(this);
        titleBarLeftButton.setOnClickListener(this);
        bookingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if(view.equals(backButton)){

            if(form.isFromMenu()){
                ActivityManager2.getInstance().backToMenu2();
            }else {
                ActivityManager2.getInstance().backToEntrance2();
            }

        }else if(view.equals(titleBarLeftButton)){

            if(form.isFromMenu()){
                ActivityManager2.getInstance().backToMenu2();
            }else {
                ActivityManager2.getInstance().backToEntrance2();
            }

        }else if(view.equals(bookingButton)){

            // The query takes the request's slot, its getBranchName value and its status, and it
            // is given mainHandler together with the callback.
            BookingQueryController.getInstance().query(mainHandler, bookingForm.getSlot(), bookingForm.getBranchName(), bookingForm.getStatus(), new BookingQueryController.Callback() {
                @Override
                public void onResult(Object arg) {

                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("parameters", arg);
                    // The map keys must match what the receiving view reads from its event.
                    params.put("form", bookingForm);
                    FormNavigator.getInstance().openSummaryView((Context) AppContext.getInstance().getCurrentActivity(), params);
                }
            });
        }
    }

    @Override
    public void onResume(Activity activity){
        super.onResume(activity);
    }

    @Override
    public boolean onBackKey(Activity activity) {
        // Returns true after navigating, so the key press counts as handled.
        if(form.isFromMenu()){
            ActivityManager2.getInstance().backToMenu2();
        }else {
            ActivityManager2.getInstance().backToEntrance2();
        }
        return true;
    }

    @Override
    public void onEvent(Object o) {

        // A null event is ignored and leaves form null, yet fillView and every back path
        // dereference it.
        if(o != null){
            form = (BookingForm)o;

            bookingForm.setBranch(form.getBranch());
            bookingForm.setNote(form.getNote());
            bookingForm.setStatus(form.getStatus());
            bookingForm.setName(form.getName());
            bookingForm.setCode(form.getCode());

            bookingForm.setBookingId(form.getBookingId());
        }
    }

    private void fillView(){

        branchNameView.setText(bookingForm.getSlot().getName());

        // Same label rule as the review screen: a value of "01" adds the IC card suffix, and
        // anything else adds the magnetic card suffix.
        if("01".equals(form.getCardType().getValue())){
            cardTypeView.setText(form.getCardType().getName() + form.getProduct().getName() + "（IC卡）");
        }else {
            cardTypeView.setText(form.getCardType().getName() + form.getProduct().getName() + "（磁卡）");
        }

        // The period is set only when the BookingManager dictionary exists; otherwise the label
        // keeps its layout text.
        if(BookingManager.getInstance().getDictionary() != null){
            periodView.setText(BookingManager.getInstance().getDictionary().getValidPeriod());
        }

        promptView.setText("温馨提示：\n" +
                "您可在有效期内持有效身份证件前往我行任一网点办理理财卡申请业务，无需在网点填单；您也可以点击“预约取号”享受网点优先服务。");
    }
}
