/*
 * Lists the user's coin bookings. The constructor seeds the list from the product list cached in
 * AppContext. onCreate binds an adapter built with a BookingCancelResultListener, so cancelling an
 * entry reports back here. A fresh query goes through loadOrders, which sends the user's identity
 * to BookingService.confirmSms; BookingListResultListener then refills the adapter and caches the
 * result in AppContext again. The static accessors expose the activity, views, adapter and reload
 * to those listener classes.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.business.app.model.ExchangeBookingInfo;
import com.solvodor.business.app.request.BookingService;
import com.solvodor.business.app.request.SmsConfirmRequest;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.model.UserInfo;
import com.solvodor.framework.view.BaseFragment;

import java.util.List;

public class CoinBookingListView extends BaseFragment {
    private CoinBookingAdapter adapter;
    private List<ExchangeBookingInfo> orders;
    private View contentView = null;
    private ListView listView = null;

    private FrameworkCallbacks.ResultListener callback = null;
    private Activity activity = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzQ4");
    }

    /**
     * Lets BookingCancelResultRunnable trigger the private reload after a successful cancel.
     */
    static void loadOrders(CoinBookingListView view) {
        view.loadOrders();
    }

    static Activity activityOf(CoinBookingListView view) {
        return view.activity;
    }

    static ListView listViewOf(CoinBookingListView view) {
        return view.listView;
    }

    static View contentViewOf(CoinBookingListView view) {
        return view.contentView;
    }

    static CoinBookingAdapter adapterOf(CoinBookingListView view) {
        return view.adapter;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The activity is kept because both result listeners post their work to it with
        // runOnUiThread.
        this.activity = activity;
        AppContext.getInstance().addActivity(activity);
        listView = (ListView) activity.findViewById(R.id.coin_list);
        contentView = activity.findViewById(R.id.coin_list_empty);
        callback = new BookingCancelResultListener(this);
        adapter = new CoinBookingAdapter(activity, callback);
        listView.setAdapter(adapter);
        // orders is null when AppContext holds no cached list; the adapter then stays empty and
        // the empty view is shown.
        if (orders != null) {
            adapter.addAll(orders);
        }
        contentView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public CoinBookingListView() {
        setTag(CoinBookingDictionary.coinCategory);
        setLayoutId(R.layout.nt_commemorative_coin_booking_list);

        orders = AppContext.getInstance().getProductList();
    }

    @Override
    public void onDestroy(Activity activity) {
        // Only the cancel callback reference is dropped here; nothing else is released.
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * 加载预约信息
     */
    private void loadOrders() {
        // 已验证过身份，不再校验短信
        UserInfo user = new UserInfo(AppContext.getInstance().getHandler());
        SmsConfirmRequest request = new SmsConfirmRequest();
        request.CERT_TYPE = user.getCertType();
        request.IDENTIFY_ID = user.getIdNo();
        request.CUST_NAME = user.getName();
        request.PHONE = user.getPhoneNumber();
        BookingService.getInstance().confirmSms(request, new BookingListResultListener(this));
    }
}
