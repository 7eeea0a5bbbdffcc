package com.symetor.ysh.business.pendingpayment.view;

import android.app.Activity;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionDialog;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.util.List;

/**
 * 待缴单新增页面
 */
public class PendingPaymentAddView extends PendingPaymentView {
    /** 页面标题 */
    private TextView titleView = null;
    /** 所有省列表 */
    private List<NamedValue> provinceItems = null;
    /** 省份选择控件 */
    private Province provinceWheel = null;
    /** 城市显示 */
    private TextView cityView = null;
    /** 所有市列表 */
    private List<NamedValue> cityItems = null;
    /** 城市选择控件 */
    private RegionDialog cityWheel = null;
    /** 缴费分类显示 */
    private TextView categoryView = null;
    /** 所有缴费分类列表 */
    private List<NamedValue> categoryItems = null;
    /** 缴费分类选择控件 */
    private ServiceItem categoryPicker = null;
    /** 缴费项目显示 */
    private TextView projectView = null;
    /** 所有缴费项目列表 */
    private List<NamedValue> projectItems = null;
    /** 缴费项目选择控件 */
    private ServiceItem projectPicker = null;
    /** 商户显示 */
    private TextView merchantView = null;
    /** 所有商户列表 */
    private List<NamedValue> merchantItems = null;
    /** 查询到的账单信息 */
    private OrderInfo selectedBill = null;
    /** 输入待缴单金额 */
    private EditText amountEdit = null;
    /** 待缴单金额 */
    private TextView amountView = null;
    /** 缴费期限 */
    private TextView dateView = null;
    /** 合约号 */
    private TextView contractNoView = null;
    /** 缴费终端显示 */
    private TextView phoneView = null;
    private TextView nameView = null;
    private TextView remarkView = null;
    private TextView billInfoView = null;
    private TextView tipView = null;

    static {
        // Runs once when the class is loaded, before any instance exists.
        ELibrary.getLibrary().i1("MjY4NDM3ODYw");
    }

    /**
     * Static accessors follow, used by the listener and callback classes in this package to read
     * or replace this view's private fields. Each setter-style accessor returns the value it
     * stored.
     */
    static TextView access$800(PendingPaymentAddView view) {
        return view.amountView;
    }

    static ServiceItem access$900(PendingPaymentAddView view, ServiceItem picker) {
        view.categoryPicker = picker;
        return picker;
    }

    static RegionDialog access$1000(PendingPaymentAddView view, RegionDialog dialog) {
        view.cityWheel = dialog;
        return dialog;
    }

    static Province access$1100(PendingPaymentAddView view, Province province) {
        view.provinceWheel = province;
        return province;
    }

    static OrderInfo access$1200(PendingPaymentAddView view, OrderInfo bill) {
        view.selectedBill = bill;
        return bill;
    }

    static List access$1300(PendingPaymentAddView view) {
        return view.provinceItems;
    }

    static List access$1400(PendingPaymentAddView view, List items) {
        view.provinceItems = items;
        return items;
    }

    /**
     * Lets listener classes trigger a reload of the page data for the given activity.
     */
    static void access$1500(PendingPaymentAddView view, Activity activity) {
        view.loadData(activity);
    }

    static Handler access$1600(PendingPaymentAddView view) {
        return view.mainHandler;
    }

    static ServiceItem access$1700(PendingPaymentAddView view, ServiceItem picker) {
        view.projectPicker = picker;
        return picker;
    }

    static List access$1800(PendingPaymentAddView view, List items) {
        view.cityItems = items;
        return items;
    }

    static TextView access$1900(PendingPaymentAddView view) {
        return view.titleView;
    }

    static List access$2000(PendingPaymentAddView view, List items) {
        view.categoryItems = items;
        return items;
    }

    static Province access$2100(PendingPaymentAddView view) {
        return view.provinceWheel;
    }

    static List access$2200(PendingPaymentAddView view, List items) {
        view.projectItems = items;
        return items;
    }

    static TextView access$2300(PendingPaymentAddView view) {
        return view.cityView;
    }

    static List access$2400(PendingPaymentAddView view, List items) {
        view.merchantItems = items;
        return items;
    }

    static TextView access$2500(PendingPaymentAddView view) {
        return view.categoryView;
    }

    static TextView access$2600(PendingPaymentAddView view) {
        return view.projectView;
    }

    static TextView access$2700(PendingPaymentAddView view) {
        return view.merchantView;
    }

    static List access$2800(PendingPaymentAddView view) {
        return view.cityItems;
    }

    static RegionDialog access$2900(PendingPaymentAddView view) {
        return view.cityWheel;
    }

    static List access$3000(PendingPaymentAddView view) {
        return view.categoryItems;
    }

    static Handler access$3100(PendingPaymentAddView view) {
        return view.mainHandler;
    }

    static ServiceItem access$3200(PendingPaymentAddView view) {
        return view.categoryPicker;
    }

    static List access$3300(PendingPaymentAddView view) {
        return view.projectItems;
    }

    static ServiceItem access$3400(PendingPaymentAddView view) {
        return view.projectPicker;
    }

    static List access$3500(PendingPaymentAddView view) {
        return view.merchantItems;
    }

    static Handler access$3600(PendingPaymentAddView view) {
        return view.mainHandler;
    }

    static OrderInfo access$3700(PendingPaymentAddView view) {
        return view.selectedBill;
    }

    static TextView access$3800(PendingPaymentAddView view) {
        return view.billInfoView;
    }

    static Handler access$3900(PendingPaymentAddView view) {
        return view.mainHandler;
    }

    static TextView access$4000(PendingPaymentAddView view) {
        return view.dateView;
    }

    static TextView access$4100(PendingPaymentAddView view) {
        return view.contractNoView;
    }

    static TextView access$4200(PendingPaymentAddView view) {
        return view.nameView;
    }

    static TextView access$4300(PendingPaymentAddView view) {
        return view.phoneView;
    }

    static TextView access$4400(PendingPaymentAddView view) {
        return view.remarkView;
    }

    static TextView access$4500(PendingPaymentAddView view) {
        return view.tipView;
    }

    /**
     * 待缴单新增页面构造函数，设置页面layout id
     */
    public PendingPaymentAddView() {
        // An add page starts with no pending payment, so the inherited payment reference is null
        // here. Code in this class must not read it.
        super(null);
        // The layout id must be set before the page is built. onCreate looks up views from this
        // layout.
        this.setLayoutIdRaw(R.layout.ysh_pending_payment_add);
    }

    @Override
    public void onCreate(final Activity activity) {

    }

    /**
     * 加载数据
     * 
     * @param activity 当前页面
     */
    private void loadData(final Activity activity) {

    }
}
