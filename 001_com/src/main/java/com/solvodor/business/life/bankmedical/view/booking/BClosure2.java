package com.solvodor.business.life.bankmedical.view.booking;

import android.view.View;

import com.edog.ELibrary;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Second click listener on the booking selection view.
 */
class BClosure2
  implements View.OnClickListener
{
  final BookingSelectView selectView;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTE1");
  }

  BClosure2(BookingSelectView selectView) {
    this.selectView = selectView;
  }
  
  /**
   * The registration types: 普通门诊, 专家门诊.
   */
  @Override
  public void onClick(View view) {
    OptionPopupWindow.show(new BClosure2x1(this), BookingSelectView.access$1300(this.selectView));
  }
}
