/*
 * Click listener that captures a MenuAdapter and a LoginResult at construction. The login result
 * stays fixed for the lifetime of the view it is attached to.
 */
package com.symetor.onlinechat.adapter;

import android.view.View;

import com.symetor.onlinechat.model.LoginResult;
import com.edog.ELibrary;

class MenuClickListener implements View.OnClickListener {
    
    final MenuAdapter adapter;
    final LoginResult result;
    static {
    	ELibrary.getLibrary().i1("MjY4NDM3MTQ3");
    }
    
    MenuClickListener(MenuAdapter adapter, LoginResult result) {
        this.adapter = adapter;
        this.result = result;
    }
    
    @Override
    public void onClick(View view) {}
}
