/*
 * Process-wide list of EditText fields, built in a static initializer so getInstance never returns
 * null. Callers add fields and clear it; getEditTexts returns the live list itself.
 */
package com.symetor.common.ui.input;

import android.widget.EditText;

import java.util.ArrayList;

public class EditTextRegistry {

    private static EditTextRegistry instance = null;
    private ArrayList<EditText> editTexts = new ArrayList<>();

    static {
        instance = new EditTextRegistry();
    }

    private EditTextRegistry() {
    }

    public static EditTextRegistry getInstance() {
        return instance;
    }

    public void clear() {
        if (!editTexts.isEmpty()) {
            editTexts.clear();
        }
    }

    public void add(EditText e) {
        editTexts.add(e);
    }

    public ArrayList<EditText> getEditTexts() {
        return editTexts;
    }

}
