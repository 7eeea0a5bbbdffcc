package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Response callback expecting a list of BookingRecord; only a successful result reaches onSuccess.
 */
class BClosure2x1 extends FrameworkCallbacks.ResponseCallback<List<BookingRecord>>
{
  final BClosure2 outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI2");
  }

  BClosure2x1(BClosure2 outer)
  {
    this.outer = outer;
  }

  @Override
  protected void onSuccess(List<BookingRecord> result)
  {
    List<NamedValue> items = new ArrayList<NamedValue>();
    for (BookingRecord record : result)
      items.add(new NamedValue(record.getBookingDate(), record));
    BookingAddView.access$1000(this.outer.view, items);
    if (items.isEmpty())
    {
      ToastUtil.showMessage("该地区暂无兑换网点");
      return;
    }
    OptionPopupWindow.show(new BClosure2x2(this.outer), items);
  }

  @Override
  protected void onFinish()
  {
    ToastUtil.dismissProgress();
  }
}
