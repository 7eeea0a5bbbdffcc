/*
 * Click listener built with an order item adapter, one fine bill and the toggle button of its row,
 * all held in final fields so the handler can read the toggle state.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.view.View;
import android.widget.ToggleButton;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineBill;

class A2Closure2 implements View.OnClickListener {
    final OrderItemAdapter adapter;
    final FineBill bill;
    final ToggleButton button;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTAx"); }
    
    A2Closure2(OrderItemAdapter adapter, FineBill bill, ToggleButton button) {
      this.adapter = adapter;
      this.bill = bill;
      this.button = button;
    }
    
    @Override
    public void onClick(View v) {}
}
