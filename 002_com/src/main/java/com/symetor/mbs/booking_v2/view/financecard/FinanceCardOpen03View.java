/*
 * Shows a review of the finance card application held in a BookingForm. On confirmation it queries
 * booking information for the form and then moves on to the confirm view. onEvent supplies the
 * form before onCreate, which fills the labels through populateViews; without a form they keep
 * their layout text. Pressing OK sets a fixed product code, calls BookingFacade.queryInfoAsync,
 * copies five fields from the returned map into the same form and opens the confirm view with it.
 * A business error triggers SSO login and, once the user is logged in, replays the OK click; other
 * errors are logged and shown as a toast.
 */
package com.symetor.mbs.booking_v2.view.financecard;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;

import java.util.HashMap;

public class FinanceCardOpen03View  extends BaseFragment implements View.OnClickListener{

    private TextView branchNameView;
    private TextView cardTypeView;
    private View remarksDivider;
    private RelativeLayout remarksLayout;
    private TextView marriageView;
    private TextView degreeView;
    private TextView professionView;
    private TextView monthlyPayView;
    private TextView statementAddressView;
    private TextView homeAddressView;
    private TextView homeZipcodeView;
    private TextView orgAddressView;
    private TextView orgZipcodeView;
    private TextView validPeriodView;
    private TextView promptView;
    private Button okButton;
    /**
     * Received through onEvent; the OK handler creates an empty one if none came, and the query
     * result is written back into this same object.
     */
    private BookingForm form;

    public FinanceCardOpen03View(){
         setTag("申请理财卡");
        setLayoutName("nt_booking_v2_finance_card_open_03");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        branchNameView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
        cardTypeView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_card_type"));
        remarksDivider = activity.findViewById(ResourceUtil2.getId("viewRemarksHr"));
        remarksLayout = (RelativeLayout)activity.findViewById(ResourceUtil2.getId("rlytRemarks"));
        marriageView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_marriage_status"));
        degreeView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_degree"));
        professionView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_profession"));
        monthlyPayView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_monthly_pay"));
        homeAddressView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        homeZipcodeView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_home_zipcode"));
        orgAddressView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_organization_address"));
        orgZipcodeView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_organization_zipcode"));
        statementAddressView = (TextView)activity.findViewById(ResourceUtil2.getId("tvStatementAccountAddress"));
        promptView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_prompt"));
        validPeriodView = (TextView)activity.findViewById(ResourceUtil2.getId("tv_valid_period"));
        okButton = (Button)activity.findViewById(ResourceUtil2.getId("btn_ok"));

        okButton.setOnClickListener(this);

        populateViews();
    }

    @Override
    public void onClick(View view) {

        if(view.equals(okButton)){

            // Creating the form here lets the query run even when no event arrived, and a retried
            // click reuses the same object.
            if(form == null){
                form = new BookingForm();
            }

            // Every query from this screen carries this fixed product code, overwriting any code
            // already on the form.
            form.setProductCode("0000000040");

            ToastUtil.showLoading("正在通讯");

            BookingFacade.getInstance().queryInfoAsync(form, new FrameworkCallbacks.FieldListener() {
                @Override
                public void onResult(final Object result, final FrameworkException e) {

                    // Result handling is posted to mainHandler, so the view, toast and navigation
                    // work runs through that handler.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.dismissLoading();

                            if(e != null){

                                if(e instanceof BusinessException){

                                    BusinessException be = (BusinessException)e;
                                    // A successful login replays the OK click, which reruns the
                                    // whole handler, including the product code and loading
                                    // indicator.
                                    SsoController.getInstance().login(be.getCode(), new SsoController.LoginCallback() {
                                        @Override
                                        public void onComplete() {

                                            if(SsoController.getInstance().isLoggedIn()){
                                                okButton.performClick();
                                            }
                                        }
                                    });

                                }else {
                                    Logger.error("OpenFinanceCard03", e.getMessage(), e);
                                    ToastUtil.showToast(e.getMessage());
                                }

                            }else {

                                // Unchecked cast: success must deliver a HashMap, and any missing
                                // key passes null to its setter.
                                HashMap<String, Object> arg = (HashMap<String, Object>)result;

                                form.setBeforehandNumber((String) arg.get("BeforehandNumber"));
                                form.setEcifNumber((String) arg.get("ECIFNumber"));
                                form.setBusinessFlag((String) arg.get("BusinessFlag"));
                                form.setBizCode((String) arg.get("BizCode"));
                                form.setBizName((String) arg.get("BizName"));

                                // The form, now carrying the query's numbers and business codes,
                                // is what the confirm view receives.
                                FormNavigator.getInstance().openConfirmView(AppContext.getInstance().getCurrentActivity(), form);
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onEvent(Object arg) {

        // A null event is ignored, so any form set earlier is kept.
        if(arg != null){
            form = (BookingForm)arg;
        }
    }

    /**
     * Requires a non-null home region and a non-null BookingManager dictionary, which are used
     * without checks. Sections whose other parts are null are simply skipped.
     */
    private void populateViews(){

        if(form != null){

            if(form.getBranch() != null){
                branchNameView.setText(form.getBranch().getName());
            }

            if(form.getCardType() != null && form.getProduct() != null) {
                // A card type value of "01" gets the IC card suffix, and any other value gets the
                // magnetic card suffix.
                if ("01".equals(form.getCardType().getValue())) {
                    cardTypeView.setText(form.getCardType().getName() + form.getProduct().getName() + "（IC卡）");
                } else {
                    cardTypeView.setText(form.getCardType().getName() + form.getProduct().getName() + "（磁卡）");
                }
            }

            // The remarks row and its divider are always shown or hidden together.
            if(form.hasRemarks()){
                remarksLayout.setVisibility(View.VISIBLE);
                remarksDivider.setVisibility(View.VISIBLE);

            }else {
                remarksLayout.setVisibility(View.GONE);
                remarksDivider.setVisibility(View.GONE);
            }

            if(form.getMarriage() != null){
                marriageView.setText(form.getMarriage().getName());
            }

            if(form.getDegree() != null){
                degreeView.setText(form.getDegree().getName());
            }

            if(form.getProfession() != null){
                professionView.setText(form.getProfession().getName());
            }

            monthlyPayView.setText(form.getMonthlyPay());

            if(form.getStatementAddress() != null){
                statementAddressView.setText(form.getStatementAddress().getName());
            }

            // 刚编辑过的地址完整显示一次，之后脱敏显示
            if(form.isHomeAddressPending()){
                homeAddressView.setText(form.getHomeRegion().getName() + form.getHomeAddress());
                // Clearing the flag means the next onCreate shows this address masked.
                form.setHomeAddressPending(false);
            }else {
                homeAddressView.setText(form.getHomeRegion().getName() + CardNoFormatter.maskText(form.getHomeAddress()));
            }

            homeZipcodeView.setText(form.getHomeZipcode());

            // The organization address is written only when a region exists. Otherwise the label
            // keeps its text, and a blank label becomes "-" below.
            if(form.getOrgRegion() != null){
                if(form.isOrgAddressPending()){
                    orgAddressView.setText(form.getOrgRegion().getName() + form.getOrgAddress());
                    form.setOrgAddressPending(false);
                }else {
                    orgAddressView.setText(form.getOrgRegion().getName() + CardNoFormatter.maskText(form.getOrgAddress()));
                }
            }

            // The trimmed label text is checked, so whitespace-only text also becomes a dash; the
            // zip code below follows the same rule.
            if("".equals(orgAddressView.getText().toString().trim())){
                orgAddressView.setText("-");
            }

            orgZipcodeView.setText(form.getOrgZipcode());

            if("".equals(orgZipcodeView.getText().toString().trim())){
                orgZipcodeView.setText("-");
            }

            // The valid period comes from the shared BookingManager dictionary rather than from
            // the form, and the prompt is cleared.
            BookingResponse arg = BookingManager.getInstance().getDictionary();

            validPeriodView.setText(arg.getValidPeriod());
            promptView.setText("");
        }
    }
}
