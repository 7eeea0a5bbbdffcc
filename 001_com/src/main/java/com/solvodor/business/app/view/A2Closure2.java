package com.solvodor.business.app.view;

import android.view.View;

import com.edog.ELibrary;

/**
 * Second click handler tied to one adapter row by its position; its dialog button listeners keep a
 * reference back to it.
 */
class A2Closure2 implements View.OnClickListener
{
  final CoinBookingAdapter adapter;
  final int position;

  static
  {
    ELibrary.getLibrary().i1("MjY4NDM4MzIy");
  }

  A2Closure2(CoinBookingAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v)
  {
  }
}
