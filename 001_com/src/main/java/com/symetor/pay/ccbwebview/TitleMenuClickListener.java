/*
 * Click listener that CCBWebviewActivity attaches to the menu button in its title bar, keeping a
 * reference to that activity.
 */
package com.symetor.pay.ccbwebview;

import android.view.View;

import com.edog.ELibrary;

// ===== Title menu click listener =====
final class TitleMenuClickListener implements View.OnClickListener {
    final CCBWebviewActivity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzk1");
    }

    TitleMenuClickListener(CCBWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
