/*
 * Click handler for the pay button that holds the fines page and its payment parameters, and
 * passes each click to a new FinePaymentLoginListener built from them.
 */
package com.symetor.ysh.business.bindcard;

import android.view.View;

import com.edog.ELibrary;

import java.util.Map;

class PayFineClickListener
  implements View.OnClickListener
{
  final TrafficFinePage page;
  final Map map;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM3Nzcx");
  }

  PayFineClickListener(TrafficFinePage page, Map map)
  {
    this.page = page;
    this.map = map;
  }

  /**
   * Paying needs a login first.
   */
  @Override
  public void onClick(View view)
  {
    new FinePaymentLoginListener(this.page, this.map).onClick(view);
  }
}
