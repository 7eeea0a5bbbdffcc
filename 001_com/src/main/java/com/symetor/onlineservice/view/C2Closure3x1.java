/*
 * MessageToolbar.ActionListener that keeps a reference to the long-click listener it was created
 * for; toolbar actions reach it as an int.
 */
package com.symetor.onlineservice.view;

import android.view.View;

import com.edog.ELibrary;

class C2Closure3x1 implements MessageToolbar.ActionListener {

    final View.OnLongClickListener parent;

    static
    {
        ELibrary.getLibrary().i1("MjY4NDM3MzE0");
    }

    C2Closure3x1(View.OnLongClickListener parent1) {
        parent = parent1;
    }

    @Override
    public void onClick(int item) {
    }
}
