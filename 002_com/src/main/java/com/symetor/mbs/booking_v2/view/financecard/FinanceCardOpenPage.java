/*
 * Runs the second step of the finance card booking form, where the applicant gives marital status,
 * education, occupation, monthly income, home and work addresses with postal codes, where
 * statements are mailed and the booking branch. onEvent must run before onCreate, because it
 * supplies the shared BookingForm (cardData) and the modify-mode flag that fillFields reads to
 * pre-populate the screen. Fields are filled from cardData first, then from the dictionary
 * response held in defaults. Option pickers, the branch map and the region picker all write their
 * choices straight into cardData. When Next is pressed, the fields are checked in a fixed order,
 * the typed text is copied into cardData, and the form is handed to FormNavigator.
 */
package com.symetor.mbs.booking_v2.view.financecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.common.ui.region.District;
import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.model.SimpleRecord;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.symetor.mbs.booking_v2.widget.ClearButtonWatcher;
import com.symetor.mbs.booking_v2.widget.DecimalInputWatcher;
import com.symetor.mbs.booking_v2.widget.FocusVisibilityListener;
import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.symetor.mbs.nt_branchmap_v2.component.launcher.MapLauncher;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.LoadingManager;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.model.OptionItem;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTPListActivity;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 第二页，申请银行卡参数设置页面
 *
 */
public class FinanceCardOpenPage extends BaseFragment implements View.OnClickListener {

    private TextView tvMarriageStatus, tvDegree, tvProfession;
    private TextView tvHomeAddress, tvOrganizationAddress, tvStatementAccountAddress;
    private EditText etHomeAddress, etHomeZipcode, etOrganizationAddress, etOrganizationZipcode;
    private EditText etIncomeValue;
    /**
     * Each clear view belongs to one input: 01 home address, 02 home postal code, 21 work address,
     * 04 work postal code, 05 income. The same pairing is used in bindTextWatchers,
     * bindFocusListeners, onClick and fillFields, so it must be kept when views are added.
     */
    private View clearView01, clearView02, clearView04, clearView21, clearView05;
    private TextView tvBranchName;
    private Button btnNext;

    private Activity activity;

    // 下拉表数据原始数据
    private BookingResponse defaults;
    /**
     * Option lists for the four pickers, built only once in fillFields. Each entry wraps an
     * OptionItem, and the entry matching the text already shown is marked selected.
     */
    private List<NamedValue> mMarriageStatusList = new ArrayList<NamedValue>();
    private List<NamedValue> mDegreeList = new ArrayList<NamedValue>();
    private List<NamedValue> mProfessionList = new ArrayList<NamedValue>();
    private List<NamedValue> mStatementAccountList = new ArrayList<NamedValue>();

    /**
     * Form object shared with the other steps. It is set by onEvent, updated in place by every
     * picker callback, and passed on unchanged by identity to FormNavigator.
     */
    private BookingForm cardData;
    /**
     * Formatted address text as first shown. On Next the trimmed input is compared with it to
     * decide whether the address-changed flag is set. It stays null when nothing was prefilled.
     */
    private String originalHomeAddress;
    private String originalOrganizationAddress;
    /**
     * Records which address view opened the region picker, so onMessage knows where to put the
     * result. It is reset to -1 after each result.
     */
    private int type;//type 20家庭地址；21单位地址
    public FinanceCardOpenPage() {
        setTag("申请理财卡");
        setLayoutName("nt_booking_v2_finance_card_open_02");
    }

    /**
     * Looks up every view by resource name, caches the dictionary response, and wires the
     * listeners before fillFields. fillFields runs last, so its setText calls already reach the
     * text watchers. Those calls then set the clear views to INVISIBLE.
     */
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;
        tvBranchName=(TextView) activity.findViewById(ResourceUtil2.getId("tv_branch_name"));
        tvMarriageStatus = (TextView) activity.findViewById(ResourceUtil2.getId("marriage_status_value"));
        tvDegree = (TextView) activity.findViewById(ResourceUtil2.getId("degree_value"));
        tvProfession = (TextView) activity.findViewById(ResourceUtil2.getId("profession_value"));
        tvStatementAccountAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tvStatementAccountAddress"));
        tvHomeAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_home_address"));
        tvOrganizationAddress = (TextView) activity.findViewById(ResourceUtil2.getId("tv_organization_address"));

        etIncomeValue = (EditText) activity.findViewById(ResourceUtil2.getId("et_income_value"));
        etHomeAddress = (EditText) activity.findViewById(ResourceUtil2.getId("et_home_address"));
        etHomeZipcode = (EditText) activity.findViewById(ResourceUtil2.getId("et_home_zipcode"));
        etOrganizationAddress = (EditText) activity.findViewById(ResourceUtil2.getId("et_organization_address"));
        etOrganizationZipcode = (EditText) activity.findViewById(ResourceUtil2.getId("et_organization_zipcode"));

        clearView01 = activity.findViewById(ResourceUtil2.getId("view_delete01"));
        clearView02 = activity.findViewById(ResourceUtil2.getId("view_delete02"));
        clearView21 = activity.findViewById(ResourceUtil2.getId("view_delete21"));
        clearView04 = activity.findViewById(ResourceUtil2.getId("view_delete04"));
        clearView05 = activity.findViewById(ResourceUtil2.getId("view_income"));

        btnNext = (Button) activity.findViewById(ResourceUtil2.getId("btn_next"));

        // Must be read before fillFields, which falls back to this object for every field that
        // cardData leaves null.
        defaults = BookingManager.getInstance().getDictionary();

        bindListeners();
        bindFocusListeners();
        bindTextWatchers();
        fillFields();
        // Starts the loading state with 3000L. While LoadingManager reports isLoading, taps on the
        // two address views are ignored in onClick.
        LoadingManager.getInstance().start(3000L);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        // Every listed view routes to this fragment's onClick, which tells them apart by equals
        // against the cached fields.
        tvHomeAddress.setOnClickListener(this);
        tvOrganizationAddress.setOnClickListener(this);
        tvStatementAccountAddress.setOnClickListener(this);

        tvBranchName.setOnClickListener(this);
        tvMarriageStatus.setOnClickListener(this);
        tvDegree.setOnClickListener(this);
        tvProfession.setOnClickListener(this);

        clearView01.setOnClickListener(this);
        clearView02.setOnClickListener(this);
        clearView21.setOnClickListener(this);
        clearView04.setOnClickListener(this);
        clearView05.setOnClickListener(this);

        btnNext.setOnClickListener(this);

    }

    /**
     * 输入框输入处理组件
     */
    private void bindTextWatchers() {
        // The income field gets a DecimalInputWatcher and the other inputs a ClearButtonWatcher.
        // Each watcher receives the clear view paired with its input.
        etIncomeValue.addTextChangedListener(new DecimalInputWatcher(clearView05));
        etHomeAddress.addTextChangedListener(new ClearButtonWatcher(clearView01));
        etHomeZipcode.addTextChangedListener(new ClearButtonWatcher(clearView02));
        etOrganizationAddress.addTextChangedListener(new ClearButtonWatcher(clearView21));
        etOrganizationZipcode.addTextChangedListener(new ClearButtonWatcher(clearView04));
    }

    /**
     * 输入框失去焦点处理
     */
    private void bindFocusListeners() {
        // Each input gets a FocusVisibilityListener with the same clear view its text watcher
        // controls, so both listeners drive one view.
        etIncomeValue.setOnFocusChangeListener(new FocusVisibilityListener(clearView05));
        etHomeAddress.setOnFocusChangeListener(new FocusVisibilityListener(clearView01));
        etHomeZipcode.setOnFocusChangeListener(new FocusVisibilityListener(clearView02));
        etOrganizationAddress.setOnFocusChangeListener(new FocusVisibilityListener(clearView21));
        etOrganizationZipcode.setOnFocusChangeListener(new FocusVisibilityListener(clearView04));
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // One if/else chain handles every clickable view. The first view that matches wins, and
        // views not listed do nothing.
        if (v.equals(tvBranchName)) {
            // The branch is stored in cardData at once inside the callback. The label update is
            // posted to mainHandler, because the view must be changed from the thread that handler
            // serves.
            MapLauncher.open(activity, new ActionCallback() {
                @Override
                public void dispatch(final BranchDetail branch, FrameworkException exception, Context context) {
                    cardData.setBranch(branch);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvBranchName.setText(branch.getBranchName());
                            tvBranchName.setTextColor(0xff555555);
                        }
                    });
                }
            });
        } else if (v.equals(tvOrganizationAddress)) { // 单位地址
            // The region picker opens only when no loading is in progress. type is set before
            // startActivity so that onMessage can route the picked District.
            if (!LoadingManager.getInstance().isLoading()) {
                Intent intent = new Intent(activity, NTPListActivity.class);
                intent.putExtra("hasArea", true);
                // 21 marks the work address. onMessage stores the region in
                // cardData.setOrganizationRegion.
                type = 21;
                activity.startActivity(intent);
            }
        } else if (v.equals(tvHomeAddress)) { // 家庭地址
            if (!LoadingManager.getInstance().isLoading()) {
                Intent intent = new Intent(activity, NTPListActivity.class);
                intent.putExtra("hasArea", true);
                // 20 marks the home address. onMessage stores the region in
                // cardData.setHomeRegion.
                type = 20;
                activity.startActivity(intent);
            }
        } else if (v.equals(tvMarriageStatus)) { // 婚姻状况
            // The popup receives the prebuilt list. The chosen NamedValue's value is the
            // OptionItem put there in fillFields, which is why the cast below holds.
            OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
                @Override
                public void onItemSelected(NamedValue namedValue) {
                    tvMarriageStatus.setText(namedValue.getName());
                    tvMarriageStatus.setTextColor(0xff555555);
                    cardData.setMarriageStatus((OptionItem) namedValue.getValue());
                }
            }, mMarriageStatusList);
        } else if (v.equals(tvDegree)) {// 文化程度
            // Same pattern as marital status, writing the chosen OptionItem into
            // cardData.setDegree.
            OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
                @Override
                public void onItemSelected(NamedValue namedValue) {
                    tvDegree.setText(namedValue.getName());
                    tvDegree.setTextColor(0xff555555);
                    cardData.setDegree((OptionItem) namedValue.getValue());
                }
            }, mDegreeList);
        } else if (v.equals(tvProfession)) {// 职务
            // Same pattern, writing the chosen OptionItem into cardData.setProfession.
            OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
                @Override
                public void onItemSelected(NamedValue namedValue) {
                    tvProfession.setText(namedValue.getName());
                    tvProfession.setTextColor(0xff555555);
                    cardData.setProfession((OptionItem) namedValue.getValue());
                }
            }, mProfessionList);
        } else if (v.equals(tvStatementAccountAddress)) {// 函件对账
            // Same pattern, writing into cardData.setStatementAddress. The code of that item later
            // decides whether work address fields are required.
            OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
                @Override
                public void onItemSelected(NamedValue namedValue) {
                    tvStatementAccountAddress.setText(namedValue.getName());
                    tvStatementAccountAddress.setTextColor(0xff555555);
                    cardData.setStatementAddress((OptionItem) namedValue.getValue());
                }
            }, mStatementAccountList);
        } else if (v.equals(clearView01)) {// 家庭地址删除按钮
            // Clearing the text also fires the paired watcher, and the explicit GONE hides the
            // button in any case.
            etHomeAddress.setText("");
            clearView01.setVisibility(View.GONE);
        } else if (v.equals(clearView02)) {// 住宅邮编删除按钮
            etHomeZipcode.setText("");
            clearView02.setVisibility(View.GONE);
        } else if (v.equals(clearView21)) {// 单位地址删除按钮
            etOrganizationAddress.setText("");
            clearView21.setVisibility(View.GONE);
        } else if (v.equals(clearView04)) {// 单位邮编删除按钮
            etOrganizationZipcode.setText("");
            clearView04.setVisibility(View.GONE);
        } else if (v.equals(clearView05)) {// 月收入删除按钮
            etIncomeValue.setText("");
            clearView05.setVisibility(View.GONE);
        } else if (v.equals(btnNext)) {
            // Checks run in a fixed order and stop at the first failure with a toast. Pickers come
            // first, then income, then home address and postal code, work postal code format,
            // statement address, branch, and finally the work address block.
            if (cardData.getMarriageStatus() == null) {
                ToastUtil.show("请选择婚姻状况");
                return;
            } else if (cardData.getDegree() == null) {
                ToastUtil.show("请选择文化程度");
                return;
            } else if (cardData.getProfession() == null) {
                ToastUtil.show("请选择职业");
                return;
            } else if ("".equals(etIncomeValue.getText().toString().trim())) {
                ToastUtil.show("请输入月收入");
                return;
            }
            String s_home = "";//省
            String c_home = "";//市
            String a_home = "";//县
            // A null home region or null part throws inside the try. The error is logged and the
            // strings stay "", so the check below fails with the home address toast instead of
            // crashing.
            try {
                s_home = cardData.getHomeRegion().getCode().trim();
                c_home = cardData.getHomeRegion().getName().trim();
                a_home = cardData.getHomeRegion().getType().trim();
            } catch (Exception e) {
                Logger.error("", "家庭地址省市区代码有误", e);
            }
            // The home region's code, name and type must all be non-blank, along with the typed
            // detail address and the region label. On failure the region label is cleared so the
            // user picks it again.
            if ("".equals(s_home) || "".equals(c_home) || "".equals(a_home)
                    || "".equals(etHomeAddress.getText().toString().trim()) || "".equals(tvHomeAddress.getText().toString().trim())) {
                tvHomeAddress.setText("");
                ToastUtil.show("请选择住宅地址所在地区并输入详细地址");
                return;
            } else if ("".equals(etHomeZipcode.getText().toString().trim())) {
                ToastUtil.show("请输入住宅邮编");
                return;
            } else if (etHomeZipcode.getText().toString().trim().length() != 6) {
                ToastUtil.show("请输入6位住宅邮编");
                return;
            } else if (etOrganizationZipcode.getText().toString().trim().length() > 0 && etOrganizationZipcode.getText().toString().trim().length() != 6) {
                ToastUtil.show("请输入6位单位邮编");
                return;
            } else if (cardData.getStatementAddress() == null) {
                ToastUtil.show("请选择对账单寄往地址");
                return;
            } else if (cardData.getBranch() == null) {
                ToastUtil.show("请选择预约网点");
                return;
                //如果选的是单位地址
            } else if ("2".equals(cardData.getStatementAddress().getCode())) {

                // Reached only when the statement address code is "2". The work region, detail
                // address and postal code then become mandatory, read with the same guarded
                // pattern as the home region.
                String s_org = "";//省
                String c_org = "";//市
                String a_org = "";//县
                try {
                    s_org = cardData.getOrganizationRegion().getCode().trim();
                    c_org = cardData.getOrganizationRegion().getName().trim();
                    a_org = cardData.getOrganizationRegion().getType().trim();

                } catch (Exception e) {
                    Logger.error("", "办公地址省市区代码有误", e);
                }

                // Any blank part fails. The hint is reset and the region label cleared before the
                // toast.
                if ("".equals(s_org) || "".equals(c_org) || "".equals(a_org) || "".equals(tvOrganizationAddress.getText().toString().trim()) || "".equals(etOrganizationAddress.getText().toString().trim())) {
                    etOrganizationAddress.setHint("请输入");
                    tvOrganizationAddress.setText("");
                    ToastUtil.show("请选择单位地址所在地区并输入详细地址");
                    return;
                }
                // An empty work postal code is still rejected in this branch, even though the
                // check above allowed it.
                if ("".equals(etOrganizationZipcode.getText().toString().trim())) {
                    etOrganizationZipcode.setHint("请输入");
                    ToastUtil.show("请输入单位邮编");
                    return;
                }
            }

            // Compared with the formatted original. A null original makes equals false, so any
            // entry, even "", is saved and flagged as changed.
            if (!etHomeAddress.getText().toString().trim().equals(originalHomeAddress)) {
                cardData.setHomeAddressChanged(true);
                cardData.setHomeAddress(etHomeAddress.getText().toString().trim());//保存新录入的家庭门牌号
            }
            // Postal codes and income are copied on every successful Next, changed or not.
            cardData.setHomeZipcode(etHomeZipcode.getText().toString().trim());//保存录入的住宅邮编

            // Same rule as the home address. For example, with nothing prefilled and the field
            // left empty, the work address is saved as "" and flagged as changed.
            if (!etOrganizationAddress.getText().toString().trim().equals(originalOrganizationAddress)) {
                cardData.setOrganizationAddressChanged(true);
                cardData.setOrganizationAddress(etOrganizationAddress.getText().toString().trim());//保存新录入的地址
            }
            cardData.setOrganizationZipcode(etOrganizationZipcode.getText().toString().trim());//保存录入的邮编
            cardData.setIncome(etIncomeValue.getText().toString().trim());
            // Only reached after every check passed. The same cardData instance moves on to the
            // next step.
            FormNavigator.getInstance().openEditView(AppContext.getInstance().getCurrentContext(), cardData);

        }
    }

    /**
     * Set by onEvent and read once by fillFields, which resets it to false after filling in modify
     * mode.
     */
    private boolean modifyMode;

    @Override
    public void onEvent(Object custom) {
        // Expects a HashMap with "data" holding the BookingForm and "isModifyMode" holding a
        // Boolean. A wrong type, or a missing flag that fails to unbox, is caught and logged. In
        // that case cardData may already be assigned while modifyMode keeps its previous value.
        try {
            HashMap<String, Object> data = (HashMap<String, Object>) custom;
            cardData = (BookingForm) data.get("data");
            modifyMode = (Boolean) data.get("isModifyMode");
        } catch (Exception e) {
            Logger.error("OpenFinanceCard02", "绑定数据出错！", e);
        }
    }

    /**
     * 初始化填充数据
     */
    private void fillFields() {

        // 修改模式
        if (modifyMode) {
            // Modify mode copies every field from cardData without null checks, apart from the
            // work region. Branch, picker values, home region, income item and statement address
            // must therefore all be present. Green path: whatever is shown here later feeds the
            // option-list matching at the end of fillFields.
            tvBranchName.setText(cardData.getBranch().getBranchName());
            tvBranchName.setTextColor(0xff555555);
            tvMarriageStatus.setText(cardData.getMarriageStatus().getName());
            tvMarriageStatus.setTextColor(0xff555555);
            tvDegree.setText(cardData.getDegree().getName());
            tvDegree.setTextColor(0xff555555);
            tvProfession.setText(cardData.getProfession().getName());
            tvProfession.setTextColor(0xff555555);
            tvHomeAddress.setText(cardData.getHomeRegion().getRemark());
            tvHomeAddress.setTextColor(0xff555555);
            if (cardData.getOrganizationRegion() != null) {
                tvOrganizationAddress.setText(cardData.getOrganizationRegion().getRemark());
                tvOrganizationAddress.setTextColor(0xff555555);
            }

            // In modify mode, income comes from getIncomeItem().getName(), not from getIncome as
            // in the normal path.
            etIncomeValue.setText(cardData.getIncomeItem().getName());
            etIncomeValue.setTextColor(0xff555555);
            clearView05.setVisibility(View.INVISIBLE);
            // Addresses are shown through CardNoFormatter. The same formatted string becomes the
            // original that Next compares against, so an unedited field counts as unchanged.
            etHomeAddress.setText(CardNoFormatter.format(cardData.getHomeAddress()));
            originalHomeAddress = CardNoFormatter.format(cardData.getHomeAddress());
            etHomeAddress.setTextColor(0xff555555);
            clearView01.setVisibility(View.INVISIBLE);
            etHomeZipcode.setText(cardData.getHomeZipcode());
            etHomeZipcode.setTextColor(0xff555555);
            clearView02.setVisibility(View.INVISIBLE);
            etOrganizationAddress.setText(CardNoFormatter.format(cardData.getOrganizationAddress()));
            originalOrganizationAddress = CardNoFormatter.format(cardData.getOrganizationAddress());
            etOrganizationAddress.setTextColor(0xff555555);
            clearView21.setVisibility(View.INVISIBLE);
            etOrganizationZipcode.setText(cardData.getOrganizationZipcode());
            etOrganizationZipcode.setTextColor(0xff555555);
            clearView04.setVisibility(View.INVISIBLE);

            // The label is looked up by code through DictionaryManager rather than taken from the
            // stored item's name, unlike the other pickers.
            String statementAccountName = DictionaryManager.getInstance().getStatementMailFlagName(cardData.getStatementAddress().getCode());
            tvStatementAccountAddress.setText(statementAccountName);
            tvStatementAccountAddress.setTextColor(0xff555555);

            // Cleared so that modify-mode filling happens once per onEvent.
            modifyMode = false;

        } else if (cardData != null && defaults != null) {

            // 婚姻状况
            if (cardData.getMarriageStatus() != null) {
                // Each field prefers the value already in cardData, then the dictionary default.
                // For the three pickers, a default only sets the label text. The matching loops
                // below turn that label back into an OptionItem in cardData.
                tvMarriageStatus.setText(cardData.getMarriageStatus().getName());
                tvMarriageStatus.setTextColor(0xff555555);
            } else if (defaults.getMarriageStatusCode() != null) {
                // For example, if defaults carries a marital status code and DictionaryManager
                // maps it to a non-blank name, that name is shown. The loop over
                // getMaritalStatuses then finds the item with the same name and stores it as the
                // selection.
                String name = DictionaryManager.getInstance().getMaritalStatusName(defaults.getMarriageStatusCode());
                if (name != null && !"".equals(name.trim())) {
                    tvMarriageStatus.setText(name);
                    tvMarriageStatus.setTextColor(0xff555555);
                }
            }
            // 文化程度
            if (cardData.getDegree() != null) {
                tvDegree.setText(cardData.getDegree().getName());
                tvDegree.setTextColor(0xff555555);
            } else if (defaults.getDegreeCode() != null) {
                String name = DictionaryManager.getInstance().getEduDegreeName(defaults.getDegreeCode());
                if (name != null && !"".equals(name.trim())) {
                    tvDegree.setText(name);
                    tvDegree.setTextColor(0xff555555);
                }
            }
            // 职业
            if (cardData.getProfession() != null) {
                tvProfession.setText(cardData.getProfession().getName());
                tvProfession.setTextColor(0xff555555);
            } else if (defaults.getProfessionCode() != null) {
                String name = DictionaryManager.getInstance().getOccupationName(defaults.getProfessionCode());
                if (name != null && !"".equals(name.trim())) {
                    tvProfession.setText(name);
                    tvProfession.setTextColor(0xff555555);
                }
            }
            // 月收入
            if (cardData.getIncome() != null) {
                etIncomeValue.setText(cardData.getIncome());
                etIncomeValue.setTextColor(0xff555555);
                clearView05.setVisibility(View.INVISIBLE);
            } else if (defaults.getIncome() != null && !"".equals(defaults.getIncome())) {
                // The default income is only displayed. It reaches cardData through setIncome when
                // Next is pressed.
                etIncomeValue.setText(defaults.getIncome());
                etIncomeValue.setTextColor(0xff555555);
                clearView05.setVisibility(View.INVISIBLE);
            }
            // 家庭地址所在地区
            if (cardData.getHomeRegion() != null && cardData.getHomeRegion().getRemark() != null) {
                tvHomeAddress.setText(cardData.getHomeRegion().getRemark());
                tvHomeAddress.setTextColor(0xff555555);
            } else if (defaults.getHomeRegion() != null && defaults.getHomeRegion().getRemark() != null) {
                tvHomeAddress.setText(defaults.getHomeRegion().getRemark());
                tvHomeAddress.setTextColor(0xff555555);
                // Unlike the picker defaults, region defaults are copied into cardData at once,
                // because the Next checks read the region from cardData, not from the label.
                cardData.setHomeRegion(defaults.getHomeRegion());
            }
            // 家庭详细地址
            if (cardData.getHomeAddress() != null) {
                etHomeAddress.setText(CardNoFormatter.format(cardData.getHomeAddress()));
                // The original is recorded from whichever source filled the field, so returning
                // from the next step and pressing Next again does not flag an unedited address.
                originalHomeAddress = CardNoFormatter.format(cardData.getHomeAddress());
                etHomeAddress.setTextColor(0xff555555);
                clearView01.setVisibility(View.INVISIBLE);
            } else if (defaults.getHomeAddress() != null) {
                etHomeAddress.setText(CardNoFormatter.format(defaults.getHomeAddress()));
                originalHomeAddress = CardNoFormatter.format(defaults.getHomeAddress());
                // The raw, unformatted default is stored in cardData, while the field and the
                // original hold the formatted text.
                cardData.setHomeAddress(defaults.getHomeAddress());
                etHomeAddress.setTextColor(0xff555555);
                clearView01.setVisibility(View.INVISIBLE);
            }
            // 住宅邮编
            if (cardData.getHomeZipcode() != null) {
                etHomeZipcode.setText(cardData.getHomeZipcode());
                etHomeZipcode.setTextColor(0xff555555);
                clearView02.setVisibility(View.INVISIBLE);
            } else if (defaults.getHomeZipcode() != null) {
                // As with income, a default postal code is only displayed; it is saved on Next.
                etHomeZipcode.setText(defaults.getHomeZipcode());
                etHomeZipcode.setTextColor(0xff555555);
                clearView02.setVisibility(View.INVISIBLE);
            }
            // 单位地址
            if (cardData.getOrganizationAddress() != null) {
                etOrganizationAddress.setText(CardNoFormatter.format(cardData.getOrganizationAddress()));
                originalOrganizationAddress = CardNoFormatter.format(cardData.getOrganizationAddress());
                etOrganizationAddress.setTextColor(0xff555555);
                clearView21.setVisibility(View.INVISIBLE);
            } else if (defaults.getOrganizationAddress() != null) {
                etOrganizationAddress.setText(CardNoFormatter.format(defaults.getOrganizationAddress()));
                originalOrganizationAddress = CardNoFormatter.format(defaults.getOrganizationAddress());
                // Same as the home address: the raw default goes into cardData and the formatted
                // text goes into the field and the original.
                cardData.setOrganizationAddress(defaults.getOrganizationAddress());
                etOrganizationAddress.setTextColor(0xff555555);
                clearView21.setVisibility(View.INVISIBLE);
            }
            // 单位地址所在地区
            if (cardData.getOrganizationRegion() != null && cardData.getOrganizationRegion().getRemark() != null) {
                tvOrganizationAddress.setText(cardData.getOrganizationRegion().getRemark());
                tvOrganizationAddress.setTextColor(0xff555555);
            } else if (defaults.getOrganizationRegion() != null && defaults.getOrganizationRegion().getRemark() != null) {
                tvOrganizationAddress.setText(defaults.getOrganizationRegion().getRemark());
                tvOrganizationAddress.setTextColor(0xff555555);
                // Copied into cardData for the same reason as the home region, because the work
                // region checks read cardData.
                cardData.setOrganizationRegion(defaults.getOrganizationRegion());
            }
            // 单位邮编
            if (cardData.getOrganizationZipcode() != null) {
                etOrganizationZipcode.setText(cardData.getOrganizationZipcode());
                etOrganizationZipcode.setTextColor(0xff555555);
                clearView04.setVisibility(View.INVISIBLE);
            } else if (defaults.getOrganizationZipcode() != null) {
                etOrganizationZipcode.setText(defaults.getOrganizationZipcode());
                etOrganizationZipcode.setTextColor(0xff555555);
                clearView04.setVisibility(View.INVISIBLE);
            }
            // 对账单寄往地址
            if (cardData.getStatementAddress() != null) {
                // No dictionary fallback exists here. The label is set only from a statement
                // address already chosen in cardData.
                tvStatementAccountAddress.setText(cardData.getStatementAddress().getName());
                tvStatementAccountAddress.setTextColor(0xff555555);
            }
            // 预约网点
            if (cardData.getBranch() != null) {
                tvBranchName.setText(cardData.getBranch().getBranchName());
                tvBranchName.setTextColor(0xff555555);
            }

        }

        // Lists are built only while empty, so repeated calls do not duplicate entries. Items come
        // from DictionaryManager, and a null list leaves the picker empty.
        if (mProfessionList.size() == 0) {
            final List<OptionItem> mList = DictionaryManager.getInstance().getOccupations();
            if (mList != null) {
                for (OptionItem item : mList) {
                    boolean selected = false;
                    // Exact match of the trimmed label against the item name. A match stores that
                    // item in cardData, which is how name-only defaults become real selections. If
                    // several items share the name, the last one stored wins.
                    if (tvProfession.getText().toString().trim().equals(item.getName())) {
                        cardData.setProfession(item);
                        selected = true;
                    }
                    // The NamedValue carries the display name, the OptionItem as value, and the
                    // selected flag so the popup can mark the current choice.
                    NamedValue itemNv = new NamedValue(item.getName(), item, selected);
                    mProfessionList.add(itemNv);
                }
            }
        }
        if (mDegreeList.size() == 0) {
            final List<OptionItem> mList = DictionaryManager.getInstance().getEduDegrees();
            if (mList != null) {
                for (OptionItem item : mList) {
                    boolean selected = false;
                    if (tvDegree.getText().toString().trim().equals(item.getName())) {
                        cardData.setDegree(item);
                        selected = true;
                    }
                    NamedValue itemNv = new NamedValue(item.getName(), item, selected);
                    mDegreeList.add(itemNv);
                }
            }
        }
        if (mMarriageStatusList.size() == 0) {
            final List<OptionItem> mList = DictionaryManager.getInstance().getMaritalStatuses();
            if (mList != null) {
                for (OptionItem item : mList) {
                    boolean selected = false;
                    if (tvMarriageStatus.getText().toString().trim().equals(item.getName())) {
                        cardData.setMarriageStatus(item);
                        selected = true;
                    }
                    NamedValue itemNv = new NamedValue(item.getName(), item, selected);
                    mMarriageStatusList.add(itemNv);
                }
            }
        }
        if (mStatementAccountList.size() == 0) {
            final List<OptionItem> mList = DictionaryManager.getInstance().getStatementMailFlags();
            if (mList != null) {
                for (OptionItem item : mList) {
                    boolean selected = false;
                    if (tvStatementAccountAddress.getText().toString().trim().equals(item.getName())) {
                        cardData.setStatementAddress(item);
                        selected = true;
                    }
                    NamedValue itemNv = new NamedValue(item.getName(), item, selected);
                    mStatementAccountList.add(itemNv);
                }
            }
        }

    }

    /**
     * Receives the region picker's result Intent. The District under "area" becomes a SimpleRecord
     * with code = abbreviation, name = pinyin, type = id. Those three fields are the ones the Next
     * checks require to be non-blank.
     */
    @Override
    public void onMessage(Object msg) {
        if (msg != null) {
            Intent intent = (Intent) msg;
            String key = "area";
            SimpleRecord simpleRecord = new SimpleRecord();
            District district = (District) intent.getSerializableExtra(key);
            simpleRecord.setCode(district.getAbbreviation());
            simpleRecord.setName(district.getPinyin());
            simpleRecord.setType(district.getId());
            // The remark label drops the duplicate when getEnglishName equals getPostalCode. For
            // example, with parts X, X and N the remark is "XN". With X, P and N it is "XPN".
            if(district.getEnglishName().equals(district.getPostalCode())){
                simpleRecord.setRemark(district.getPostalCode() + district.getName());
            } else {
                simpleRecord.setRemark(district.getEnglishName() + district.getPostalCode() + district.getName());
            }
            // Routed by the address view that opened the picker. Any other value of type leaves
            // the result unused.
            switch (type) {
                case 20:
                    tvHomeAddress.setText(simpleRecord.getRemark());
                    tvHomeAddress.setTextColor(0xff555555);
                    cardData.setHomeRegion(simpleRecord);
                    break;
                case 21:
                    tvOrganizationAddress.setText(simpleRecord.getRemark());
                    tvOrganizationAddress.setTextColor(0xff555555);
                    cardData.setOrganizationRegion(simpleRecord);
                    break;
            }
            // Reset so that a later message arriving without a new picker launch matches neither
            // case.
            type = -1;
        }
    }

}
