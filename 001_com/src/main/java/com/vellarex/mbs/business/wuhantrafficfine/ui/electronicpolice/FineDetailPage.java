/*
 * Fragment for one fine's detail, built around the FineRecord passed to its constructor, which
 * also registers the electronic-police tag and layout _03. It holds fields for the text views and
 * the pay button.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.edog.ELibrary;
import com.solvodor.framework.view.BaseFragment;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;
import com.vellarex.mbs.business.wuhantrafficfine.payment.PaymentType;

public class FineDetailPage extends BaseFragment {
  private TextView titleView = null;
  private TextView nameView = null;
  private TextView plateView = null;
  private TextView timeView = null;
  private TextView locationView = null;
  private TextView typeView = null;
  private TextView amountView = null;
  private TextView scoreView = null;
  private TextView dueView = null;
  private TextView statusView = null;
  private TextView penaltyView = null;
  private TextView noteView = null;
  private TextView codeView = null;
  private Button payButton = null;
  private FineRecord item = null;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODk0");


  }

  /**
   * Package access to the record for other classes in this package.
   */
  static FineRecord itemOf(FineDetailPage page) {
    return page.item;
  }

  public FineDetailPage(FineRecord item) {
    //注册tag和layout
    setTag(PaymentType.ELECTRONIC_POLICE.getLabel());
    setLayoutName("ysh_wuhan_traffic_fine_electronic_police_03");
    this.item = item;
  }

  @Override
  public void onCreate(final Activity activity) {
  }
}
