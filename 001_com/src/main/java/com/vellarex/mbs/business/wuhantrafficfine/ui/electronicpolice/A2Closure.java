/*
 * Click listener built with an ElectronicPoliceAdapter and one FineRecord, both kept in final
 * fields set once by the constructor.
 */
package com.vellarex.mbs.business.wuhantrafficfine.ui.electronicpolice;

import android.view.View;

import com.edog.ELibrary;
import com.vellarex.mbs.business.wuhantrafficfine.payment.FineRecord;

class A2Closure implements View.OnClickListener {
  final ElectronicPoliceAdapter adapter;
  final FineRecord record;

  static {

    ELibrary.getLibrary().i1("MjY4NDM4ODc3");

  }

  A2Closure(ElectronicPoliceAdapter adapter, FineRecord record) {
    this.adapter = adapter;
    this.record = record;
  }

  @Override
  public void onClick(View v) {
  }
}
