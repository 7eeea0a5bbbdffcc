/*
 * Fragment summing up a FineBill before confirmation, built around the bill given to its
 * constructor, which also registers the electronic-police tag and layout _05. It holds the
 * activity, fields for title, date, amount and score views, and a confirm button.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

public class FineSummaryPage extends BaseFragment {
  private Activity activity;
  private TextView titleView = null;
  private TextView dateView = null;
  private TextView amountView = null;
  private TextView scoreView = null;
  private Button confirmButton = null;
  private FineBill info = null;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODk2");


  }

  /**
   * Package access to the bill for other classes in this package.
   */
  static FineBill infoOf(FineSummaryPage page) {
    return page.info;
  }

  public FineSummaryPage(FineBill info) {
    //注册tag和layout
    setTag(PaymentType.ELECTRONIC_POLICE.getLabel());
    setLayoutName("ysh_wuhan_traffic_fine_electronic_police_05");
    this.info = info;
  }

  @Override
  public void onCreate(final Activity activity) {
  }
}
