package com.solvodor.business.app.view;

import com.edog.ELibrary;
import com.solvodor.business.app.model.BookingRecord;
import com.solvodor.framework.FrameworkCallbacks;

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
  }
}
