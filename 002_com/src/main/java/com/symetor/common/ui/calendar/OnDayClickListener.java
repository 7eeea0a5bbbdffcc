/*
 * Callback interface with one method receiving a chosen date as text.
 */
package com.symetor.common.ui.calendar;

public interface OnDayClickListener {
    void onClick(String date);
}
