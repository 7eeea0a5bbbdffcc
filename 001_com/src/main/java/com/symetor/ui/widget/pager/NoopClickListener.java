/*
 * Another do-nothing click listener; its only work is the library call in the class initializer.
 */
package com.symetor.ui.widget.pager;

import android.view.View;

import com.edog.ELibrary;

final class NoopClickListener implements View.OnClickListener{

    static{
        ELibrary.getLibrary().i1("MjY4NDM3NzEz");
    }

    @Override
    public void onClick(View v) {

    }
}
