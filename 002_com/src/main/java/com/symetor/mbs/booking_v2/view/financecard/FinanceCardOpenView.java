/*
 * Runs the finance card application screen: onCreate finds the views, reads the customer record,
 * fills the card level and brand choices from the dictionary and picks the prompt text from the
 * customer level. The modify flag is read only inside onCreate, so an existing form passed to
 * onEvent switches the screen to modify mode only when onEvent runs before onCreate. The popups
 * and the defaults in loadOptions all write into the one shared cardBooking form. The next button
 * checks that form and sends it, together with the mode it was loaded in, to the status view.
 */
package com.symetor.mbs.booking_v2.view.financecard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symetor.base.CcbApplication;
import com.symetor.base.R;
import com.symetor.common.ui.DialogUtil;
import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.model.OptionItem;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinanceCardOpenView extends BaseFragment implements View.OnClickListener {
    private TextView cardLevelText;       // 卡等级（白金、金）
    private TextView brandNameText;     // 卡品牌
    private View cardLevelLayout;       // 卡等级选择区域
    private View brandLayout;     // 卡品牌
    private TextView promptText;      // 办卡前提示
    private TextView requirementText;    // 查看办卡条件
    private CheckBox agreeCheckBox;       // 是否同意
    private Button nextButton;    // 下一步
    /**
     * onEvent replaces this object wholesale, so anything set on the default instance before that
     * is discarded.
     */
    private BookingForm cardBooking;     // 业务信息
    /**
     * Filled once by loadOptions; the empty check there keeps a second call from appending
     * duplicate entries.
     */
    private List<OptionItem> cardLevelOptions = new ArrayList<>();   // 理财卡等级
    private List<OptionItem> brandOptions = new ArrayList<>();     // 理财卡品牌
    private BookingResponse customerInfo;    // 客户信息
    /**
     * Set by onEvent and cleared by onResume, so it only reflects a form delivered since the last
     * resume.
     */
    private boolean modifyMode; // 修改模式
    /**
     * Snapshot of modifyMode taken when the options load, so the next button still knows the
     * form's mode after onResume clears modifyMode.
     */
    private boolean formModifyMode; // 当前表单是否为修改

    public FinanceCardOpenView() {
        setTag("申请理财卡");
        setLayoutName("nt_booking_v2_finance_card_open_01");
        // Default empty form for a new application, used unless onEvent supplies a saved one.
        cardBooking = new BookingForm();
    }

    //页面的数据绑定触发
    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        cardLevelText = activity.findViewById(ResourceUtil2.getId("card_lv_name"));
        brandNameText = activity.findViewById(ResourceUtil2.getId("brand_name"));
        cardLevelLayout = activity.findViewById(R.id.cardcl_lv_layout);
        brandLayout = activity.findViewById(R.id.brand_layout);
        promptText = activity.findViewById(ResourceUtil2.getId("tv_prompt"));
        requirementText = activity.findViewById(ResourceUtil2.getId("tvRequirement"));
        // The underline flag is OR-ed into the existing flags so other paint settings are kept.
        requirementText.setPaintFlags(requirementText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        agreeCheckBox = activity.findViewById(ResourceUtil2.getId("cb_yes_no"));
        nextButton = activity.findViewById(ResourceUtil2.getId("btn_next"));
        // May be null; updatePromptText and the platinum check in loadOptions both test for that.
        customerInfo = BookingManager.getInstance().getDictionary();
        bindClickListeners();
        // Must run after the views are found, because it writes the default level and brand into
        // those text views.
        loadOptions();
        updatePromptText();
    }

    /**
     * Does nothing when customerInfo is null, leaving the layout's own prompt text. For example,
     * level "0801" gets the gold card text, while "0805" falls through to the general text.
     */
    protected void updatePromptText() {
        if (customerInfo != null) {
            // 白金客户
            if ("0802".equals(customerInfo.getCustomerLevel()) || "0803".equals(customerInfo.getCustomerLevel())) {
                promptText.setText("1、您是我行的白金级VIP客户，可申请理财白金卡。\n" +
                        "2、您通过手机银行填写预约信息后，前往柜台办理业务时无需再次填写，可节省业务办理时间。");
                // 金卡
            } else if ("0801".equals(customerInfo.getCustomerLevel())) {
                promptText.setText("1、您是我行金级VIP客户，可申请理财金卡。\n" +
                        "2、您通过手机银行填写预约信息后，前往柜台办理业务时无需再次填写，可节省业务办理时间。");
                // 其他客户
            } else {
                promptText.setText("1、您可能暂未达到我行VIP客户标准，我行将根据您提交的申请资料进行审批。\n" +
                        "2、您通过手机银行填写预约信息后，前往柜台办理业务时无需再次填写，可节省业务办理时间。");
            }
        }
    }

    /**
     * 绑定点击事件监听
     */
    private void bindClickListeners() {
        nextButton.setOnClickListener(this);
        requirementText.setOnClickListener(this);
        cardLevelLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View view) {
        // 选择卡等级
        if (view.equals(cardLevelLayout)) {
            OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
                @Override
                public void onItemSelected(NamedValue item) {
                    cardLevelText.setText(item.getText());
                    // 0xff555555 is a fully opaque grey, applied whenever a value is filled in.
                    cardLevelText.setTextColor(0xff555555);
                    cardBooking.setCardLevel((OptionItem) item.getValue());
                }
            }, cardLevelOptions);
            // 选择卡品牌
        } else if (view.equals(brandLayout)) {
            OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
                @Override
                public void onItemSelected(NamedValue item) {
                    brandNameText.setText(item.getText());
                    brandNameText.setTextColor(0xff555555);
                    cardBooking.setBrand((OptionItem) item.getValue());
                }
            }, brandOptions);
            // 查看办卡要求
        } else if (view.equals(requirementText)) {
            DialogUtil.showDialog(CcbApplication.jsonResults().activity, false, "理财卡申请条件", null,
                "1、客户申请办理理财白金卡原则上需满足以下条件：一年内在建行的金融资产（含本外币储蓄存款、基金、国债等）月均余额在50万元（含）以上，具体执行标准请咨询当地分行或95533。\n" +
                        "2、客户申请办理理财金卡原则上需满足以下条件：一年内在建行的金融资产（含本外币储蓄存款、基金、国债等）月均余额在20万元（含）以上，具体执行标准请咨询当地分行或95533。", null, null, "确定", new DialogUtil.DialogButtonListener() {
                    @Override
                    public void onDialogButtonClicked(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            // 下一步
        } else if (view.equals(nextButton)) {
            // The brand is checked first, so with both fields empty only the brand toast appears.
            // The checkbox is not required; its state is only recorded on the form.
            if (cardBooking.getBrand() == null) {
                ToastUtil.show("请选择卡品牌");
            } else if (cardBooking.getCardLevel() == null) {
                ToastUtil.show("请选择卡等级");
            } else {
                cardBooking.setAgreed(agreeCheckBox.isChecked());
                Map<String, Object> map = new HashMap<String, Object>();
                // The status view receives the form under "data" and the mode under
                // "isModifyMode".
                map.put("data", cardBooking);
                // Passes the mode the current form was loaded in, which onResume does not clear.
                map.put("isModifyMode", formModifyMode);
                FormNavigator.getInstance().openStatusView(AppContext.getInstance().getCurrentContext(), map);
            }
        }
    }

    /**
     * 绑定待修改的业务数据
     *
     * @param obj:业务数据
     */
    @Override
    public void onEvent(Object obj) {
        // A null argument is ignored. An argument of another type fails the cast and is logged, so
        // the previous form is kept and modifyMode stays unchanged.
        if (obj != null) {
            try {
                cardBooking = (BookingForm) obj;
                modifyMode = true;
            } catch (Exception e) {
                Logger.error("OpenFinanceCard01", "绑定数据出错！", e);
            }
        }
    }

    /**
     * 加载初始化数据
     */
    private void loadOptions() {
        // 是否需要修改
        formModifyMode = modifyMode;
        if (modifyMode) {
            // Modify mode marks the form with operation type "3" and new forms with "1", so the
            // status view can tell them apart.
            cardBooking.setModify(true);
            // 初始化卡等级
            String cardLevel = DictionaryManager.getInstance().getGradeName(cardBooking.getCardLevel().getCode());
            cardLevelText.setText(cardLevel);
            cardLevelText.setTextColor(0xff555555);
            // 初始化卡品牌
            String brandName = DictionaryManager.getInstance().getBrandName(cardBooking.getBrand().getCode());
            brandNameText.setText(brandName);
            brandNameText.setTextColor(0xff555555);
            // 初始化同意
            agreeCheckBox.setChecked(cardBooking.isAgreed());
            cardBooking.setOperationType("3");
        }else {
            cardBooking.setOperationType("1");
            cardBooking.setModify(false);
        }
        // 卡等级
        if (cardLevelOptions.size() == 0) {
            List<OptionItem> levels = DictionaryManager.getInstance().getGrades();
            if (levels != null) {
                // Uses the same level codes as updatePromptText, so the preselected card always
                // matches the prompt shown.
                boolean isPlatinum = customerInfo != null
                        && ("0802".equals(customerInfo.getCustomerLevel()) || "0803".equals(customerInfo.getCustomerLevel()));
                for (OptionItem item : levels) {
                    boolean selected = false;
                    // In modify mode the saved level stays selected. Otherwise non-platinum
                    // customers get code "02" preselected and platinum customers get
                    // "01". If no item has the matching code, the card level stays null until the
                    // user picks one, and "next" then asks for it.
                    if (modifyMode) {
                        // In modify mode this only marks the saved level as selected in the popup;
                        // its label was already set above.
                        selected = TextUtils.equals(item.getCode(), cardBooking.getCardLevel().getCode());
                    } else if (!isPlatinum && "02".equals(item.getCode())) {
                        selected = true;
                        cardLevelText.setText(item.getName());
                        cardLevelText.setTextColor(0xff555555);
                        cardBooking.setCardLevel(item);
                    } else if (isPlatinum && "01".equals(item.getCode())) {
                        selected = true;
                        cardLevelText.setText(item.getName());
                        cardLevelText.setTextColor(0xff555555);
                        cardBooking.setCardLevel(item);
                    }
                    // The popup shows the name, stores the dictionary item as the value, and uses
                    // the flag to show the current choice.
                    OptionItem popupItem = new OptionItem(item.getName(), item, selected);
                    cardLevelOptions.add(popupItem);
                }
            }
        }
        // 卡品牌
        if (brandOptions.size() == 0) {
            List<OptionItem> brands = DictionaryManager.getInstance().getBrands();
            if (brands != null) {
                boolean flag = false;
                for (OptionItem brand : brands) {
                    boolean selected = false;
                    // The brand is matched by the text already shown. In modify mode that text
                    // came from getBrandName, so the matching dictionary entry becomes selected
                    // and replaces the form's brand. For example, with brands [A, B] and "B"
                    // shown, B is chosen. On a new form the shown text usually matches no brand,
                    // so the first entry, A, is chosen below.
                    if (brandNameText.getText().toString().trim().equals(brand.getName())) {
                        selected = true;
                        flag = true;
                        cardBooking.setBrand(brand);
                    }
                    OptionItem item = new OptionItem(brand.getName(), brand, selected);
                    brandOptions.add(item);
                }
                // 如果没有选中的取第一个
                if (!flag) {
                    // get(0) throws when the dictionary returns an empty brand list. The exception
                    // is swallowed, which leaves the brand null, so pressing next asks the user to
                    // choose one.
                    try {
                        brandNameText.setText(brandOptions.get(0).getText());
                        brandNameText.setTextColor(0xff555555);
                        cardBooking.setBrand((OptionItem) brandOptions.get(0).getValue());
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        // After this, a later onCreate with no new onEvent treats the form as new. formModifyMode
        // still holds the mode the current form was loaded in.
        modifyMode = false;
    }
}
