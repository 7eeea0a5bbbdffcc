/*
 * Click listener that copies a row toggle's checked state into its fine record. A ToggleButton
 * flips its own state before click listeners run, so the record ends up matching what the user
 * sees.
 */
package com.vellarex.mbs.business.wuhantrafficfine.decision;

import android.view.View;
import android.widget.ToggleButton;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;

class DecisionToggleClickListener implements View.OnClickListener {
    final DecisionItemAdapter adapter;
    final FineRecord record;
    final ToggleButton button;
    
    static { ELibrary.getLibrary().i1("MjY4NDM4OTE3"); }
    
    DecisionToggleClickListener(DecisionItemAdapter adapter, FineRecord record, ToggleButton button) {
      this.adapter = adapter;
      this.record = record;
      this.button = button;
    }
    
    @Override
    public void onClick(View v) {
        record.setSelected(button.isChecked());
    }
}
