/*
 * Shows the logged-in customer's queue tickets in a title-bar popup and opens a detail popup for a
 * tapped ticket. The constructor styles the main panel, inflates the ticket list layout into it,
 * binds the back button and wires the views. Each call to showAtLocation reloads the list. The
 * query result comes back through the inherited handler, where errors, an empty result or the
 * filled list are handled. A BusinessException starts an SSO login and then either retries the
 * load or closes the window. On dismissal the map activity, if it owns this window, gets its
 * back-list button rebound.
 */
package com.symetor.mbs.wandianditu.view.queuing;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.symetor.common.R;
import com.symetor.mbs.wandianditu.BranchService;
import com.symetor.mbs.wandianditu.mapquery.CCBBranchMapMainActivity;
import com.symetor.mbs.wandianditu.model.Ticket;
import com.symetor.mbs.wandianditu.view.BaseTitleBarWindow;
import com.symetor.mbs.wandianditu.view.QueuingTicketAdapter;
import com.symetor.setting.ThemeManager;
import com.solvodor.framework.ActivityManager2;
import com.solvodor.framework.UserSession;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;

import java.util.List;

/**
 * 我的排号弹出窗口
 */
public class MyQueuingWindow extends BaseTitleBarWindow {

    /**
     * When true, an error other than BusinessException keeps the window open with the list
     * visible. When false, the alert's button closes the window. Nothing in this class changes it
     * from false.
     */
    private boolean keepListOnError = false; // 错误时仍显示列表
    private ListView ticketList = null;
    private QueuingTicketAdapter ticketAdapter = null;
    private TicketDetailPopup ticketDetailWindow = null;
    /**
     * Shared callback for alerts that should end the session: it hides any progress indicator
     * before dismissing. It is used for the empty-result and non-business-error cases.
     */
    private final View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ToastUtil.hideProgress();
            dismiss();
        }
    };

    public MyQueuingWindow(Context context) {
        super(context);
        LinearLayout mainPanel = (LinearLayout) findView(ResourceUtil2.getId("main_panel"));
        mainPanel.setBackgroundResource(ResourceUtil2.getDrawableId("nt_wangdianditu_bg_1_box"));
        // The 14dp padding is converted to pixels so that the spacing is the same on every screen
        // density.
        int padding = CardNoFormatter.dipToPx(14.0F);
        mainPanel.setPadding(padding, padding, padding, padding);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainPanel.addView(inflater.inflate(ResourceUtil2
                .getLayoutId("nt_wangdianditu_customer_queuing_ticket_list"), null, false));
        // bindBackButton runs before initViews, so the back button is wired before the list and
        // the listeners exist.
        bindBackButton();
        initViews();
    }

    /**
     * 绑定界面控件
     */
    private void initViews() {
        setTitle("我的排号");
        Button refreshBtn = (Button) findView(ResourceUtil2.getId("btn_refresh"));
        // Sets the default drawable first. The theme lookup below can replace it, and -1 means the
        // theme has no override, so the default stays.
        refreshBtn.setBackgroundResource(R.drawable.ccb_title_right_tohome);
        int rightBtnRes = ThemeManager.getInstance().getAttrResId(R.attr.ccb_title_right_tohome);
        if (rightBtnRes != -1) {
            refreshBtn.setBackgroundResource(rightBtnRes);
        }
        // The right-hand title button returns to the home screen through ActivityManager2 and
        // closes this popup. It casts context to Activity, so the window must be created from an
        // Activity.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityManager2.getInstance().backToHome((Activity) context);
                dismiss();
            }
        });
        ticketList = (ListView) findView(ResourceUtil2.getId("ticket_list"));
        // A null divider removes the separator lines between ticket rows.
        ticketList.setDivider(null);
        ticketAdapter = new QueuingTicketAdapter(context, new QueuingTicketAdapter.TicketClickListener() {
            @Override
            public void onClick(Ticket ticket) {
                showTicketDetail(ticket);
            }
        });
        ticketList.setAdapter(ticketAdapter);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onWindowDismissed();
            }
        });
    }

    /**
     * 显示排号详情窗口
     */
    private void showTicketDetail(Ticket ticket) {
        // The detail popup is created on the first tap and then reused, so later taps only swap
        // the ticket it shows.
        if (ticketDetailWindow == null) {
            ticketDetailWindow = new TicketDetailPopup(context);
        }
        ticketDetailWindow.showTicket(ticket);
        ticketDetailWindow.showAtLocation(AppContext.getInstance().getRootView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The base class shows the window first, and then a fresh load starts. Reopening the same
        // instance always queries again instead of showing cached data.
        super.showAtLocation(parent, gravity, x, y);
        loadTickets();
    }

    /**
     * 加载排号凭证列表
     */
    private void loadTickets() {
        // The list stays hidden while the request is in flight and appears only when tickets
        // arrive, or on an error while keepListOnError is true.
        ticketList.setVisibility(View.INVISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 取得登录状态
                final UserSession session = AppContext.getInstance().getSession();
                // With no session, only an alert is shown. The window stays open with the list
                // hidden.
                if (session == null) {
                    ToastUtil.showAlert("您还未登录，请登录后再试！");
                } else {
                    // Message 1000 carrying the waiting text goes to the handler before the query.
                    // Every result path below calls hideProgress.
                    handler.sendMessage(handler.obtainMessage(1000, "正在通讯获取数据，请稍候..."));
                    BranchService.getInstance().queryTicketList(session.getCustomerInfo(), new BranchService.ResultCallback() {
                        @Override
                        public void onResult(Object result, final FrameworkException exception) {
                            // The service callback is posted back through the handler, so every
                            // view and adapter change below runs on the handler's thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.hideProgress();
                                    if (exception != null) {
                                        if (exception instanceof BusinessException) {
                                            BusinessException be = (BusinessException) exception;
                                            // A BusinessException is treated as needing login.
                                            // After SSO completes, a successful login reruns
                                            // loadTickets from the start, and a failed one closes
                                            // the window.
                                            SsoController.getInstance().login(be.getLoginInfo(), new SsoController.LoginCallback() {
                                                @Override
                                                public void onComplete() {
                                                    if (SsoController.getInstance().isLoggedIn()) {
                                                        loadTickets();
                                                    } else {
                                                        dismiss();
                                                    }
                                                }
                                            });
                                        } else if (keepListOnError) {
                                            ticketList.setVisibility(View.VISIBLE);
                                            ToastUtil.showAlert(exception.getMessage());
                                        } else {
                                            ToastUtil.showAlert(exception.getMessage(), dismissClickListener);
                                        }
                                    } else {
                                        // The result is cast unchecked; the service is expected to
                                        // deliver a List of Ticket.
                                        List<Ticket> tickets = (List<Ticket>) result;
                                        // A null or empty list gets the same treatment. The alert
                                        // explains that new tickets may take a few minutes to
                                        // appear, and its button closes the window.
                                        if (tickets == null || tickets.isEmpty()) {
                                            ToastUtil.showAlert("无取号记录。若您已成功申请取号，请在申请提交后等候约五分钟再进行查询。", dismissClickListener);
                                        } else {
                                            // The adapter is cleared before refilling, so a reload
                                            // after login or a reopen does not duplicate tickets.
                                            ticketAdapter.clear();
                                            ticketList.setVisibility(View.VISIBLE);
                                            for (Ticket ticket : tickets) {
                                                ticketAdapter.add(ticket);
                                            }
                                            ticketAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * 弹出窗口关闭时
     */
    private void onWindowDismissed() {
        // Only the branch map activity is notified. With any other context, dismissal has no extra
        // effect.
        if (context instanceof CCBBranchMapMainActivity) {
            ((CCBBranchMapMainActivity) context).bindBackListButton();
        }
    }

}
