/*
 * Offers three new-account booking entries as a fragment inside the host activity. Each click
 * first checks SSO login; when logged out it starts login and, once login completes, proceeds only
 * if the user is now logged in. Each open method shows a loading toast and sends one
 * BookingManager request identified by a transaction code. On success it loads the data dictionary
 * through DictionaryManager and navigates only inside that listener; on error it logs and shows
 * the message in an alert whose button dismisses it. onCreate must run before any click, since it
 * sets the activity used for navigation and the three panels compared in onClick.
 */
package com.symetor.mbs.booking_v2.view.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.symetor.mbs.booking_v2.BookingManager;
import com.symetor.mbs.booking_v2.DictionaryManager;
import com.symetor.mbs.booking_v2.model.BookingForm;
import com.symetor.mbs.booking_v2.model.BookingInfo;
import com.symetor.mbs.booking_v2.model.BookingResponse;
import com.symetor.mbs.booking_v2.model.FormState;
import com.symetor.mbs.booking_v2.router.DetailNavigator;
import com.symetor.mbs.booking_v2.router.FormNavigator;
import com.symetor.mbs.booking_v2.router.PageRouter;
import com.brinolin.main.R;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.view.BaseFragment;

import android.view.View.OnClickListener;

/**
 * 预约新开户菜单。
 *
 * 存折、理财、结算卡三个入口，未登录时先登录再进入。
 */
public class MyBookingMenu extends BaseFragment implements OnClickListener {

    /**
     * Host activity saved in onCreate and later passed as the Context for every page navigation in
     * the callbacks.
     */
    private Activity activity;
    private RelativeLayout bankBookLayout;
    private RelativeLayout manageMoneyLayout;
    private RelativeLayout balanceAccountsLayout;

    /**
     * Only records the tag and the layout name; all view lookups and listener wiring wait for
     * onCreate.
     */
    public MyBookingMenu() {
        setTag("预约新开户");
        setLayoutName("nt_booking_v2_mybooking_menu");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;
        // The cast assumes the host is an NTActivity; any other Activity throws ClassCastException
        // here.
        NTActivity ntActivity = (NTActivity) activity;
        ntActivity.setEntrance(true);

        // Ids are resolved by name and searched in the activity's hierarchy, so the fragment
        // layout must already be attached there; a missing view yields null and the next call
        // throws.
        RelativeLayout mainPanel = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("main_panel"));
        mainPanel.setBackgroundResource(R.drawable.nt_single_border_bg);
        // Padding is in pixels, 5 on each side, inside the bordered panel.
        mainPanel.setPadding(5, 5, 5, 5);
        bankBookLayout = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("bank_book_layout"));
        manageMoneyLayout = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("manage_money_layout"));
        balanceAccountsLayout = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("balance_accounts_card_layout"));

        bankBookLayout.setOnClickListener(this);
        manageMoneyLayout.setOnClickListener(this);
        balanceAccountsLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three branches share one pattern: open directly when logged in, otherwise log in
        // first.
        if (v.equals(bankBookLayout)) {
            if (SsoController.getInstance().isLoggedIn()) {
                openBankBook();
            } else {
                // onComplete re-checks isLoggedIn, so a login that ends without success opens
                // nothing.
                SsoController.getInstance().login(null, new SsoController.LoginCallback() {

                    @Override
                    public void onComplete() {
                        if (SsoController.getInstance().isLoggedIn()) {
                            openBankBook();
                        }
                    }
                });
            }
        } else if (v.equals(manageMoneyLayout)) {
            if (SsoController.getInstance().isLoggedIn()) {
                openManageMoney();
            } else {
                SsoController.getInstance().login(null, new SsoController.LoginCallback() {

                    @Override
                    public void onComplete() {
                        if (SsoController.getInstance().isLoggedIn()) {
                            openManageMoney();
                        }
                    }
                });
            }
        } else if (v.equals(balanceAccountsLayout)) {
            if (SsoController.getInstance().isLoggedIn()) {
                openBalanceAccounts();
            } else {
                SsoController.getInstance().login(null, new SsoController.LoginCallback() {

                    @Override
                    public void onComplete() {
                        if (SsoController.getInstance().isLoggedIn()) {
                            openBalanceAccounts();
                        }
                    }
                });
            }
        }
    }

    /**
     * 发送交易0000000001，成功后加载数据字典并进入详情页，
     * 失败时提示返回的错误信息。
     */
    private void openBankBook() {
        ToastUtil.showLoading("正在通讯");
        // Sends transaction 0000000001, given as the last argument; results return through this
        // callback, with mainHandler passed along.
        BookingManager.getInstance().load(mainHandler
                , new BookingManager.BookingCallback() {
            // The response content is not read; any success goes on to the dictionary load.
            public void onSuccess(BookingResponse response) {
                DictionaryManager.getInstance().load( mainHandler,
                        new DictionaryManager.DictionaryLoadListener() {
                            @Override
                            public void onLoaded() {
                                // Navigation happens only after the dictionary reports loaded, and
                                // no BookingInfo is passed to the detail page.
                                DetailNavigator.getInstance().showDetailPage((Context) activity, (BookingInfo) null);
                            }
                        });


            }

            @Override
            public void onError(FrameworkException error) {
                // The loading toast is closed before the alert replaces it.
                ToastUtil.dismiss();
                Logger.error("MyBookingMenu", error.getMessage(), error);
                ToastUtil.showAlert(
                        error.getMessage()
                        , new View.OnClickListener() {
                            public void onClick(View v) {
                                ToastUtil.dismiss();
                            }
                        });
            }
        }
                , "0000000001");
    }

    /**
     * 发送交易0000000040，返回码为"1"时提示返回信息，
     * 为"0"时加载数据字典并进入下一页面；失败时提示返回的错误信息。
     */
    private void openManageMoney() {
        ToastUtil.showLoading("正在通讯");
        BookingManager.getInstance().load(
                mainHandler, new BookingManager.BookingCallback() {
                    @Override
                    public void onSuccess(BookingResponse response) {
                        // Result code "1", or any code other than "0" (null included), shows the
                        // server message and stops.
                        if ("1".equals(response.getResultCode())) {
                            ToastUtil.dismiss();
                            ToastUtil.showMessage(response.getResultMessage());
                        } else if ("0".equals(response.getResultCode())) {
                            // On code "0" this branch does not dismiss the loading toast itself;
                            // the form view opens with no BookingForm, and only after the
                            // dictionary is loaded.
                            DictionaryManager.getInstance().load( mainHandler,
                                    new DictionaryManager.DictionaryLoadListener() {
                                        @Override
                                        public void onLoaded() {
                                            FormNavigator.getInstance().openDetailView((Context) activity, (BookingForm) null);
                                        }
                                    });
                            
                        } else {
                            ToastUtil.dismiss();
                            ToastUtil.showMessage(response.getResultMessage());
                        }
                    }

                    @Override
                    public void onError(FrameworkException error) {
                        // Failure path for transaction 0000000040; the alert's button holds the
                        // only dismiss call on this path.
                        Logger.error("MyBookingMenu", error.getMessage(), error);
                        ToastUtil.showAlert(
                                error.getMessage()
                                , new View.OnClickListener() {
                                    public void onClick(View v) {
                                        ToastUtil.dismiss();
                                    }
                                });
                    }
                }
                , "0000000040");
    }

    /**
     * 发送交易0000000038，成功后进入确认页，失败时提示返回的错误信息。
     */
    private void openBalanceAccounts() {
        ToastUtil.showLoading("正在通讯");

        // Sends transaction 0000000038; success hands off to openConfirmPage without reading the
        // response.
        BookingManager.getInstance().load(mainHandler
                , new BookingManager.BookingCallback() {
            public void onSuccess(BookingResponse response) {
                openConfirmPage();
            }

            @Override
            public void onError(FrameworkException error) {
                ToastUtil.dismiss();
                Logger.error("MyBookingMenu", error.getMessage(), error);
                ToastUtil.showAlert(
                        error.getMessage()
                        , new View.OnClickListener() {
                            public void onClick(View v) {
                                ToastUtil.dismiss();
                            }
                        });
            }
        }
                , "0000000038");
    }

    /**
     * 加载数据字典后进入确认页
     */
    private void openConfirmPage() {
        // Follows the same dictionary-first order as the other entries: PageRouter opens the
        // confirm page, with no FormState, only inside onLoaded.
        DictionaryManager.getInstance().load( mainHandler,
                new DictionaryManager.DictionaryLoadListener() {
                    @Override
                    public void onLoaded() {
                        PageRouter.getInstance().openConfirm((Context) activity, (FormState) null);
                    }
                });
    }
}
