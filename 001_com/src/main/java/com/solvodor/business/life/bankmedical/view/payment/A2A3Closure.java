/*
 * A TextWatcher created with an AccountInputPage.InputTracker and the EditText it watches. The
 * tracker's state and length accessors are static members of the tracker class, which this watcher
 * can reach within the package.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.edog.ELibrary;

class A2A3Closure implements TextWatcher {
    final AccountInputPage.InputTracker tracker;
    final EditText editText;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDc5");
    }

    /**
     * The tracker and the EditText are fixed for the watcher's lifetime.
     */
    A2A3Closure(AccountInputPage.InputTracker tracker, EditText editText) {
        this.tracker = tracker;
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
