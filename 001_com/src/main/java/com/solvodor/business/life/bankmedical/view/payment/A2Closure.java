/*
 * A TextWatcher bound to one AccountInputPage. The page's private fields are reached through that
 * class's static accessors, such as amountFieldOf.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import android.text.Editable;
import android.text.TextWatcher;

import com.edog.ELibrary;

class A2Closure implements TextWatcher {
    final AccountInputPage page;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NDc0");
    }

    A2Closure(AccountInputPage page) {
        this.page = page;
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
