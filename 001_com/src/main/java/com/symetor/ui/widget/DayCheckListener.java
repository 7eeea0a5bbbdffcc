/*
 * Makes a group of day check boxes act as a single choice and reports the chosen day. Each box has
 * its own listener holding the adapter, the box's index and the shared parent group. When a box
 * turns on, its listener unchecks the other check boxes in the group, climbs the view tree to the
 * enclosing MbsCreditCardDatePicker, and passes the adapter's item at that index to the picker's
 * date-select listener.
 */
package com.symetor.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.edog.ELibrary;

class DayCheckListener implements CompoundButton.OnCheckedChangeListener {

    final MbsCreditCardDatePicker.DayAdapter picker;
    final ViewGroup group;
    /**
     * Position of this box in the adapter; it is used both to read the day value and as the index
     * reported to the listener.
     */
    final int index;
    final CheckBox checkBox;


    static{
        ELibrary.getLibrary().i1("MjY4NDM3NzA3");
    }

    DayCheckListener(MbsCreditCardDatePicker.DayAdapter picker, ViewGroup group, int index, CheckBox box) {
        this.picker = picker;
        this.group = group;
        this.index = index;
        this.checkBox = box;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only a box turning on does anything. The setChecked(false) calls below reach any
        // listener on the other boxes with false, and they return here, so the loop does not
        // cascade.
        if (!checked) {
            return;
        }
        // 单选：取消其余日期的勾选，把选中的日子交给选择监听
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child != checkBox && child instanceof CheckBox) {
                ((CheckBox) child).setChecked(false);
            }
        }
        ViewParent parent = group.getParent();
        // The picker may sit several levels above the group, so parents are walked until one is a
        // picker or null is reached. If no picker is found, no event is sent.
        while (parent != null && !(parent instanceof MbsCreditCardDatePicker)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            MbsCreditCardDatePicker.OnDateSelectListener listener = MbsCreditCardDatePicker
                    .listenerOf((MbsCreditCardDatePicker) parent);
            if (listener != null) {
                // getItem is cast to Integer, so the adapter must hold Integer day values at these
                // indexes.
                listener.onDateSelect((Integer) picker.getItem(index), checkBox, index);
            }
        }
    }
}
