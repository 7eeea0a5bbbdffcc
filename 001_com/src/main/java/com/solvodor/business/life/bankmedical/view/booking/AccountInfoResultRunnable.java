/*
 * Runnable that keeps the AccountInfoListener it was made for in the final field outer, for use in
 * run.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.edog.ELibrary;

class AccountInfoResultRunnable
  implements Runnable
{
  final AccountInfoListener outer;

  static {
    ELibrary.getLibrary().i1("MjY4NDM4NTA5");
  }

  AccountInfoResultRunnable(AccountInfoListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void run() {}
}
