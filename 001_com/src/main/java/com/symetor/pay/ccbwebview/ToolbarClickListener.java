package com.symetor.pay.ccbwebview;

import android.view.View;

import com.edog.ELibrary;

// ===== Toolbar click listener =====
final class ToolbarClickListener implements View.OnClickListener {
    final CCBWebviewActivity activity;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3Mzkz");
    }

    ToolbarClickListener(CCBWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
