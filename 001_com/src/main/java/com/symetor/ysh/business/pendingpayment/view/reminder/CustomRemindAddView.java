/*
 * Screen for setting up a payment reminder, built on PendingPaymentView with no payment item and
 * the reminder-add layout. Its fields pair a TextView with a NamedValue list for each picker step
 * (province, city, category, project, merchant), plus an EditText and further text views. The
 * numbered listener classes CustomRemindAddView$1 to $10 each keep a final reference back to this
 * view.
 */
package com.symetor.ysh.business.pendingpayment.view.reminder;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.Province;
import com.symetor.common.ui.region.RegionDialog;
import com.symetor.ysh.business.pendingpayment.view.PendingPaymentView;
import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

import java.util.List;

public class CustomRemindAddView extends PendingPaymentView {
    /**
     * Every field starts null, and the constructor sets none of them.
     */
    private TextView topLabel = null;

    private List<NamedValue> provinceList = null;
    private Province regionPicker = null;

    private TextView cityLabel = null;
    private List<NamedValue> cityList = null;
    private RegionDialog regionSelector = null;

    private TextView categoryLabel = null;
    private List<NamedValue> categoryList = null;
    private ServiceItem categoryPicker = null;

    private TextView projectLabel = null;
    private List<NamedValue> projectList = null;
    private ServiceItem projectPicker = null;

    private TextView merchantLabel = null;
    private List<NamedValue> merchantList = null;
    private OrderInfo selectedItem = null;
    private EditText phoneInput = null;
    private TextView nameLabel = null;
    private TextView startDateLabel = null;
    private TextView endDateLabel = null;
    private TextView cycleLabel = null;
    private TextView statusLabel = null;
    private TextView remindDayLabel = null;
    private TextView amountLabel = null;
    private TextView periodLabel = null;
    private TextView noteLabel = null;

    private String searchKey = null;

    private TextView submitLabel = null;
    private TextView tipLabel = null;
    private TextView hintLabel = null;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3ODQy");
    }

    /**
     * super(null) gives the base view no payment item, whereas RemindDetailView passes one; both
     * screens set the same tag string.
     */
    public CustomRemindAddView() {
        super(null);

        setTag("定制缴费提醒");
        setLayoutId(R.layout.ysh_pending_payment_remind_add);
    }

    @Override
    public void onCreate(Activity activity) {}

    private void loadData(Activity activity) {}
}
