/*
 * Final screen of the booking flow. It reads the request stored in AppContext and shows a title
 * and a summary of it. Its back button closes the flow through AppContext.doBack.
 */
package com.solvodor.business.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.app.request.BookingRequest;
import com.solvodor.business.app.state.AppContext;
import com.solvodor.business.coin.CoinBookingDictionary;
import com.solvodor.framework.view.BaseFragment;

public class CoinBookingSuccessView extends BaseFragment {
    static {
        ELibrary.getLibrary().i1("MjY4NDM4MzUx");
    }

    static void doBack(CoinBookingSuccessView view) {
        view.doBack();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        AppContext.getInstance().addActivity(activity);
        // The request must already be stored with setBookingRequest before this screen opens; a
        // null one would fail with a NullPointerException on the first field read.
        BookingRequest request = AppContext.getInstance().getBookingRequest();
        ((TextView) activity.findViewById(R.id.coin_success_title)).setText("1".equals(request.FUNC_NO) ? "预约修改成功" : "预约成功");
        ((TextView) activity.findViewById(R.id.coin_success_info)).setText(String.format(
                "预约码：%s\n纪念币：%s\n兑换网点：%s\n兑换日期：%s\n预约数量：%s枚", request.BOOKING_CODE, request.coinName,
                request.branchName, BookingAddView.formatDate(request.BOOKING_DATE), request.BOOKING_NUM));
        activity.findViewById(R.id.coin_success_back).setOnClickListener(clickListener);
    }
    
    public CoinBookingSuccessView() {
        setTag(CoinBookingDictionary.coinCategory);
        setLayoutId(R.layout.nt_commemorative_coin_success);
    }
    
    /**
     * The anonymous listener reaches the private doBack through the static accessor.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        static {
            ELibrary.getLibrary().i1("MjY4NDM4MzQ5");
        }

		@Override
		public void onClick(View v) {
			CoinBookingSuccessView.doBack(CoinBookingSuccessView.this);
		}
    };
    
    /**
     * 执行返回操作
     */
    private void doBack() {
        // 关闭预约流程的各页，回到纪念币菜单
        AppContext.getInstance().doBack();
    }
}
