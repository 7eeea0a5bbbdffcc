/*
 * Shows the user's bookings as one list switched between a processed tab (type 20) and an
 * unprocessed tab (type 21), each with its own page counter, last page result and accumulated
 * items. Data comes either from onEvent, which stores a preloaded list before any view exists, or
 * from BookingFacade fetches whose callbacks are posted to mainHandler and end in refreshList.
 * Tapping a row picks one of four detail fetches by business code and records in pendingAction
 * which screen to open. ResultHandler then stamps the row's values onto the returned object and
 * navigates. A BusinessException from any fetch hands its code to SsoController.login, and a
 * successful login repeats the same request.
 */
package com.symetor.mbs.booking_v2.view.cancel;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetor.mbs.booking_v2.impl.BookingFacade;
import com.symetor.mbs.booking_v2.model.BookingDetail;
import com.symetor.mbs.booking_v2.model.BookingList;
import com.symetor.mbs.booking_v2.model.BookingList.BookingBrief;
import com.symetor.mbs.booking_v2.model.BookingRecord;
import com.symetor.mbs.booking_v2.model.CustomerInfo;
import com.symetor.mbs.booking_v2.model.TradeRecord;
import com.symetor.mbs.booking_v2.router.HistoryNavigator;
import com.symetor.mbs.booking_v2.router.MyBookingController;
import com.solvodor.framework.FrameworkCallbacks.FieldListener;
import com.solvodor.framework.NTActivity;
import com.solvodor.framework.service.SsoController;
import com.solvodor.framework.service.SsoController.LoginCallback;
import com.solvodor.framework.exception.BusinessException;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.CardNoFormatter;
import com.solvodor.framework.util.Logger;
import com.solvodor.framework.util.ResourceUtil2;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.BaseFragment;
import com.solvodor.framework.view.NTPullUpListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import com.brinolin.main.R;

/**
 * Listens to its own radio group, so switching tabs drives loading and redisplay through
 * onCheckedChanged.
 */
public class MyBookingPage extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private NTActivity activity;
    private BookingHistoryAdapter adapter;
    private NTPullUpListView listView;
    private RadioGroup filterGroup;
    private TextView emptyView;

    /**
     * Page numbers start at 1 and are raised by the load-more listener just before the next page
     * is requested, so each names the last page asked for.
     */
    private int unprocessedPage = 1;
    private int processedPage = 1;
    // 20: processed bookings, 21: unprocessed bookings
    private int currentType;

    /**
     * The most recent page response per tab. Its getTotalPages decides whether more can be loaded,
     * and in append mode refreshList adds exactly this page's items.
     */
    private BookingList unprocessedResult;
    private BookingList processedResult;

    /**
     * Every row loaded so far per tab. Null means the tab has never been filled, which
     * onCheckedChanged uses to choose between fetching and redisplaying.
     */
    private List<BookingBrief> unprocessedItems;
    private List<BookingBrief> processedItems;

    /**
     * When true, the next refreshList clears the adapter and rebuilds it from the items list; when
     * false, it appends the latest result page.
     */
    private boolean needRefresh;
    // selects the page opened once the detail query returns
    private int pendingAction;

    public MyBookingPage() {
        setTag("我的预约");
        setLayoutName("nt_booking_v2_my_booking");
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = (NTActivity) activity;

        RelativeLayout mainPanel = (RelativeLayout) activity.findViewById(ResourceUtil2.getId("main_panel"));
        // Resource 0 clears the panel's background.
        mainPanel.setBackgroundResource(0);
        mainPanel.setPadding(20, 20, 20, 20);

        emptyView = (TextView) activity.findViewById(ResourceUtil2.getId("tvNoRecord"));
        filterGroup = (RadioGroup) activity.findViewById(ResourceUtil2.getId("radioGroup"));
        filterGroup.setOnCheckedChangeListener(this);

        listView = (NTPullUpListView) activity.findViewById(ResourceUtil2.getId("lv_record"));
        listView.setDivider(null);
        // Load more only proceeds when a result exists and the page is below its total. For
        // example, on page 2 of 3 it requests page 3, and on page 3 of 3 it does nothing.
        listView.setLoadMoreListener(new NTPullUpListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                switch (currentType) {
                    case 20:
                        if (processedResult != null && processedPage < processedResult.getTotalPages()) {
                            processedPage++;

                            loadProcessedPage();
                        }
                        break;

                    case 21:
                        if (unprocessedResult != null && unprocessedPage < unprocessedResult.getTotalPages()) {
                            unprocessedPage++;

                            loadUnprocessedPage();
                        }
                        break;
                }
            }
        });

        // The adapter must exist before a radio button is checked below, since refreshList returns
        // early while it is null.
        adapter = new BookingHistoryAdapter(activity);
        listView.setAdapter(adapter);

        bindItemClick();

        // Checking a button fires the group listener attached above, but only when the checked
        // state actually changes; that listener then fetches or redisplays the tab.
        if (currentType == 21) {
            // unprocessed radio button
            RadioButton unprocessedButton = (RadioButton) activity.findViewById(R.id.rbtnUnprocessed);
            unprocessedButton.setChecked(true);
        } else {
            // processed radio button
            RadioButton processedButton = (RadioButton) activity.findViewById(R.id.rbtnProcessed);
            processedButton.setChecked(true);
        }

        // Covers the case where the listener did not run or left a rebuild pending: a stored
        // result for the current tab is shown right away.
        if (needRefresh && (currentType == 21 ? unprocessedResult : processedResult) != null) {
            refreshList();
        }
    }

    /**
     * Both the first fetch and load-more use the shared queryCallback, which dismisses the
     * progress dialog shown here.
     */
    private void loadProcessedPage() {
        ToastUtil.showProgress("正在通讯");

        BookingFacade.getInstance().loadRecordAsync(processedPage, queryCallback);
    }

    /**
     * Rows are routed by business code to one of four fetch-and-open paths, and any other code is
     * ignored. The start and end dates are joined as "yyyy/MM/dd-yyyy/MM/dd" and passed on as
     * statusText.
     */
    private void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final BookingBrief item = (BookingBrief) adapter.getItem(position);

                String dateRange = String.format("%1$s-%2$s", CardNoFormatter.formatDate(item.getStartDate(), "yyyy/MM/dd"), CardNoFormatter.formatDate(item.getEndDate(), "yyyy/MM/dd"));
                String customData = item.getExtra();
                String bizCode = item.getBusinessCode();

                if ("0000000040".equals(bizCode)) {
                    executeAccountOperation(item.getBookingNo(), item.getBusinessCode(), item.getStatusCode(), dateRange, item.getBizDate(), customData);
                } else if ("0000000038".equals(bizCode)) {
                    executeCardOperation(item.getBookingNo(), item.getBusinessCode(), item.getStatusCode(), dateRange, item.getBizDate(), customData);
                } else if ("0000000001".equals(bizCode)) {
                    executeTransferOperation(item.getBookingNo(), item.getBusinessCode(), item.getStatusCode(), dateRange, item.getBizDate(), customData);
                } else if ("0000000009".equals(bizCode)) {
                    // The bill path also passes the row's account, which becomes the slot argument
                    // of reserveSlotAsync.
                    executeBillOperation(item.getBookingNo(), item.getBusinessCode(), item.getStatusCode(), item.getAccount(), dateRange, item.getBizDate(), customData);
                }
            }
        });
    }

    /**
     * On the processed tab the target is always 13. Otherwise status "1" picks 1 and "0" picks 3,
     * and any other status leaves pendingAction as it was. For example, an unprocessed row with
     * status "0" ends in showConfirm.
     */
    private void executeAccountOperation(final String bookingNo, final String businessCode, final String status, final String statusText, final Date bizDate, final String extra) {
        switch (currentType) {
            case 20:
                pendingAction = 13;
                break;

            default:
                if ("1".equals(status)) {
                    pendingAction = 1;
                } else if ("0".equals(status)) {
                    pendingAction = 3;
                }
                break;
        }

        ToastUtil.showProgress("正在通讯");

        // The response is handed to ResultHandler on mainHandler. If it needs login, the callback
        // reruns this method with the same arguments once SsoController reports a logged-in user,
        // which also selects pendingAction again.
        BookingFacade.getInstance().fetchBranchAsync(bookingNo, businessCode, status, new FieldListener() {
            @Override
            public void onResult(Object object, FrameworkException exception) {
                MyBookingPage.this.mainHandler.post(new ResultHandler(new LoginCallback() {
                    @Override
                    public void onComplete() {
                        if (SsoController.getInstance().isLoggedIn()) {
                            MyBookingPage.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyBookingPage.this.executeAccountOperation(bookingNo, businessCode, status, statusText, bizDate, extra);
                                }
                            });
                        }
                    }
                }, exception, object, statusText, bizDate, extra));
            }
        });
    }

    /**
     * Same flow as the account path with targets 14, 4 and 6, leading to openHistoryRecord,
     * showCustomer and showReceipt.
     */
    private void executeCardOperation(final String bookingNo, final String businessCode, final String status, final String statusText, final Date bizDate, final String extra) {
        switch (currentType) {
            case 20:
                pendingAction = 14;
                break;

            default:
                if ("1".equals(status)) {
                    pendingAction = 4;
                } else if ("0".equals(status)) {
                    pendingAction = 6;
                }
                break;
        }
        ToastUtil.showProgress("正在通讯");

        BookingFacade.getInstance().loadPlanAsync(bookingNo, businessCode, status, new FieldListener() {
            @Override
            public void onResult(Object object, FrameworkException exception) {
                MyBookingPage.this.mainHandler.post(new ResultHandler(new LoginCallback() {
                    @Override
                    public void onComplete() {
                        if (SsoController.getInstance().isLoggedIn()) {
                            MyBookingPage.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyBookingPage.this.executeCardOperation(bookingNo, businessCode, status, statusText, bizDate, extra);
                                }
                            });
                        }
                    }
                }, exception, object, statusText, bizDate, extra));
            }
        });
    }

    /**
     * Same flow with targets 11, 7 and 8; target 11 also copies extra into the record's account
     * type before openHistoryList.
     */
    private void executeTransferOperation(final String bookingNo, final String businessCode, final String status, final String statusText, final Date bizDate, final String extra) {
        switch (currentType) {
            case 20:
                pendingAction = 11;
                break;

            default:
                if ("1".equals(status)) {
                    pendingAction = 7;
                } else if ("0".equals(status)) {
                    pendingAction = 8;
                }
                break;
        }

        ToastUtil.showProgress("正在通讯");

        BookingFacade.getInstance().checkAvailabilityAsync(bookingNo, businessCode, status, new FieldListener() {
            @Override
            public void onResult(Object object, FrameworkException exception) {
                MyBookingPage.this.mainHandler.post(new ResultHandler(new LoginCallback() {
                    @Override
                    public void onComplete() {
                        if (SsoController.getInstance().isLoggedIn()) {
                            MyBookingPage.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyBookingPage.this.executeTransferOperation(bookingNo, businessCode, status, statusText, bizDate, extra);
                                }
                            });
                        }
                    }
                }, exception, object, statusText, bizDate, extra));
            }
        });
    }

    /**
     * Same flow with targets 12, 9 and 10; target 12 copies extra onto the record before
     * openHistoryFilter.
     */
    private void executeBillOperation(final String bookingNo, final String businessCode, final String status, final String slotId, final String statusText, final Date bizDate, final String extra) {
        switch (currentType) {
            case 20:
                pendingAction = 12;
                break;

            default:
                if ("1".equals(status)) {
                    pendingAction = 9;
                } else if ("0".equals(status)) {
                    pendingAction = 10;
                }
                break;
        }

        ToastUtil.showProgress("正在通讯");

        // Unlike the other three paths, the status is not sent to this fetch; only bookingNo,
        // businessCode and the account are.
        BookingFacade.getInstance().reserveSlotAsync(bookingNo, businessCode, slotId, new FieldListener() {
            @Override
            public void onResult(Object object, FrameworkException exception) {
                MyBookingPage.this.mainHandler.post(new ResultHandler(new LoginCallback() {
                    @Override
                    public void onComplete() {
                        if (SsoController.getInstance().isLoggedIn()) {
                            MyBookingPage.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MyBookingPage.this.executeBillOperation(bookingNo, businessCode, status, slotId, statusText, bizDate, extra);
                                }
                            });
                        }
                    }
                }, exception, object, statusText, bizDate, extra));
            }
        });
    }

    /**
     * Carries one fetch result together with the tapped row's values, so they can be applied when
     * the handler runs on mainHandler.
     */
    class ResultHandler implements Runnable {
        private LoginCallback callback;
        private FrameworkException result;
        private Object data;
        private String statusText;
        private Date bizDate;
        private String extra;

        public ResultHandler(LoginCallback callback, FrameworkException result, Object data, String statusText, Date bizDate, String extra) {
            this.callback = callback;
            this.result = result;
            this.data = data;
            this.statusText = statusText;
            this.bizDate = bizDate;
            this.extra = extra;
        }

        @Override
        public void run() {
            // The progress dialog is closed on every outcome before the result is inspected.
            ToastUtil.dismissProgress();

            // A BusinessException starts login with its code and the retry callback. Any other
            // error is logged and its message toasted, with no retry.
            if (result != null) {
                if (result instanceof BusinessException) {
                    BusinessException exception = (BusinessException) result;

                    SsoController.getInstance().login(exception.getCode(), callback);
                } else {
                    Logger.error("MyBooking", result.getMessage(), result);

                    ToastUtil.showMessage(result.getMessage());
                }
            } else {
                openDetailPage();
            }
        }

        /**
         * The returned object is matched by type, receives the row's date range and business date,
         * and is passed to the screen chosen by pendingAction. Only the local of the matching type
         * is non-null.
         */
        private void openDetailPage() {
            BookingDetail bookingDetail = null;
            BookingRecord bookingRecord = null;
            CustomerInfo customerInfo = null;
            TradeRecord tradeRecord = null;

            if (data instanceof BookingDetail) {
                bookingDetail = (BookingDetail) data;
                bookingDetail.setStatusText(statusText);
                bookingDetail.setUpdatedTime(bizDate);
            } else if (data instanceof CustomerInfo) {
                customerInfo = (CustomerInfo) data;
                customerInfo.setCompany(statusText);
                customerInfo.setSignTime(bizDate);
            } else if (data instanceof TradeRecord) {
                tradeRecord = (TradeRecord) data;
                tradeRecord.setExtra(statusText);
                tradeRecord.setStartDate(bizDate);
            } else if (data instanceof BookingRecord) {
                bookingRecord = (BookingRecord) data;
                // BookingRecord receives only the business date, not the date range.
                bookingRecord.setBizDate(bizDate);
            }

            // Values 1–10 go through MyBookingController and 11–14 through HistoryNavigator; 11,
            // 12 and 14 also set extra on the object first.
            switch (pendingAction) {
                case 1:
                    MyBookingController.getInstance().showSummary(activity, bookingDetail);
                    break;

                case 3:
                    MyBookingController.getInstance().showConfirm(activity, bookingDetail);
                    break;

                case 4:
                    MyBookingController.getInstance().showCustomer(activity, customerInfo);
                    break;

                case 6:
                    MyBookingController.getInstance().showReceipt(activity, customerInfo);
                    break;

                case 7:
                    MyBookingController.getInstance().showList(activity, tradeRecord);
                    break;

                case 8:
                    MyBookingController.getInstance().showFilter(activity, tradeRecord);
                    break;

                case 9:
                    MyBookingController.getInstance().showSearch(activity, bookingRecord);
                    break;

                case 10:
                    MyBookingController.getInstance().showOptions(activity, bookingRecord);
                    break;

                case 11:
                    tradeRecord.setAccountType(extra);

                    HistoryNavigator.getInstance().openHistoryList(activity, tradeRecord);
                    break;

                case 12:
                    bookingRecord.setExtra(extra);

                    HistoryNavigator.getInstance().openHistoryFilter(activity, bookingRecord);
                    break;

                case 13:
                    HistoryNavigator.getInstance().openHistoryDetail(activity, bookingDetail);
                    break;

                case 14:
                    customerInfo.setNation(extra);

                    HistoryNavigator.getInstance().openHistoryRecord(activity, customerInfo);
                    break;
            }

            // Cleared after dispatch, so a later response without a fresh selection opens nothing.
            pendingAction = 0;
        }
    }

    @Override
    public void onEvent(Object event) {
        try {
            HashMap<String, Object> params = (HashMap<String, Object>) event;
            Object mode = params.get("mode");
            if ("unprocess".equals(mode)) {
                unprocessedResult = (BookingList) params.get("data");
                unprocessedItems = new ArrayList<BookingBrief>();
                currentType = 21;

                for (BookingBrief record : unprocessedResult.getItems()) {
                    unprocessedItems.add(record);
                }
            } else {
                processedResult = (BookingList) params.get("data");
                processedItems = new ArrayList<BookingBrief>();
                currentType = 20;

                for (BookingBrief record : processedResult.getItems()) {
                    processedItems.add(record);
                }
            }

            needRefresh = true;
        } catch (Exception e) {
            Logger.error("MyBooking", e.getMessage(), e);
        }
    }

    /**
     * Works in two modes keyed on needRefresh. Rebuild replaces the adapter contents with the
     * tab's full items list. Append adds the latest result page to both the items list and the
     * adapter, which is the load-more path. Returns at once when the adapter has been released.
     */
    private void refreshList() {
        if (adapter == null) {
            return;
        }

        switch (currentType) {
            case 20:
                if (needRefresh) {
                    adapter.clear();

                    // When items were never built, as after a plain fetch, they are built from the
                    // single stored result page.
                    if (processedItems == null) {
                        processedItems = new ArrayList<BookingBrief>();

                        for (BookingBrief record : processedResult.getItems()) {
                            processedItems.add(record);
                            adapter.add(record);
                        }
                    } else {
                        adapter.addAll(processedItems);
                    }

                    // The footer follows the page counter: page 1 of 1 shows no-more, and page 1
                    // of 3 shows load-more.
                    if (processedPage >= processedResult.getTotalPages()) {
                        listView.showNoMore();
                    } else {
                        listView.showLoadMore();
                    }

                    // Cleared so the next result for this tab is appended instead of replacing the
                    // list.
                    needRefresh = false;
                } else {
                    // In append mode a missing result is only logged, and the adapter is left as
                    // it was.
                    if (null == processedResult) {
                        Logger.warn("MyBooking", "数据为空");

                        return;
                    }

                    if (processedPage >= processedResult.getTotalPages()) {
                        listView.showNoMore();
                    } else {
                        listView.showLoadMore();
                    }

                    for (BookingBrief record : processedResult.getItems()) {
                        processedItems.add(record);
                        adapter.add(record);
                    }
                }

                adapter.notifyDataSetChanged();
                break;

            case 21:
                if (needRefresh) {
                    adapter.clear();

                    if (unprocessedItems == null) {
                        unprocessedItems = new ArrayList<BookingBrief>();

                        for (BookingBrief record : unprocessedResult.getItems()) {
                            unprocessedItems.add(record);
                            adapter.add(record);
                        }
                    } else {
                        adapter.addAll(unprocessedItems);
                    }

                    if (unprocessedPage >= unprocessedResult.getTotalPages()) {
                        listView.showNoMore();
                    } else {
                        listView.showLoadMore();
                    }

                    needRefresh = false;
                } else {
                    if (null == unprocessedResult) {
                        Logger.warn("MyBooking", "数据为空");

                        return;
                    }

                    if (unprocessedPage >= unprocessedResult.getTotalPages()) {
                        listView.showNoMore();
                    } else {
                        listView.showLoadMore();
                    }

                    for (BookingBrief record : unprocessedResult.getItems()) {
                        unprocessedItems.add(record);
                        adapter.add(record);
                    }
                }

                adapter.notifyDataSetChanged();
                break;
        }

        // Emptiness is judged on the adapter after either mode, so switching to a tab with no rows
        // swaps the list for the empty notice.
        if (adapter.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        adapter.clear();
        adapter = null;

        unprocessedResult = null;
        unprocessedPage = 0;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        needRefresh = true;

        if (i == ResourceUtil2.getId("rbtnUnprocessed")) {
            currentType = 21;

            if (unprocessedItems == null) {
                loadUnprocessedPage();
            } else {
                refreshList();
            }
        } else if (i == ResourceUtil2.getId("rbtnProcessed")) {
            currentType = 20;

            if (processedItems == null) {
                loadProcessedPage();
            } else {
                refreshList();
            }
        }
    }

    /**
     * Requests the current unprocessed page. The response is posted to mainHandler and stored, but
     * it is only displayed when the unprocessed tab is still current.
     */
    private void loadUnprocessedPage() {
        ToastUtil.showProgress("正在通讯");

        BookingFacade.getInstance().getRecordAsync(unprocessedPage, new FieldListener() {
            @Override
            public void onResult(Object object, FrameworkException exception) {
                MyBookingPage.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.dismissProgress();

                        if (exception != null) {
                            if (exception instanceof BusinessException) {
                                BusinessException businessException = (BusinessException) exception;

                                SsoController.getInstance().login(businessException.getCode(), new LoginCallback() {
                                    @Override
                                    public void onComplete() {
                                        if (SsoController.getInstance().isLoggedIn()) {
                                            // After a successful login the same page is requested
                                            // again; if login does not succeed, the flow ends
                                            // here.
                                            loadUnprocessedPage();
                                        }
                                    }
                                });
                            } else {
                                Logger.error("MyBooking", exception.getMessage(), exception);

                                if ("000".equals(exception.getCode())) { // 无预约记录
                                    emptyView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    ToastUtil.showMessage(exception.getMessage());
                                }
                            }
                        } else {
                            // After a tab change needRefresh is still true, so refreshList
                            // rebuilds; after load-more it is false, so the page is appended.
                            unprocessedResult = (BookingList) object;

                            if (currentType == 21) {
                                refreshList();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Shared handler for every processed-tab fetch, both the first load and load-more. It mirrors
     * the unprocessed flow but retries by calling loadRecordAsync directly with itself and the
     * current processedPage.
     */
    private FieldListener queryCallback = new FieldListener() {
        @Override
        public void onResult(Object object, FrameworkException exception) {
            MyBookingPage.this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.dismissProgress();

                    if (exception != null) {
                        if (exception instanceof BusinessException) {
                            BusinessException businessException = (BusinessException) exception;

                            SsoController.getInstance().login(businessException.getCode(), new LoginCallback() {
                                @Override
                                public void onComplete() {
                                    if (SsoController.getInstance().isLoggedIn()) {
                                        BookingFacade.getInstance().loadRecordAsync(processedPage, queryCallback);
                                    }
                                }
                            });
                        } else {
                            Logger.error("MyBooking", exception.getMessage(), exception);

                            if ("000".equals(exception.getCode())) { // 无预约记录
                                emptyView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                ToastUtil.showMessage(exception.getMessage());
                            }
                        }
                    } else {
                        // The stored page is displayed only if the processed tab is still current.
                        processedResult = (BookingList) object;

                        if (currentType == 20) {
                            refreshList();
                        }
                    }
                }
            });
        }
    };
}
