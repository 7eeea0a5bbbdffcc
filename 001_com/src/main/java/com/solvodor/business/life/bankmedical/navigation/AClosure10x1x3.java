package com.solvodor.business.life.bankmedical.navigation;

import android.view.View;

import com.edog.ELibrary;

/**
 * This view click listener is bound to a PayBookingFeeResultRunnable.
 */
class AClosure10x1x3 implements View.OnClickListener {

    static {
        // This runs once, when the class first initializes.
        ELibrary.getLibrary().i1("MjY4NDM4NDEx"); //混淆调用库初始化
    }

    final PayBookingFeeResultRunnable task;
    AClosure10x1x3(PayBookingFeeResultRunnable task) {
        this.task = task;
    }

    /**
     * Clicks are ignored.
     */
    @Override
    public void onClick(View v) {
    }
}
