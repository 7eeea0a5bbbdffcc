/*
 * Click listener that captures an order item adapter and one fine bill at construction, and keeps
 * both in final fields for its onClick handler.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;

class A2Closure implements View.OnClickListener {
    final OrderItemAdapter adapter;
    final FineBill bill;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTAw"); }
    
    A2Closure(OrderItemAdapter adapter, FineBill bill) {
      this.adapter = adapter;
      this.bill = bill;
    }
    
    @Override
    public void onClick(View v) {}
}
