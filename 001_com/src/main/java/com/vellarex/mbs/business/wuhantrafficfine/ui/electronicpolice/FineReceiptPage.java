/*
 * Fragment for a payment result built around the FineBill given to its constructor, which also
 * registers the electronic-police tag and layout _06. It holds the activity and fields for title,
 * date, amount, status and reason views.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

public class FineReceiptPage extends BaseFragment {
  private Activity activity;
  private TextView titleView = null;
  private TextView dateView = null;
  private TextView amountView = null;
  private TextView statusView = null;
  private TextView reasonView = null;
  private FineBill receipt = null;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODk5");


  }

  public FineReceiptPage(FineBill info) {
    //注册tag和layout
    setTag(PaymentType.ELECTRONIC_POLICE.getLabel());
    setLayoutName("ysh_wuhan_traffic_fine_electronic_police_06");
    receipt = info;
  }

  @Override
  public void onCreate(final Activity activity) {
  }
}
