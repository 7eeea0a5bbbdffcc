package com.symetor.common.ui;

import android.view.View;
import android.widget.EditText;

/**
 * 点击标签（输入框的外框）时输入框获得焦点。
 */
public class LabelLinker {

    public static void linkLabel(View label, final EditText edit) {
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit.requestFocus();
                edit.setSelection(edit.getText().length());
            }
        });
    }
}
