/*
 * First step of opening a new saving card: the user picks an account type from a popup and ticks
 * signing channels. The choices are collected in one BookingInfo, which the next button passes on.
 * That object is either the fresh one made in the constructor or one handed back through onEvent.
 * In the second case loadDefaults restores the screen from it; otherwise it takes the phone number
 * from BookingManager's dictionary. Channels are stored twice: as comma-separated codes in the
 * phone number field and as joined Chinese names in the booking id.
 */
package com.symetor.mbs.booking_v2.view.savingcard;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.router.DetailNavigator;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.model.OptionItem;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SavingCardOpenView extends BaseFragment implements View.OnClickListener {
    private TextView accountTypeView;
    private TextView mobilePhoneView;
    private TextView promptView;
    private CheckBox netBankCheck;
    private CheckBox mobileBankCheck;
    private CheckBox phoneBankCheck;
    private CheckBox messageServiceCheck;
    private Button nextButton;
    // 开户类型选择器数据源
    private List<NamedValue> accountItems;
    // 新开户中间表单对象
    private BookingInfo openInfo;
    // 是否由传入数据恢复
    private boolean restored;

    public SavingCardOpenView() {
        accountItems = new ArrayList<>();
        setTag("预约新开户");
        setLayoutName("nt_booking_v2_saving_card_open_01");
        // Created up front so the fresh path always has an object; a non-null event replaces it.
        openInfo = new BookingInfo();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // 获取控件
        accountTypeView = (TextView) activity.findViewById(ResourceUtil2.getId("tvAccountType"));
        mobilePhoneView = (TextView) activity.findViewById(ResourceUtil2.getId("tvMobilePhone"));
        promptView = (TextView) activity.findViewById(ResourceUtil2.getId("tv_prompt"));
        netBankCheck = (CheckBox) activity.findViewById(ResourceUtil2.getId("cbNetBank"));
        mobileBankCheck = (CheckBox) activity.findViewById(ResourceUtil2.getId("cbMobileBank"));
        phoneBankCheck = (CheckBox) activity.findViewById(ResourceUtil2.getId("cbPhoneBank"));
        messageServiceCheck = (CheckBox) activity.findViewById(ResourceUtil2.getId("cbMessageService"));
        nextButton = (Button) activity.findViewById(ResourceUtil2.getId("btn_next"));
        // 绑定事件
        bindListeners();
        // 加载默认数据
        loadDefaults();
        // 供子类扩展
        onViewReady();
    }

    protected void onViewReady() {

    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        accountTypeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(accountTypeView)) {
            // The popup receives accountItems, where loadDefaults has already flagged the option
            // matching the displayed type.
            OptionPopupWindow.show(new OptionPopupWindow.OptionSelectListener() {
                @Override
                public void onItemSelected(NamedValue value) {
                    //已选中
                    accountTypeView.setText(value.getName());
                    // The same text color is applied wherever an account type is shown as chosen.
                    accountTypeView.setTextColor(0xff555555);
                    //根据开户类型选择后将Code存入到主对象中
                    openInfo.setAmountWatcher((OptionItem) value.getValue());
                }
            }, accountItems);
        } else if (view.equals(nextButton)) {
            // Codes and names are collected in the same order. Phone bank is code 4 and SMS
            // service is code 3, which matches the split in loadDefaults. For example, ticking net
            // bank and phone bank gives 1,4, and 个人网上银行、电话银行 once the trailing separator is cut.
            StringBuilder sb = new StringBuilder();
            StringBuilder name = new StringBuilder();
            if (netBankCheck.isChecked()) {
                sb.append("1,");
                name.append("个人网上银行、");
            }
            if (mobileBankCheck.isChecked()) {
                sb.append("2,");
                name.append("个人手机银行、");
            }
            if (phoneBankCheck.isChecked()) {
                sb.append("4,");
                name.append("电话银行、");
            }
            if (messageServiceCheck.isChecked()) {
                sb.append("3,");
                name.append("短信金融服务、");
            }
            //如果长度大于0 除去拼接的末尾分隔符 剩余的数据为最终结果
            openInfo.setPhoneNumber("");
            // Both fields are reset first, so unticking everything after a restore does not keep
            // the old channels.
            openInfo.setBookingId("");
            if (sb.length() > 0) {
                openInfo.setPhoneNumber(sb.substring(0, sb.length() - 1));
                openInfo.setBookingId(name.substring(0, name.length() - 1));
            }
            // With no channel ticked, the phone number field stays empty, and the booking id,
            // shown as the channel on later pages, becomes 无.
            if ("".equals(openInfo.getPhoneNumber())) {
                openInfo.setBookingId("无");
            }

            // The type check comes after the channel fields are written, so openInfo already holds
            // the channels even when this returns early.
            if (openInfo.getAmountWatcher() == null) {
                ToastUtil.showToast("请选择开户类型");
                return;
            }

            DetailNavigator.getInstance().showRecordPage(AppContext.getInstance().getContext(), openInfo);
        }
    }

    @Override
    public void onEvent(Object event) {
        // Null events are ignored, which keeps the object made in the constructor.
        if (event != null) {
            openInfo = (BookingInfo) event;
            restored = true;
        }
    }
    //加载默认数据
    private void loadDefaults() {
        // Read before the branch, but used only on the fresh path for the mobile number.
        BookingResponse response = BookingManager.getInstance().getDictionary();
        openInfo.setRemark("30天");//有效期默认为30天


        if (restored) {
            // Selected flag and order number mark which path filled the object: true and 3 when
            // restored, false and 1 when fresh. SavingCardResultView reads getSelected to decide
            // where back navigation goes.
            openInfo.setSelected(true);
            // Cleared at once so that a later onCreate without a new event takes the fresh path.
            restored = false;
            openInfo.setOrderNo("3");
            openInfo.setBranchName(openInfo.getBranchName());
            // Requires the restored object to already carry an account type.
            accountTypeView.setText(openInfo.getAmountWatcher().getName());//开户类型
            accountTypeView.setTextColor(0xff555555);
            mobilePhoneView.setText(CardNoFormatter.formatPhone(openInfo.getBranchName()));
            //签约渠道  通过将服务渠道字段进行切割
            String[] phoneType = openInfo.getPhoneNumber().split(",");
            for (int i = 0; i < phoneType.length; i++) {
                if ("1".equals(phoneType[i])) {
                    netBankCheck.setChecked(true);
                }
                if ("2".equals(phoneType[i])) {
                    mobileBankCheck.setChecked(true);
                }
                if ("3".equals(phoneType[i])) {
                    messageServiceCheck.setChecked(true);
                }
                if ("4".equals(phoneType[i])) {
                    phoneBankCheck.setChecked(true);
                }
            }
        } else {
            openInfo.setOrderNo("1");
            openInfo.setSelected(false);
            if (response != null) {
                //手机号码设置
                openInfo.setBranchName(response.getMobile());
                mobilePhoneView.setText(CardNoFormatter.formatPhone(response.getMobile()));
            }

        }
        //开户类型选择加载
        if (accountItems.size() == 0) {
            // Filled only while the list is empty, so options are not added twice if onCreate runs
            // again on the same instance.
            List<OptionItem> accountTypes = DictionaryManager.getInstance().getOpenAcctTypes();
            if (accountTypes != null) {
                boolean hasGot = false;
                for (OptionItem item : accountTypes) {
                    boolean flg = false;
                    // An option counts as selected when its name equals the trimmed text now
                    // shown, which after a restore is the saved account type.
                    if (accountTypeView.getText().toString().trim().equals(item.getName())) {
                        //与当前显示的开户类型相同的选项设为选中
                        openInfo.setAmountWatcher(item);
                        flg = true;
                        hasGot = true;
                    }
                    NamedValue value = new NamedValue(item.getName(), item, flg);
                    accountItems.add(value);
                }
                // When no option matched, the first one is flagged with setReadOnly, shown, and
                // stored as the account type. The next button's type check can then pass without
                // the popup being opened.
                if (!hasGot) {
                    accountItems.get(0).setReadOnly(true);
                    accountTypeView.setText(accountItems.get(0).getName());
                    accountTypeView.setTextColor(0xff555555);
                    //根据开户类型选择后将Code存入到主对象中
                    openInfo.setAmountWatcher((OptionItem) accountItems.get(0).getValue());
                }
            }
        }
    }

}
