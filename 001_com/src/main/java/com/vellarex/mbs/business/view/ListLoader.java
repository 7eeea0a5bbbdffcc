/*
 * LoginListener subclass bound to one OptionalDetailListView; it overrides the doLogin and
 * onLoginSucceeded hooks of LoginListener for that view.
 */
package com.vellarex.mbs.business.view;

import com.edog.ELibrary;
import com.solvodor.framework.service.LoginListener;

class ListLoader extends LoginListener {

    final OptionalDetailListView owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4ODUx");
    }

    ListLoader(OptionalDetailListView owner) {
        this.owner = owner;
    }

    @Override
    protected void doLogin() {
    }

    @Override
    protected void onLoginSucceeded(Object data) {
    }
}
