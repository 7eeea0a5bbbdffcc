/*
 * Collects the data needed to link a social security account. Province, city and institution come
 * from three chained popups; the ID number, address and postcode are typed in. Name, card type,
 * card number and insurance account are prefilled from the user info. Each popup list is loaded
 * once through SocialSecurityRequest and cached in a field. A new province pick clears the cached
 * city list, and a new city pick clears the institution list. The static accessors let the
 * listener and callback classes in this package read and write this private state. Submit requires
 * login, checks that no field is empty, sends an SJSI05 request, and opens the next step on the UI
 * thread.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;
import com.symetor.ysh.business.socialSecurity.model.PaymentQueryRequest;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.business.life.payment.message.CcbRequest;
import com.solvodor.framework.CardTypeMap;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.List;
import com.brinolin.main.R;

/**
 * First step of linking a social security account. Province, city and institution are picked in
 * order; each list is cached in its field until the pick it depends on changes.
 */
public class SocialSecurityRelevance01 extends SocialSecurityBase {

    /**
     * Null means not loaded yet, and a province click then requests the list. Once set, clicks
     * show it directly.
     */
    private List<NamedValue> provinceList = null;

    private Button submitButton;

    /**
     * Set through selectProvince. The city picker only shows a toast while it is null.
     */
    private Province province = null;

    private TextView provinceView = null;

    private List<NamedValue> cityList = null;

    /**
     * Set through selectCity. It gates the institution picker and supplies the city id to the
     * institution query.
     */
    private City city = null;

    private TextView cityView = null;

    /**
     * Cleared by selectCity, so the next institution click reloads the list for the newly picked
     * city.
     */
    private List<NamedValue> organizationList = null;

    private TextView organizationView = null;

    /**
     * Written through setOrganizationQuery and read through organizationQueryOf. No method of this
     * class reads it directly.
     */
    private InstitutionGroup organizationQuery = null;

    private EditText idNumberInput = null;

    private TextView insuranceAccountView;

    private EditText addressInput;

    private EditText postcodeInput;

    private TextView holderNameView;

    private TextView cardTypeView;

    private TextView cardNumberView;

    /**
     * Passed as the message argument to each OptionPopupWindow.show call in this class.
     */
    private String unsupportedMessage = "对不起，该地区尚未开通此项业务";

    // Accessors used by the separately compiled callback classes
    static City selectCity(SocialSecurityRelevance01 relevance, City city) {
        // A new city drops the cached institution list, so the next institution click fetches it
        // again. The argument is returned unchanged so a caller can use the call inline.
        relevance.city = city;
        relevance.organizationList = null;
        return city;
    }

    static Province selectProvince(SocialSecurityRelevance01 relevance, Province province) {
        // A new province drops the cached city list. The city and institution already picked, and
        // the institution list, are left as they were.
        relevance.province = province;
        relevance.cityList = null;
        return province;
    }

    static InstitutionGroup setOrganizationQuery(SocialSecurityRelevance01 relevance, InstitutionGroup organizationQuery) {
        relevance.organizationQuery = organizationQuery;
        return organizationQuery;
    }

    /**
     * Takes and returns a raw List, which is stored unchecked into the typed field. The same holds
     * for the city and organization setters below.
     */
    static List setProvinceList(SocialSecurityRelevance01 relevance, List provinceList) {
        relevance.provinceList = provinceList;
        return provinceList;
    }

    static TextView provinceViewOf(SocialSecurityRelevance01 relevance) {
        return relevance.provinceView;
    }

    static List setCityList(SocialSecurityRelevance01 relevance, List cityList) {
        relevance.cityList = cityList;
        return cityList;
    }

    static List setOrganizationList(SocialSecurityRelevance01 relevance, List organizationList) {
        relevance.organizationList = organizationList;
        return organizationList;
    }

    static TextView cityViewOf(SocialSecurityRelevance01 relevance) {
        return relevance.cityView;
    }

    static TextView organizationViewOf(SocialSecurityRelevance01 relevance) {
        return relevance.organizationView;
    }

    static EditText addressInputOf(SocialSecurityRelevance01 relevance) {
        return relevance.addressInput;
    }

    static InstitutionGroup organizationQueryOf(SocialSecurityRelevance01 relevance) {
        return relevance.organizationQuery;
    }

    static EditText postcodeInputOf(SocialSecurityRelevance01 relevance) {
        return relevance.postcodeInput;
    }

    static TextView cardNumberViewOf(SocialSecurityRelevance01 relevance) {
        return relevance.cardNumberView;
    }

    static TextView cardTypeViewOf(SocialSecurityRelevance01 relevance) {
        return relevance.cardTypeView;
    }

    static TextView holderNameViewOf(SocialSecurityRelevance01 relevance) {
        return relevance.holderNameView;
    }

    static TextView insuranceAccountViewOf(SocialSecurityRelevance01 relevance) {
        return relevance.insuranceAccountView;
    }

    static EditText idNumberInputOf(SocialSecurityRelevance01 relevance) {
        return relevance.idNumberInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_security_relevance01);
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        setTitle("关联社保账户");

        idNumberInput = (EditText) findViewById(R.id.social_security_relevance_account_no);

        provinceView = (TextView) findViewById(R.id.social_security_province);

        cityView = (TextView) findViewById(R.id.social_security_city);

        organizationView = (TextView) findViewById(R.id.social_security_organization);

        insuranceAccountView = (TextView) findViewById(R.id.social_security_phone);
        insuranceAccountView.setText(AppContext.getInstance().getUserInfo().getInsuranceAccount());

        addressInput = (EditText) findViewById(R.id.social_security_address);

        postcodeInput = (EditText) findViewById(R.id.social_security_postcode);

        holderNameView = (TextView) findViewById(R.id.form_text_accountHolderName);
        holderNameView.setText(AppContext.getInstance().getUserInfo().getHolderName());

        cardTypeView = (TextView) findViewById(R.id.form_text_personalCardType);
        cardTypeView.setText(CardTypeMap.cardTypeNames.get(AppContext.getInstance().getUserInfo().getCardType()));

        cardNumberView = (TextView) findViewById(R.id.form_text_personalCardNo);
        cardNumberView.setText(AppContext.getInstance().getUserInfo().getCardNumber());

        bindProvinceView();

        bindCityView();

        bindOrganizationView();

        bindSubmitButton();
    }

    private void bindProvinceView() {
        // doLogin is the hook the click listener class calls on a tap. Here it either loads the
        // province list or shows the cached one.
        provinceView.setOnClickListener(new ProvinceClickListener(SocialSecurityRelevance01.this) {
            @Override
            protected void doLogin() {
                // Only the first tap, while provinceList is still null, sends a request.
                // ProvinceListListener receives the reply.
                if (provinceList == null){
                    ToastUtil.showLoading();
                    // This call supplies the province list. The loading indicator shown here is
                    // not hidden anywhere in this class.
                    SocialSecurityRequest.getInstance().queryPaymentRecords(new ProvinceListListener(this));
                } else {
                    OptionPopupWindow.show(new ProvinceSelectListener(this),provinceList,unsupportedMessage);
                }
            }
        });
    }

    private void bindCityView() {
        cityView.setOnClickListener(new CityClickListener(SocialSecurityRelevance01.this) {
            @Override
            protected void doLogin() {

                // Without a province, a tap only shows a toast and sends no request.
                if (province == null){
                    ToastUtil.showToast("请先选择省份");
                } else {

                    // The cached city list is cleared when a province is picked, so it always
                    // belongs to the current province.
                    if (cityList == null){
                        ToastUtil.showLoading();
                        // Cities are requested by the picked province's id. The result goes to
                        // CityListListener.
                        SocialSecurityRequest.getInstance().queryCityByCode(new CityListListener(this),province.getId());
                    } else {
                        OptionPopupWindow.show(new CitySelectListener(this),cityList,unsupportedMessage);

                    }

                }
            }
        });
    }

    private void bindOrganizationView() {
        organizationView.setOnClickListener(new InstitutionClickListener(SocialSecurityRelevance01.this) {
            @Override
            protected void doLogin() {

                // Needs a city. The request below also reads province.getId().
                if (city == null){
                    ToastUtil.showToast("请先选择城市");
                } else {
                    if (organizationList == null){
                        ToastUtil.showLoading();
                        PaymentQueryRequest queryRequest = new PaymentQueryRequest();
                        // The request is filled as written: a fixed id number, the province id
                        // under setBranchCode, and the city id under setAccountNo.
                        queryRequest.setIdNo("00000970");
                        queryRequest.setBranchCode(province.getId());
                        queryRequest.setAccountNo(city.getId());
                        SocialSecurityRequest.getInstance().queryProducts(new InstitutionListListener(this),queryRequest);
                    } else {
                        OptionPopupWindow.show(new InstitutionSelectListener(this),organizationList,unsupportedMessage);
                    }
                }

            }
        });
    }

    private void bindSubmitButton() {
        submitButton = (Button) findViewById(R.id.btn_form_commit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == submitButton){

            // When not logged in, the else branch logs in first. On completion, performClick
            // re-runs this handler for the same view, so validation then runs with a session.
            if (SsoController.getInstance().isLoggedIn()) {

                // The checks run in this order and stop at the first empty field, with one toast
                // each. Text is not trimmed, so a field holding just a space passes.
                if (idNumberInput.getText().toString().isEmpty()){
                    ToastUtil.showToast("请输入社保机构证件号码");
                } else if (addressInput.getText().toString().isEmpty()){
                    ToastUtil.showToast("请输入地址");
                } else if (postcodeInput.getText().toString().isEmpty()){
                    ToastUtil.showToast("请输入邮编");
                } else if (provinceView.getText().toString().isEmpty()){
                    ToastUtil.showToast("请选择省份");
                } else if (cityView.getText().toString().isEmpty()){
                    ToastUtil.showToast("请选择城市");
                } else if (organizationView.getText().toString().isEmpty()){
                    ToastUtil.showToast("请选择机构");
                } else {

                    // Only the user id, branch id, transaction code and SIGNDATA are set here. The
                    // typed fields stay in the views, which the callback can reach through the
                    // static accessors.
                    CcbRequest queryProductInfoRequest = new CcbRequest();
                    queryProductInfoRequest.USERID = CcbApplication.jsonResults().getLoginUserId();
                    queryProductInfoRequest.BRANCHID =  CcbApplication.jsonResults().getBranchId();
                    queryProductInfoRequest.V_TXCODE = "SJSI05";
                    queryProductInfoRequest.SIGNDATA = "";
                    ToastUtil.showLoading();
                    SocialSecurityRequest.getInstance().queryInstitutions(new RelevanceSubmitCallback(SocialSecurityRelevance01.this) {
                        @Override
                        public void onResult(Object result, FrameworkException e) {
                            // Result and error are handed together to OpenRelevanceFormRunnable.
                            // It is posted with runOnUiThread on the activity that AppContext
                            // reports as current, not necessarily this instance.
                            AppContext.getInstance().getActivity().runOnUiThread(new OpenRelevanceFormRunnable(this, e, result));
                        }
                    } , queryProductInfoRequest);

                }

            } else {
                SsoController.getInstance().login("000",new SsoController.LoginCallback() {
                    @Override
                    public void onComplete() {
                        v.performClick();
                    }
                });
            }

        }
    }
}
