/*
 * Holds the state of the page for adding a new pending payment, laid out from
 * R.layout.ysh_pending_payment_add. The state covers option lists for province, city, category,
 * project and merchant, the picker objects that go with them, the selected bill, and the input and
 * display widgets. Every field starts as null and is private. Static package-level xxxOf and
 * setXxx methods read and write these fields, so the A2Closure listeners, which hold a reference
 * to this view, can reach them. Class initialization calls ELibrary.getLibrary().i1 with a fixed
 * string.
 */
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
    /**
     * These display fields have no comment of their own, but each can be read from the package
     * through its accessor: nameViewOf, remarkViewOf, billInfoViewOf and tipViewOf.
     */
    private TextView nameView = null;
    private TextView remarkView = null;
    private TextView billInfoView = null;
    private TextView tipView = null;

    static {
        // This runs once, when the class is initialized, which happens before the constructor of
        // the first instance runs.
        ELibrary.getLibrary().i1("MjY4NDM3ODYw");
    }

    /**
     * Each xxxOf accessor returns the private field as it stands. Because every field starts as
     * null, a caller that reads one before it is assigned gets null.
     */
    static TextView amountViewOf(PendingPaymentAddView view) {
        return view.amountView;
    }

    /**
     * Each setter stores its argument and returns it unchanged, so a caller can assign and pass on
     * the value in one expression. Passing null clears the field.
     */
    static ServiceItem setCategoryPicker(PendingPaymentAddView view, ServiceItem picker) {
        view.categoryPicker = picker;
        return picker;
    }

    static RegionDialog setCityWheel(PendingPaymentAddView view, RegionDialog dialog) {
        view.cityWheel = dialog;
        return dialog;
    }

    static Province setProvinceWheel(PendingPaymentAddView view, Province province) {
        view.provinceWheel = province;
        return province;
    }

    static OrderInfo setSelectedBill(PendingPaymentAddView view, OrderInfo bill) {
        view.selectedBill = bill;
        return bill;
    }

    static List provinceItemsOf(PendingPaymentAddView view) {
        return view.provinceItems;
    }

    /**
     * The raw List parameter is stored into a List of NamedValue with no element check. Callers
     * must pass NamedValue elements, and a wrong element type only fails later, when an element is
     * read as NamedValue. The same holds for setCityItems, setCategoryItems, setProjectItems and
     * setMerchantItems.
     */
    static List setProvinceItems(PendingPaymentAddView view, List items) {
        view.provinceItems = items;
        return items;
    }

    /**
     * Forwards to the private loadData, with the Activity passed through unchanged.
     */
    static void loadData(PendingPaymentAddView view, Activity activity) {
        view.loadData(activity);
    }

    /**
     * Exposes the mainHandler inherited from PendingPaymentView, for package classes that build
     * callbacks bound to this page.
     */
    static Handler mainHandlerOf(PendingPaymentAddView view) {
        return view.mainHandler;
    }

    static ServiceItem setProjectPicker(PendingPaymentAddView view, ServiceItem picker) {
        view.projectPicker = picker;
        return picker;
    }

    static List setCityItems(PendingPaymentAddView view, List items) {
        view.cityItems = items;
        return items;
    }

    static TextView titleViewOf(PendingPaymentAddView view) {
        return view.titleView;
    }

    static List setCategoryItems(PendingPaymentAddView view, List items) {
        view.categoryItems = items;
        return items;
    }

    static Province provinceWheelOf(PendingPaymentAddView view) {
        return view.provinceWheel;
    }

    static List setProjectItems(PendingPaymentAddView view, List items) {
        view.projectItems = items;
        return items;
    }

    static TextView cityViewOf(PendingPaymentAddView view) {
        return view.cityView;
    }

    static List setMerchantItems(PendingPaymentAddView view, List items) {
        view.merchantItems = items;
        return items;
    }

    static TextView categoryViewOf(PendingPaymentAddView view) {
        return view.categoryView;
    }

    static TextView projectViewOf(PendingPaymentAddView view) {
        return view.projectView;
    }

    static TextView merchantViewOf(PendingPaymentAddView view) {
        return view.merchantView;
    }

    static List cityItemsOf(PendingPaymentAddView view) {
        return view.cityItems;
    }

    static RegionDialog cityWheelOf(PendingPaymentAddView view) {
        return view.cityWheel;
    }

    static List categoryItemsOf(PendingPaymentAddView view) {
        return view.categoryItems;
    }

    static ServiceItem categoryPickerOf(PendingPaymentAddView view) {
        return view.categoryPicker;
    }

    static List projectItemsOf(PendingPaymentAddView view) {
        return view.projectItems;
    }

    static ServiceItem projectPickerOf(PendingPaymentAddView view) {
        return view.projectPicker;
    }

    static List merchantItemsOf(PendingPaymentAddView view) {
        return view.merchantItems;
    }

    static OrderInfo selectedBillOf(PendingPaymentAddView view) {
        return view.selectedBill;
    }

    static TextView billInfoViewOf(PendingPaymentAddView view) {
        return view.billInfoView;
    }

    static TextView dateViewOf(PendingPaymentAddView view) {
        return view.dateView;
    }

    static TextView contractNoViewOf(PendingPaymentAddView view) {
        return view.contractNoView;
    }

    static TextView nameViewOf(PendingPaymentAddView view) {
        return view.nameView;
    }

    static TextView phoneViewOf(PendingPaymentAddView view) {
        return view.phoneView;
    }

    static TextView remarkViewOf(PendingPaymentAddView view) {
        return view.remarkView;
    }

    static TextView tipViewOf(PendingPaymentAddView view) {
        return view.tipView;
    }

    /**
     * 待缴单新增页面构造函数，设置页面layout id
     */
    public PendingPaymentAddView() {
        // Hands null to PendingPaymentView where BillDetailView and PendingPaymentDetailView pass
        // a PendingPaymentData, so this page starts without a pending-payment record.
        super(null);
        // The layout id is recorded in the constructor, before any onCreate call.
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
