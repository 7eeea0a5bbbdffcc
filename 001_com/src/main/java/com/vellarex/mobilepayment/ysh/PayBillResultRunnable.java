/*
 * Runnable that captures a PayBillCallback together with a FrameworkException, so both are at hand
 * whenever the Runnable is later run, for example after being posted to another thread.
 */
package com.vellarex.mobilepayment.ysh;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;

class PayBillResultRunnable implements Runnable
{
  
  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4OTMz");
  }
  
  final PayBillCallback owner;
  final FrameworkException exception;
  
  PayBillResultRunnable(PayBillCallback owner, FrameworkException exception)
  {
    this.owner = owner ;
    this.exception = exception ;
  }
  
  @Override
  public void run()
  {
   
  }
}
