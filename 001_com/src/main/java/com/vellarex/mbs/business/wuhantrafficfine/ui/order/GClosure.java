/*
 * Click listener that captures a ticket item adapter and one fine record at construction, and
 * keeps both in final fields for its click handler.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.order;

import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;

class GClosure implements View.OnClickListener {
    final TicketItemAdapter adapter;
    final FineRecord record;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTE0"); }
    
    GClosure(TicketItemAdapter adapter, FineRecord record) {
      this.adapter = adapter;
      this.record = record;
    }
    
    @Override
    public void onClick(View v) {}
}
