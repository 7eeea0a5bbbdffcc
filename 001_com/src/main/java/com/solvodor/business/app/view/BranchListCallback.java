/*
 * Turns the records returned by a branch query into popup options labelled by getBookingDate and
 * stores them on the BookingAddView. It then shows the popup, and BranchSelectListener handles the
 * choice.
 */
package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

class BranchListCallback extends FrameworkCallbacks.ResponseCallback<List<BookingRecord>>
{
  final BranchPickClickListener outer;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzI2");
  }

  BranchListCallback(BranchPickClickListener outer)
  {
    this.outer = outer;
  }

  @Override
  protected void onSuccess(List<BookingRecord> result)
  {
    List<NamedValue> items = new ArrayList<NamedValue>();
    for (BookingRecord record : result)
      items.add(new NamedValue(record.getBookingDate(), record));
    // The options are stored before the empty check, so an empty result still replaces the
    // previous options.
    BookingAddView.setBookingItems(this.outer.view, items);
    if (items.isEmpty())
    {
      ToastUtil.showMessage("该地区暂无兑换网点");
      return;
    }
    OptionPopupWindow.show(new BranchSelectListener(this.outer), items);
  }

  @Override
  protected void onFinish()
  {
    // Closes the progress indicator that BranchPickClickListener showed before starting the query.
    ToastUtil.dismissProgress();
  }
}
