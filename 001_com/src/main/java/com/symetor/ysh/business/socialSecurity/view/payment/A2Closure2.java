package com.symetor.ysh.business.socialSecurity.view.payment;

import android.app.Activity;
import android.view.View;

import com.edog.ELibrary;

/**
 * Click listener tied to an activation view and its activity. onClick takes no action.
 */
class A2Closure2 implements View.OnClickListener {
    final Activity activity;
    final AccountActivationView owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQ1");
    }

    /**
     * Both references are stored as given, with no null check.
     */
    A2Closure2(AccountActivationView owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
