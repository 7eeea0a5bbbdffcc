/*
 * Social security payment form that chains dependent pickers: province, then city, organization,
 * product and project, followed by an ID number and submit. Each picker loads its option list
 * through SocialSecurityRequest on first tap, and the callback classes store the result through
 * the static setters, so later taps open a popup from the cached list. Picking a province clears
 * the cached cities and picking an organization clears the filtered products, keeping those lists
 * tied to the current parent. Each picker refuses to open until the selections before it exist,
 * and submit builds a PaymentNoticeRequest from the chosen organization, trade and ID type.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;
import com.symetor.ysh.business.socialSecurity.data.KeyValue;
import com.symetor.ysh.business.socialSecurity.data.SocialInsuranceQuery;
import com.symetor.ysh.business.socialSecurity.model.PaymentDetailRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentNoticeRequest;
import com.symetor.ysh.business.socialSecurity.model.PaymentQueryRequest;
import com.symetor.ysh.business.socialSecurity.service.SocialSecurityRequest;
import com.symetor.ysh.business.socialSecurity.view.SocialSecurityBase;
import com.solvodor.framework.service.LoginListener;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;
import com.brinolin.main.R;

public class SocialSecurityPayment01 extends SocialSecurityBase {

    private TextView productView;
    private TextView projectView;
    private TextView paymentView;
    private EditText idNumberInput;

    private Button submitButton;

    /**
     * Set by a callback through setTrade; its TrdPCt_ID becomes the card number at submit.
     */
    private SocialInsuranceQuery trade;
    /**
     * Set through setIdType; its name is sent as the branch number at submit.
     */
    private KeyValue idType;
    //缴费项目Bean
    private PaymentDetailRequest project;

    /**
     * 查询结果
     */
    //地区查询结果
    private List<NamedValue> provinces = null;
    //已选中的地区
    private Province province = null;
    //已选中的地区名称显示
    private TextView provinceView = null;


    //城市查询结果
    private List<NamedValue> cities = null;
    //已选中的城市
    private City city = null;
    //已选中的城市名称显示
    private TextView cityView = null;


    //商户查询结果
    private List<NamedValue> products = null;
    //已选中的商户
    private TextView organizationView = null;
    //已选中的商户
    private InstitutionGroup organization = null;


    //业务查询结果
    private List<NamedValue> filteredProducts = null;

    //缴费项目查询结果
    private List<NamedValue> projects = null;
    //错误提示
    private String noProductMessage = "对不起，该地区尚未开通此项业务";

    // Accessors used by the selection and query callbacks
    static City setCity(SocialSecurityPayment01 payment, City city) {
        payment.city = city;
        return city;
    }

    /**
     * Dropping the cached city list forces the next city tap to query again with the new province
     * id; the city already chosen is left in place.
     */
    static Province selectProvince(SocialSecurityPayment01 payment, Province province) {
        payment.province = province;
        payment.cities = null;
        return province;
    }

    /**
     * Stored as the selected project; the project picker refuses to open while it is null.
     */
    static PaymentDetailRequest setProject(SocialSecurityPayment01 payment, PaymentDetailRequest project) {
        payment.project = project;
        return project;
    }

    /**
     * Clearing filteredProducts makes the next product tap rebuild it from products for this
     * organization.
     */
    static InstitutionGroup selectOrganization(SocialSecurityPayment01 payment, InstitutionGroup organization) {
        payment.organization = organization;
        payment.filteredProducts = null;
        return organization;
    }

    static SocialInsuranceQuery setTrade(SocialSecurityPayment01 payment, SocialInsuranceQuery trade) {
        payment.trade = trade;
        return trade;
    }

    static KeyValue setIdType(SocialSecurityPayment01 payment, KeyValue idType) {
        payment.idType = idType;
        return idType;
    }

    /**
     * Raw List parameters are stored into List<NamedValue> fields unchecked, so a list with other
     * element types fails only when the popup or the filter loop reads an item.
     */
    static List setProvinces(SocialSecurityPayment01 payment, List provinces) {
        payment.provinces = provinces;
        return provinces;
    }

    static List setCities(SocialSecurityPayment01 payment, List cities) {
        payment.cities = cities;
        return cities;
    }

    static List setProducts(SocialSecurityPayment01 payment, List products) {
        payment.products = products;
        return products;
    }

    static List setProjects(SocialSecurityPayment01 payment, List projects) {
        payment.projects = projects;
        return projects;
    }

    static TextView paymentViewOf(SocialSecurityPayment01 payment) {
        return payment.paymentView;
    }

    static TextView projectViewOf(SocialSecurityPayment01 payment) {
        return payment.projectView;
    }

    static Button submitButtonOf(SocialSecurityPayment01 payment) {
        return payment.submitButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_payment_01_layout);
        // bindViews needs the inflated layout, so it must follow setContentView.
        bindViews();
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // This screen sets its title inside bindViews, after super.bindViews has wired the
        // title-bar icons.
        setTitle("社保缴费");
        provinceView = (TextView) findViewById(R.id.social_security_province_tv);
        cityView = (TextView) findViewById(R.id.social_security_city_tv);
        organizationView = (TextView) findViewById(R.id.social_payment_01_organization_tv);
        productView = (TextView) findViewById(R.id.social_payment_01_item_tv);
        projectView = (TextView) findViewById(R.id.social_payment_01_project_tv);
        paymentView = (TextView) findViewById(R.id.social_security_payment_time_tv);
        idNumberInput = (EditText) findViewById(R.id.social_payment_01_id_number_et);
        // Each setup method only installs a click listener; nothing is loaded until the user taps.
        setupProvinceSelector();
        setupCitySelector();
        setupOrganizationSelector();
        setupProductSelector();
        setupProjectSelector();
        setupSubmit();
    }

    //选择省份
    private void setupProvinceSelector() {
        provinceView.setOnClickListener(new ProvinceClickListener(this) {
            @Override
            protected void doLogin() {
                // A null list means not loaded yet: the first tap shows the loading indicator and
                // queries, and once a callback has stored the list, later taps open the popup
                // without a network call.
                if (provinces == null) {
                    ToastUtil.showLoading();// 显示进度指示器
                    SocialSecurityRequest.getInstance().queryPaymentRecords(new ProvinceListCallback(this));
                } else {
                    OptionPopupWindow.show(new ProvinceSelectListener(this), provinces, noProductMessage);
                }
            }
        });
    }

    //选择城市
    private void setupCitySelector() {
        cityView.setOnClickListener(new CityClickListener(this) {
            @Override
            protected void doLogin() {
                // Cities depend on the province, so a tap with no province only prompts.
                if (province == null) {
                    ToastUtil.showMessage("请先选择省份");
                } else {
                    // The city cache is cleared when a province is picked, so it always belongs
                    // to the current province.
                    if (cities == null) {
                        ToastUtil.showLoading();// 显示进度指示器
                        // The selected province's id is the lookup key for its cities.
                        SocialSecurityRequest.getInstance().queryCityByCode(new CityListCallback(this), province.getId());
                    } else {
                        OptionPopupWindow.show(new CitySelectListener(this), cities, noProductMessage);
                    }
                }

            }
        });
    }

    //查询商户
    private void setupOrganizationSelector() {
        organizationView.setOnClickListener(new OrganizationClickListener(this) {
            @Override
            protected void doLogin() {
                if (province == null) {
                    ToastUtil.showMessage("请先选择省份");
                } else if (city == null) {
                    ToastUtil.showMessage("请先选择城市");
                } else {
                    // Loaded once and reused afterwards for the popup; the product picker also
                    // filters this same list.
                    if (products == null) {
                        ToastUtil.showLoading();// 显示进度指示器
                        PaymentQueryRequest request = new PaymentQueryRequest();
                        // A fixed IdNo is sent, while the branch code and account number fields
                        // carry the province and city ids.
                        request.setIdNo("00000970");
                        request.setBranchCode(province.getId());
                        request.setAccountNo(city.getId());
                        SocialSecurityRequest.getInstance().queryProducts(new OrganizationListCallback(this), request);
                    }
                    else {
                        OptionPopupWindow.show(new OrganizationSelectListener(this), products, noProductMessage);
                    }
                }
            }
        });
    }

    //查询业务
    private void setupProductSelector() {
        productView.setOnClickListener(new PaymentDialogAction(this) {
            @Override
            protected void doLogin() {
                // Each later picker repeats the earlier checks in order, so the first missing
                // selection is the one reported.
                if (province == null) {
                    ToastUtil.showMessage("请先选择省份");
                } else if (city == null) {
                    ToastUtil.showMessage("请先选择城市");
                } else if (organization == null) {
                    ToastUtil.showMessage("请先选择社保机构");
                } else {
                    // The filtered list is built from products once per organization: picking an
                    // organization resets it, so it follows the current selection.
                    if (filteredProducts == null) {
                        filteredProducts = new ArrayList<NamedValue>();
                        for (NamedValue item : products) {
                            // Example: with organization EtrUnt_ID "A0123", an item whose
                            // EtrUnt_ID is "0123" passes endsWith and is kept, while "9123" is
                            // dropped; each kept entry is relabelled with its Entrst_Prj_Nm but
                            // keeps the same InstitutionGroup value.
                            if (organization.EtrUnt_ID.endsWith(((InstitutionGroup) item.getValue()).EtrUnt_ID)) {
                                filteredProducts.add(
                                        new NamedValue(((InstitutionGroup) item.getValue()).Entrst_Prj_Nm, item.getValue())
                                );
                            }
                        }
                    }
                    // Shown even when filtering kept nothing; the popup then receives the empty
                    // list together with noProductMessage.
                    OptionPopupWindow.show(new ProductSelectListener(this),
                            filteredProducts, noProductMessage);
                }
            }
        });
    }

    //查询社保项目
    private void setupProjectSelector() {
        projectView.setOnClickListener(new ProjectClickListener(this) {
            @Override
            protected void doLogin() {
                if (province == null) {
                    ToastUtil.showMessage("请先选择省份");
                } else if (city == null) {
                    ToastUtil.showMessage("请先选择城市");
                } else if (organization == null) {
                    ToastUtil.showMessage("请先选择社保机构");
                } else if (project == null) {
                    ToastUtil.showMessage("请先选择社保项目");
                } else {
                    if (projects == null) {
                        ToastUtil.showLoading();// 显示进度指示器
                        // queryProjects hands this project request to RefundDetailQueryTask.
                        SocialSecurityRequest.getInstance().queryProjects(new ProjectListCallback(this), project);
                    } else {
                        OptionPopupWindow.show(new ProjectSelectListener(this), projects, noProductMessage);
                    }
                }
            }
        });
    }

    //提交
    private void setupSubmit() {
        submitButton = (Button) findViewById(R.id.social_payment_bt_submit);
        submitButton.setOnClickListener(new PaymentSubmitClickListener(this) {
            @Override
            protected void doLogin() {
                // Checks run in form order on what the views display, not on the selection fields,
                // and stop at the first empty one with its prompt.
                if (provinceView.getText().toString().isEmpty()) {
                    ToastUtil.showMessage("请选择省份");
                } else if (cityView.getText().toString().isEmpty()) {
                    ToastUtil.showMessage("请选择城市");
                } else if (organizationView.getText().toString().isEmpty()) {
                    ToastUtil.showMessage("请选择机构");
                } else if (productView.getText().toString().isEmpty()) {
                    ToastUtil.showMessage("请选择项目");
                }
                else if (idNumberInput.getText().toString().isEmpty()) {
                    ToastUtil.showMessage("请输入证件号码");
                } else {
                    ToastUtil.showLoading();
                    PaymentNoticeRequest request = new PaymentNoticeRequest();
                    // Values are mapped onto request fields as follows: notice number and agency
                    // code come from the organization, card number from the trade, branch number
                    // from the ID type name, and owner name from the typed ID number.
                    request.setNoticeNo(organization.Entrst_Prj_ID);
                    request.setAgencyCode(organization.EtrUnt_ID);
                    request.setCardNo(trade.TrdPCt_ID);
                    // Sent as a fixed value, not taken from any selection.
                    request.setBankCode("1");
                    request.setBranchNo(idType.getName());
                    request.setOwnerName(idNumberInput.getText().toString());
                    // submitPayment runs PaymentNoticeQueryTask with this request and reports to
                    // PaymentSubmitCallback.
                    SocialSecurityRequest.getInstance().submitPayment(new PaymentSubmitCallback(this), request);
                }
            }
        });
    }

}
