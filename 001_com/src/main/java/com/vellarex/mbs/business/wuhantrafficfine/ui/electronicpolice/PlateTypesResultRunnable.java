package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.vellarex.mbs.business.wuhantrafficfine.payment.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable that carries one result and exception pair from PlateTypesLoadListener, so the pair
 * can be handled later on another run.
 */
class PlateTypesResultRunnable implements Runnable {
  final PlateTypesLoadListener listener;
  final FrameworkException exception;
  final Object result;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODg1");

  }

  PlateTypesResultRunnable(PlateTypesLoadListener listener, FrameworkException exception,
      Object result) {
    this.listener = listener;
    this.exception = exception;
    this.result = result;
  }

  @Override
  /**
   * The plate types to pick from, the first one picked.
   */
  public void run() {
    ToastUtil.hideProgress();
    if (exception != null) {
      ToastUtil.showMessage(exception.getMessage());
      return;
    }
    List<NamedValue> items = new ArrayList<NamedValue>();
    for (Account type : (List<Account>) result) {
      items.add(new NamedValue(type.getName(), type));
    }
    PayablePage.setItems(listener.payablePage, items);
    if (!items.isEmpty()) {
      PayablePage.setSelectedItem(listener.payablePage, (Account) items.get(0).getValue());
      PayablePage.titleViewOf(listener.payablePage).setText(items.get(0).getName());
    }
  }
}
