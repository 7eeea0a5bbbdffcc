/*
 * Click listener on one row's toggle that copies the toggle's checked state into that row's
 * FineRecord.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.view.View;
import android.widget.ToggleButton;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;

class FineToggleClickListener implements View.OnClickListener {
  final ElectronicPoliceAdapter adapter;
  final FineRecord record;
  final View itemView;
  final ToggleButton toggleButton;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODc4");

  }

  FineToggleClickListener(ElectronicPoliceAdapter adapter,
      FineRecord record, View itemView, ToggleButton toggleButton) {
    this.adapter = adapter;
    this.record = record;
    this.itemView = itemView;
    this.toggleButton = toggleButton;
  }

  @Override
  public void onClick(View v) {
    // A ToggleButton flips its state before onClick is called, so isChecked is already the new
    // state; the record is shared with the bill and carries the choice to payment.
    record.setSelected(toggleButton.isChecked());
  }
}
