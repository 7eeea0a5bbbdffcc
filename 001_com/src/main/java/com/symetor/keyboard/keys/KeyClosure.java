/*
 * Click listener tied to one Key, which it stores in a final field at construction; class loading
 * first calls ELibrary's i1.
 */
package com.symetor.keyboard.keys;

import android.view.View;

import com.edog.ELibrary;

class KeyClosure implements View.OnClickListener {
    
    final Key key;
    
    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTYw");
    }

    KeyClosure(Key key) {
        this.key = key;
    }
    
    @Override
    public void onClick(View view) {
    }
}
