/*
 * Click listener that captures a decision item adapter and one fine record at construction, and
 * keeps both in final fields for its onClick handler.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;

class A2Closure implements View.OnClickListener {
    final DecisionItemAdapter adapter;
    final FineRecord record;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTE2"); }
    
    A2Closure(DecisionItemAdapter adapter, FineRecord record) {
      this.adapter = adapter;
      this.record = record;
    }
    
    @Override
    public void onClick(View v) {}
}
