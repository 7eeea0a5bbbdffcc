package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;

/**
 * Runnable that carries the error from the result listener, so it can be handled later.
 */
class DClosure2x1x1
  implements Runnable
{
  final DClosure2x1 resultListener;
  final FrameworkException error;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTI0");
  }

  DClosure2x1x1(DClosure2x1 resultListener, FrameworkException error)
  {
    this.resultListener = resultListener;
    this.error = error;
  }

  @Override
  public void run()
  {
    ToastUtil.hideLoading();
    ToastUtil.showMessage(this.error.getMessage());
  }
}
