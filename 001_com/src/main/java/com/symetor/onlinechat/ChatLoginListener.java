/*
 * Login listener subclass that stores a second context and overrides doTransfer with an empty
 * body. As a result, the superclass's transfer step does nothing for this listener.
 */
package com.symetor.onlinechat;

import android.content.Context;

import com.symetor.annuity.login.AnnuityLoginListener;
import com.edog.ELibrary;

final class ChatLoginListener extends AnnuityLoginListener {
    
    final Context context;
    static {
    	ELibrary.getLibrary().i1("MjY4NDM3MTc4");
    }
    
    /**
     * The first context goes to the superclass and only the second is kept in this.context, so the
     * two may differ.
     */
    ChatLoginListener(Context context, Context appCtx) {
        super(context);
        this.context = appCtx;
    }

    @Override
    protected void doTransfer() {}
}
