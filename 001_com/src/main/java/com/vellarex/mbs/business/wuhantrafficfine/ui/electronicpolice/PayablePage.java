/*
 * Fragment where the user picks a plate type, enters the plate number and, once the agree box is
 * ticked, queries the vehicle's fines. onCreate wires the listeners and then calls loadData, which
 * shows a progress indicator and asks FineService2 for the plate types; PlateTypesLoadListener
 * receives the reply. The static accessors let those package listeners read and set the private
 * items, selected type and views, so the selected type is state shared by the type popup and the
 * query button.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Button;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.Account;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;
import com.brinolin.main.R;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.mbs.business.wuhantrafficfine.service.FineService2;

import java.util.List;

/**
 * First page of the electronic police flow, using layout _01. Its tag comes from
 * PaymentType.ELECTRONIC_POLICE, like the other pages.
 */
public class PayablePage extends BaseFragment {
  private final String pageUrl = "/cn/mobile/life_flmz.html";
  /**
   * Options for the plate-type popup, built from the loaded types; null until loading succeeds.
   */
  private List<NamedValue> items = null;
  private TextView titleView = null;
  private TextView amountView = null;
  private TextView dateView = null;
  /**
   * Plate type sent with the query; null until the type list arrives or the user picks one, and
   * PlateQueryClickListener passes it as it is.
   */
  private Account selectedItem = null;
  private TextView statusView = null;
  private CheckBox agreeBox = null;
  private Activity activity;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODg3");


  }

  static TextView titleViewOf(PayablePage page) {
    return page.titleView;
  }

  static Account setSelectedItem(PayablePage page, Account selectedItem) {
    page.selectedItem = selectedItem;
    return selectedItem;
  }

  static List setItems(PayablePage page, List items) {
    page.items = items;
    return items;
  }

  static Account selectedItemOf(PayablePage page) {
    return page.selectedItem;
  }

  static void loadData(PayablePage page) {
    page.loadData();
  }

  static TextView amountViewOf(PayablePage page) {
    return page.amountView;
  }

  static List itemsOf(PayablePage page) {
    return page.items;
  }

  static Handler mainHandlerOf(PayablePage page) {
    return page.mainHandler;
  }

  public PayablePage() {
    //注册tag和layout
    setTag(PaymentType.ELECTRONIC_POLICE.getLabel());
    setLayoutName("ysh_wuhan_traffic_fine_electronic_police_01");
  }

  /**
   * The plate type and number of the vehicle; the query needs the notice agreed to.
   */
  @Override
  public void onCreate(final Activity activity) {
    this.activity = activity;
    titleView = (TextView) activity.findViewById(R.id.ep_plate_type);
    titleView.setOnClickListener(new PlateTypeClickListener(this));
    Button query = (Button) activity.findViewById(R.id.ep_query);
    query.setOnClickListener(new PlateQueryClickListener(this, activity));
    // Disabled until the agree box is ticked; unticking the box disables it again.
    query.setEnabled(false);
    agreeBox = (CheckBox) activity.findViewById(R.id.ep_agree);
    agreeBox.setOnCheckedChangeListener(new AgreeCheckedChangeListener(this, query));
    // Loading starts after the views and listeners are set up, so a reply finds titleView already
    // assigned.
    loadData();
  }

  /**
   * The plate types of the traffic police's site.
   */
  private void loadData() {
    // The progress indicator stays up until the result runnable hides it, on success or on error.
    ToastUtil.showProgress("");
    FineService2.getInstance().fetchFines(new PlateTypesLoadListener(this));
  }
}
