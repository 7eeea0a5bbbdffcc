/*
 * Collects a large-withdrawal booking into a BookingSummary and hands it to the confirmation page.
 * The booking covers the withdrawal account, sub-account, booking date, branch and amount. onEvent
 * supplies the summary and a modify flag, and fillForm (run from onCreate) either echoes an
 * existing booking or builds the sub-account list from the summary's items. Each selector click
 * runs an async query or opens the branch map, posts the result to mainHandler, shows an option
 * popup, and writes the choice both to the screen and to bookingRequest. Picking a new account
 * clears the sub-account and reloads it. Next validates the fields in a fixed order, applies the
 * 50000 minimum for special type codes, compares the amount with the balance, and then calls
 * showEditPage.
 */
package com.symetor.mbs.booking_v2.view.withdraw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.android.mif.R;
import com.symetor.base.CcbApplication;
import com.symetor.common.ui.DialogUtil;
import com.symetor.common.ui.DialogUtil.DialogButtonListener;
import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingSummary;
import com.symetor.mbs.booking_v2.model.RequestHeader;
import com.symetor.mbs.booking_v2.router.BookingFlowController;
import com.symetor.mbs.booking_v2.widget.DecimalInputWatcher;
import com.symetor.mbs.booking_v2.widget.FocusVisibilityListener;
import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.symetor.mbs.nt_branchmap_v2.component.launcher.MapLauncher;
import com.symetor.mbs.nt_branchmap_v2.component.model.BranchDetail;
import com.solvodor.framework.FrameworkCallbacks.FieldListener;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.service.SsoController.LoginCallback;
import com.solvodor.framework.account.service.ServiceClient;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.LoginState;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.OptionPopupWindow;
import com.solvodor.framework.view.OptionPopupWindow.OptionSelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 大额取款01
 * 
 * 填写大额预约信息
 * 
 */
public class LargeWithdrawView extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag for every Logger call in this class.
     */
    private static final String TAG = "LargeWithdraw01";

    public LargeWithdrawView() {
        setTag("预约取款");
        setLayoutName("nt_booking_v2_large_withdraw_01");

        // 创建预约请求对象便于存储数据
        bookingRequest = new BookingSummary();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // 获取Activity
        this.activity = activity;
        // 获取View
        this.accountLayout = (RelativeLayout) activity
                .findViewById(ResourceUtil2.getViewId("rlytAccount"));
        this.subAccountLayout = (RelativeLayout) activity
                .findViewById(ResourceUtil2.getViewId("rlytSubAccount"));
        this.bookingDateLayout = (RelativeLayout) activity
                .findViewById(ResourceUtil2.getViewId("rlytBookingDate"));
        this.branchLayout = (RelativeLayout) activity
                .findViewById(ResourceUtil2.getViewId("rlytBranchName"));

        this.accountText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tvAccount"));
        this.subAccountText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tvSubAccount"));
        this.bookingDateText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tvBookingDate"));
        this.branchText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tvBranchName"));

        this.amountEdit = (EditText) activity
                .findViewById(ResourceUtil2.getViewId("etAmount"));

        this.deleteAmountView = activity.findViewById(ResourceUtil2
                .getViewId("vDeleteAmount"));
        this.promptText = (TextView) activity
                .findViewById(ResourceUtil2.getViewId("tv_prompt"));
        this.nextButton = (Button) activity.findViewById(ResourceUtil2
                .getViewId("btn_next"));

        // The amount watcher and focus listener are bound after fillForm. So the amount that
        // fillForm writes in modify mode does not reach DecimalInputWatcher; a TextWatcher only
        // sees changes made after it is added.
        bindListeners();
        // 显示传进界面的数据
        fillForm();
        // 绑定"删除大额取款金额"的文本变更监听器
        bindAmountWatcher();
        // 绑定焦点变更监听器
        bindFocusListener();

        // 执行子类的初始化处理
        onPostInit();
    }

    /**
     * 后置初始化。子类可以重写本方法以完成子类的独特的初始化处理。
     */
    protected void onPostInit() {
        // do nothing
    }

    /**
     * 绑定"预约信息填写"界面中各控件的单击事件监听器。
     */
    private void bindListeners() {
        // All six views share this listener, and onClick tells them apart with equals.
        nextButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        subAccountLayout.setOnClickListener(this);
        bookingDateLayout.setOnClickListener(this);
        branchLayout.setOnClickListener(this);
        deleteAmountView.setOnClickListener(this);
    }

    /**
     * 绑定大额取款金额的文本变更监听器，以便于在金额文本框中无内容时隐藏"X"按钮。
     */
    private void bindAmountWatcher() {
        amountEdit.addTextChangedListener(new DecimalInputWatcher(
                deleteAmountView));
    }

    /**
     * 绑定金额文本框的焦点监听器。点击文本框时，如果有数据，就会显示"删除取款金额"按钮。
     */
    private void bindFocusListener() {
        // FocusVisibilityListener receives the same delete view that the watcher and the delete
        // click also show or hide.
        amountEdit.setOnFocusChangeListener(new FocusVisibilityListener(
                deleteAmountView));
    }

    @Override
    public void onClick(View v) {

        // 查询取款账户
        if (v.equals(accountLayout)) {
            // The progress dialog is hidden on both branches of the posted callback: before error
            // handling, or after the list is built.
            ToastUtil.showProgress("正在通讯");
            // 请求签约账号列表
            ServiceClient.getInstance().queryAccounts("16",
                    new FieldListener() {
                        @Override
                        public void onResult(final Object msg,
                                final FrameworkException e) {
                            // The query result is posted to mainHandler so that the popup, the
                            // toasts and the login run on that handler's thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // A BusinessException starts a login with its code, and the
                                    // account click is replayed only if the login succeeds. Any
                                    // other exception is logged and its message shown as a toast.
                                    if (e != null) {
                                        ToastUtil.hideProgress();
                                        // 处理异常
                                        if (e instanceof BusinessException) {
                                            // 需要重新登录
                                            final BusinessException e1 = (BusinessException) e;
                                            SsoController
                                                    .getInstance()
                                                    .login(e1.getCode(),
                                                            new LoginCallback() {
                                                                @Override
                                                                public void onComplete() {
                                                                    if (SsoController
                                                                            .getInstance()
                                                                            .isLoggedIn()) {
                                                                        accountLayout
                                                                                .performClick();
                                                                    }
                                                                }
                                                            });
                                        } else {
                                            Logger.error(TAG, e.getMessage(), e);
                                            ToastUtil.showToast(e.getMessage());
                                        }
                                    } else {
                                        // This is a raw cast; each element must be a LoginState,
                                        // because fillAccountItems reads getAlias from it.
                                        fillAccountItems((List) msg);
                                        ToastUtil.hideProgress();
                                        // 显示弹出列表
                                        OptionPopupWindow
                                                .show(new OptionSelectListener() {

                                                    @Override
                                                    public void onItemSelected(
                                                            NamedValue option) {
                                                        // Picking an account clears the old sub-account key,
                                                        // text, current selection and label. Until
                                                        // loadAccounts auto-selects a new sub-account, Next
                                                        // rejects the form with the sub-account prompt.
                                                        bookingRequest.setSubAccountKey(null);
                                                        bookingRequest.setSubAccountText(null);
                                                        currentSubAccount = null;
                                                        subAccountText
                                                                .setText("");
                                                        accountText
                                                                .setText(option
                                                                        .getName());
                                                        // The opaque dark grey colour marks a field that now
                                                        // holds a chosen value.
                                                        accountText
                                                                .setTextColor(0xFF555555);
                                                        // The option's value is the LoginState itself.
                                                        // Storing it as the meta data makes the alias and
                                                        // account fields available to loadAccounts and to
                                                        // the confirmation page.
                                                        bookingRequest
                                                                .setMeta((LoginState) option
                                                                        .getValue());
                                                        // 请求子账号列表
                                                        loadAccounts();
                                                    }
                                                }, accountItems);
                                    }
                                }

                                // 解析响应数据，生成提供给用户选择的列表数据。
                                private void fillAccountItems(List<LoginState> accounts) {
                                    // The list is cleared first, so repeated account clicks do not
                                    // pile up duplicate entries.
                                    accountItems.clear();
                                    for (int i = 0; i < accounts.size(); i++) {
                                        // The popup shows each account's alias, and the whole
                                        // LoginState is kept as the option's value.
                                        NamedValue item = new NamedValue(
                                                accounts.get(i).getAlias(),
                                                accounts.get(i));
                                        accountItems.add(item);
                                    }
                                }
                            });
                        }
                    });
        }
        // 查询子账户
        else if (v.equals(subAccountLayout)) {
            // 显示弹出列表
            OptionPopupWindow.show(new OptionSelectListener() {
                // The popup shows whatever subAccountItems holds now. That is the list built by
                // fillForm, or by the last loadAccounts; in modify mode, nothing adds to it until
                // an account is chosen.
                @Override
                public void onItemSelected(NamedValue option) {
                    selectSubAccount(option);
                }
            }, subAccountItems);
        }
        // 查询预选日期
        else if (v.equals(bookingDateLayout)) {
            // 如果没选子账户，就进行提示
            if (currentSubAccount == null) {
                // The date query depends on the sub-account's type code, so it is blocked until a
                // sub-account is current.
                ToastUtil.showToast("请先选择子账户！");
                return;
            }
            ToastUtil.showProgress("正在通讯");
            // This is the default service code for the date query. It is replaced below when the
            // current sub-account's type code is special.
            String tempCode = "0000000018";
            // 特殊账户使用另一个服务编码查询预选日期
            if (BookingFlowController.getInstance().isSpecialCode(
                    currentSubAccount.getTypeCode())) {
                tempCode = "0000000009";
            }
            // 请求预选日期列表
            BookingFacade.getInstance().listNamesAsync(tempCode,
                    new FieldListener() {

                        @Override
                        public void onResult(final Object msg,
                                final FrameworkException e) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // The error handling matches the account query. After a
                                    // successful login, the date click is replayed through
                                    // performClick.
                                    if (e != null) {
                                        ToastUtil.hideProgress();
                                        // 处理异常
                                        if (e instanceof BusinessException) {
                                            // 需要重新登录
                                            final BusinessException e1 = (BusinessException) e;
                                            SsoController
                                                    .getInstance()
                                                    .login(e1.getCode(),
                                                            new LoginCallback() {
                                                                @Override
                                                                public void onComplete() {
                                                                    if (SsoController
                                                                            .getInstance()
                                                                            .isLoggedIn()) {
                                                                        bookingDateLayout
                                                                                .performClick();
                                                                    }
                                                                }
                                                            });
                                        } else {
                                            Logger.error(TAG, e.getMessage(), e);
                                            ToastUtil.showToast(e.getMessage());
                                        }
                                    } else {
                                        // The raw list must hold yyyyMMdd strings, which
                                        // fillBookingDateItems parses.
                                        fillBookingDateItems((List) msg);
                                        ToastUtil.hideProgress();
                                        // 显示弹出列表
                                        OptionPopupWindow
                                                .show(new OptionSelectListener() {

                                                    @Override
                                                    public void onItemSelected(
                                                            NamedValue option) {
                                                        bookingDateText
                                                                .setText(option
                                                                        .getName());
                                                        bookingDateText
                                                                .setTextColor(0xFF555555);
                                                        // The raw yyyyMMdd value is stored in the request,
                                                        // not the slash-formatted text that is shown.
                                                        bookingRequest
                                                                .setBookingDate((String) option
                                                                        .getValue());
                                                    }
                                                }, bookingDateItems);
                                    }
                                }

                                // 解析响应数据，生成提供给用户选择的列表数据。
                                private void fillBookingDateItems(List<String> dates) {
                                    // The list is cleared so that each date query replaces the
                                    // previous options.
                                    bookingDateItems.clear();
                                    for (int i = 0; i < dates.size(); i++) {
                                        String date = dates.get(i);
                                        // Each yyyyMMdd date becomes the yyyy/MM/dd label, while
                                        // the raw string is kept as the option's value.
                                        String text = CardNoFormatter
                                                .formatDate(CardNoFormatter.parseDate(date,
                                                        "yyyyMMdd"), "yyyy/MM/dd");
                                        NamedValue item = new NamedValue(text,
                                                date);
                                        bookingDateItems.add(item);
                                    }
                                }
                            });
                        }
                    });
        }
        // 查询网点
        else if (v.equals(branchLayout)) {
            MapLauncher.open(activity, new ActionCallback() {
                @Override
                public void dispatch(final BranchDetail branch,
                        FrameworkException arg1, Context caller) {
                    // The three branch fields are written to the request straight away in
                    // dispatch. Only the text view update is posted to mainHandler.
                    bookingRequest.setBranchCode(branch.getBranchNo());
                    // Concatenating with an empty string turns the numeric net id into text; for
                    // example, 42 becomes "42".
                    bookingRequest.setBranchId("" + branch.getNetId());
                    bookingRequest.setBranchName(branch.getName());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            branchText.setText(branch.getName());
                            branchText.setTextColor(0xFF555555);
                        }
                    });
                }
            });
        }
        // 删除大额取款金额
        else if (v.equals(deleteAmountView)) {
            // Clearing the amount also hides the delete view directly, in addition to whatever the
            // watcher does.
            amountEdit.setText("");
            deleteAmountView.setVisibility(View.GONE);
        }
        // 下一步
        else if (v.equals(nextButton)) {
            // The checks run in a fixed order, and the first failure shows its toast and stops.
            // The date, amount and branch are checked by their displayed text, not by the request
            // fields.
            if (bookingRequest.getMeta() == null) {
                ToastUtil.showToast("请选择取款账户！");
                return;
            } else if (bookingRequest.getSubAccountText() == null) {
                ToastUtil.showToast("请选择子账户！");
                return;
            } else if ("".equals(amountEdit.getText().toString().trim())) {
                ToastUtil.showToast("请输入取款金额。");
                return;
            } else if ("".equals(bookingDateText.getText().toString().trim())) {
                ToastUtil.showToast("请选择预约日期！");
                return;
            } else if ("".equals(branchText.getText().toString().trim())) {
                ToastUtil.showToast("请选择预约网点！");
                return;
            } else if (BookingFlowController.getInstance().isSpecialCode(
                    currentSubAccount.getTypeCode())
                    && Float.parseFloat(amountEdit.getText().toString().trim()) < 50000) {
                ToastUtil.showToast("您输入的金额小于起点金额5万元，请重新输入。");
                return;
            }
            // 修改
            if (modifyMode) {
                modifyMode = false;
                bookingRequest.setAmount(amountEdit.getText().toString().trim());
                // 跳转到预约信息确认界面
                BookingFlowController.getInstance().showEditPage(
                        AppContext.getInstance().getCurrent(), bookingRequest);
                return;
            }
            // 保存数据并跳转下一个界面
            bookingRequest.setAmount(amountEdit.getText().toString().trim());
            try {
                // The amount and balance are compared as floats. A parse failure is logged and
                // reported to the user, who stays on this screen.
                float sum1 = Float.parseFloat(bookingRequest.getAmount());
                // The balance is trimmed before parsing. A missing or non-numeric balance, or an
                // unparsable amount, ends in the catch block below.
                float sum2 = Float.parseFloat(currentSubAccount.getBalance().trim());
                Logger.debug(TAG, "帐户余额=" + sum2 + "， 取款金额=" + sum1);
                // Only a balance strictly below the amount asks for confirmation. For example, a
                // balance of 30000 against 50000 shows the dialog, while equal values go straight
                // on. Cancel only dismisses the dialog; OK dismisses it and opens the confirmation
                // page.
                if (sum2 < sum1) {
                    // The dialog and its warning drawable both take the application's current
                    // activity from jsonResults().
                    Activity curAty = CcbApplication.jsonResults().currentActivity;
                    Drawable drawable = CcbApplication.jsonResults().currentActivity
                            .getResources().getDrawable(R.drawable.warning);
                    DialogUtil
                            .showDialog(curAty,
                                    false,
                                    null,
                                    drawable,
                                    "您所选择的账户余额小于预约取款金额，是否继续？",
                                    "取消",
                                    new DialogButtonListener() {
                                        @Override
                                        public void onDialogButtonClicked(
                                                Dialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }, "确定", new DialogButtonListener() {

                                        @Override
                                        public void onDialogButtonClicked(
                                                Dialog dialog) {
                                            dialog.dismiss();
                                            // 跳转到预约信息确认界面
                                            BookingFlowController
                                                    .getInstance()
                                                    .showEditPage(
                                                            AppContext.getInstance()
                                                                    .getCurrent(),
                                                            bookingRequest);
                                        }
                                    });
                } else {
                    // 跳转到预约信息确认界面
                    BookingFlowController.getInstance().showEditPage(
                            AppContext.getInstance().getCurrent(), bookingRequest);
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
                ToastUtil.showToast("数据有误，请重新选择子账户并检查取款金额。");
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEvent(Object data) {
        try {
            // The payload must be a HashMap whose "data" entry is a BookingSummary and whose
            // "isModifyMode" entry is a Boolean. If the map cast fails, the constructor's summary
            // and a false flag remain. If the flag is missing, unboxing null throws after
            // bookingRequest has already been replaced, and the exception is logged here.
            HashMap<String, Object> info = (HashMap<String, Object>) data;
            bookingRequest = (BookingSummary) info.get("data");
            modifyMode = (Boolean) info.get("isModifyMode");
        } catch (Exception e) {
            Logger.error(TAG, "绑定数据出错！", e);
        }

    }

    /**
     * 将显示过来的预约信息回显到界面上
     */
    private void fillForm() {
        // Modify mode marks the request with operation type "3", and a new booking with "1".
        if (modifyMode) {
            bookingRequest.setOperationType("3");
            branchText.setText(bookingRequest.getBranchName());
            amountEdit.setText(bookingRequest.getAmount());
            subAccountText.setText(bookingRequest.getSubAccountDesc());
            // In modify mode the current sub-account is a freshly constructed RequestHeader. It is
            // not null, so the null checks in onClick pass even though no sub-account was picked
            // on this screen.
            currentSubAccount = new RequestHeader();
        } else {
            bookingRequest.setOperationType("1");
            subAccountText.setText(bookingRequest.getSubAccountLabel());
            // The summary must carry a non-empty item list, because the first item is taken as the
            // current sub-account below.
            List<RequestHeader> ssList = bookingRequest.getItems();
            for (int i = 0; i < ssList.size(); i++) {
                // The label for special type codes is device id, sub-account type and balance.
                // Other codes put the deposit term before the balance, giving labels like "D,T,B"
                // versus "D,T,P,B". loadAccounts builds the same format.
                String subStr = BookingFlowController.getInstance()
                        .isSpecialCode(ssList.get(i).getTypeCode()) ? (ssList.get(i)
                        .getDeviceId()
                        + "," + ssList.get(i).getSubAccountType() + "," + ssList.get(i).getBalance())
                        : (ssList.get(i).getDeviceId() + "," + ssList.get(i).getSubAccountType() + ","
                                + ssList.get(i).getDepositTerm() + "," + ssList.get(i).getBalance());
                NamedValue item = new NamedValue(subStr, ssList.get(i));
                subAccountItems.add(item);
            }
            // The first item becomes the current sub-account, so the date selector works without
            // opening the sub-account popup.
            currentSubAccount = (RequestHeader) bookingRequest.getItems().get(0);
        }

        // The steps inside this try stop at the first failure. For example, a null meta skips the
        // date text, the device id and the amount hint; the error is only logged.
        try {
            accountText.setText(bookingRequest.getMeta().getAlias());
            bookingDateText.setText(CardNoFormatter.formatDate(
                    CardNoFormatter.parseDate(bookingRequest.getBookingDate(), "yyyyMMdd"),
                    "yyyy/MM/dd"));
            // The summary's device id is written onto the current sub-account object, which in a
            // new booking is the first item of the list.
            currentSubAccount.setDeviceId(bookingRequest.getDeviceId());
            // The hint announces the 50000 minimum only when the current type code is special,
            // matching the check applied by Next.
            if (BookingFlowController.getInstance().isSpecialCode(
                    currentSubAccount.getTypeCode())) {
                amountEdit.setHint("起点金额5万元");
            } else {
                amountEdit.setHint("请输入");
            }
        } catch (Exception e) {
            Logger.error(TAG, "反显数据出错！", e);
        }
    }

    /** 取款列表 */
    private List<NamedValue> accountItems = new ArrayList<NamedValue>();

    @Override
    public void onResume(Activity activity) {

        // Each onResume clears modifyMode. A Next click made after that goes through the balance
        // comparison instead of the direct modify path.
        modifyMode = false;
    }

    /**
     * 根据所选的取款账户，通过网络请求获取其子账户列表，并默认选中第一个子账户。<br/>
     */
    private void loadAccounts() {
        // The sub-account query uses the meta data set when an account was picked, so it is
        // guarded against having none.
        final LoginState account = bookingRequest.getMeta();

        if (account == null) {
            ToastUtil.showToast("请先选择取款账户！");
            return;
        }
        ToastUtil.showProgress("正在通讯");
        // Five fields of the chosen account identify which sub-accounts to list.
        BookingFacade.getInstance().listItemsAsync(account.getAccountNo(), account.getAccountType(),
                account.getBranchCode(), account.getAreaCode(), account.getSignFlag(),
                new FieldListener() {

                    @Override
                    public void onResult(final Object msg,
                            final FrameworkException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (e != null) {
                                    ToastUtil.hideProgress();
                                    // 处理异常
                                    if (e instanceof BusinessException) {
                                        // 需要重新登录
                                        final BusinessException e1 = (BusinessException) e;
                                        // After a successful login, the sub-account query is
                                        // repeated by calling loadAccounts again.
                                        SsoController.getInstance().login(e1.getCode(),
                                                new LoginCallback() {
                                                    @Override
                                                    public void onComplete() {
                                                        if (SsoController
                                                                .getInstance().isLoggedIn()) {
                                                            // After login this replays the
                                                            // sub-account query.
                                                            loadAccounts();
                                                        }
                                                    }
                                                });
                                    } else {
                                        Logger.error(TAG, e.getMessage(), e);
                                        ToastUtil.showToast(e.getMessage());
                                    }
                                } else {
                                    // This is a raw cast; the elements must be RequestHeader
                                    // objects, because the label builder reads their fields.
                                    fillSubAccountItems((List) msg);
                                    // The first sub-account is auto-selected. An empty response
                                    // list selects nothing, and the progress dialog is still hidden.
                                    if (!subAccountItems.isEmpty()) {
                                        selectSubAccount(subAccountItems.get(0));
                                    }
                                    ToastUtil.hideProgress();
                                }
                            }

                            // 解析响应数据，生成提供给用户选择的列表数据。
                            private void fillSubAccountItems(List<RequestHeader> subACs) {
                                // The old list is replaced, so sub-accounts of a previously chosen
                                // account do not remain selectable.
                                subAccountItems.clear();
                                for (int i = 0; i < subACs.size(); i++) {
                                    // The label uses the same format as fillForm: balance last,
                                    // and deposit term only for non-special type codes.
                                    String subStr = BookingFlowController
                                            .getInstance().isSpecialCode(
                                                    subACs.get(i).getTypeCode()) ? (subACs
                                            .get(i).getDeviceId()
                                            + ","
                                            + subACs.get(i).getSubAccountType()
                                            + "," + subACs.get(i).getBalance())
                                            : (subACs.get(i).getDeviceId() + ","
                                                    + subACs.get(i).getSubAccountType() + ","
                                                    + subACs.get(i).getDepositTerm() + ","
                                                    + subACs.get(i).getBalance());
                                    NamedValue item = new NamedValue(subStr,
                                            subACs.get(i));
                                    subAccountItems.add(item);
                                }
                            }
                        });
                    }
                });
    }

    /** 子账户列表 */
    private List<NamedValue> subAccountItems = new ArrayList<NamedValue>();

    /** 当前选择的子账户 */
    private RequestHeader currentSubAccount;

    // ==========================================================================================
    // 辅助方法
    // ==========================================================================================

    /**
     * 根据用户从列表中选择的选项，设置被选择的子账户信息及其文本。
     * 
     * @param subAC
     *            选择项
     */
    private void selectSubAccount(final NamedValue subAC) {
        // The option's value must be a RequestHeader. It becomes the source of the type code used
        // by the date query, the hint and the minimum check.
        currentSubAccount = (RequestHeader) subAC.getValue();
        bookingRequest.setTypeCode(currentSubAccount.getTypeCode());
        // The key joins type code, sub-account number and serial number with commas, for example
        // "T,S,N".
        bookingRequest.setSubAccountKey(currentSubAccount.getTypeCode() + ","
                + currentSubAccount.getSubAccountNo() + ","
                + currentSubAccount.getSerialNo());
        // The stored sub-account text leaves out the balance that the popup label shows. It is
        // device id and type for special codes, with the deposit term added for others. Next tests
        // that this text is non-null.
        String subStr = BookingFlowController.getInstance().isSpecialCode(
                currentSubAccount.getTypeCode()) ? (currentSubAccount.getDeviceId()
                + "," + currentSubAccount.getSubAccountType()) : (currentSubAccount
                .getDeviceId()
                + "," + currentSubAccount.getSubAccountType() + ","
                + currentSubAccount.getDepositTerm());
        bookingRequest.setSubAccountText(subStr);
        // 填充子账户
        subAccountText.setText(subAC.getName());
        subAccountText.setTextColor(0xFF555555);
        // The amount hint is updated for each new selection, so it always follows the current type
        // code.
        if (BookingFlowController.getInstance().isSpecialCode(
                currentSubAccount.getTypeCode())) {
            amountEdit.setHint("起点金额5万元");
        } else {
            amountEdit.setHint("请输入");
        }
    }

    // ==========================================================================================
    // 控件
    // ==========================================================================================

    private Activity activity;// 主界面

    private RelativeLayout accountLayout;// 选取款账户填入部分
    private RelativeLayout subAccountLayout;// 子账户填入部分
    private RelativeLayout bookingDateLayout;// 预约日期填入
    private RelativeLayout branchLayout;// 预约网点填入

    private TextView accountText;// 取款账户
    private TextView subAccountText;// 子账户
    private TextView bookingDateText;// 预约日期
    private TextView branchText;// 网点名称

    /**
     * Next reads the amount from this field's trimmed text, not from the request.
     */
    private EditText amountEdit;// 取款金额
    /**
     * Its visibility is controlled by the watcher, the focus listener and the delete click.
     */
    private View deleteAmountView;// 删除已输入的大额取款金额

    private TextView promptText;// 预约提示

    private Button nextButton;// 下一步

    // 预约请求对象
    private BookingSummary bookingRequest;

    // ------------------------------------------------------------------
    // 与上一界面关联的数据
    // ------------------------------------------------------------------

    // 预约信息是否为修改状态
    private boolean modifyMode;

    /** 预约日期列表 */
    private List<NamedValue> bookingDateItems = new ArrayList<NamedValue>();

}
