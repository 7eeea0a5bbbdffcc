package com.symetor.ui.widget;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.edog.ELibrary;

/**
 * Check listener for one day cell. It keeps the adapter, the containing group, the cell index and
 * its checkbox.
 */
class DayCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MbsCreditCardDatePicker.DayAdapter picker;
    final ViewGroup group;
    final int index;
    final CheckBox checkBox;


    static{
        ELibrary.getLibrary().i1("MjY4NDM3NzA3");
    }

    /**
     * All references are fixed at construction and never reassigned.
     */
    DayCheckListener(MbsCreditCardDatePicker.DayAdapter picker, ViewGroup group, int index, CheckBox box) {
        this.picker = picker;
        this.group = group;
        this.index = index;
        this.checkBox = box;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
    }
}
