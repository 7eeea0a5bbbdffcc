/*
 * Callback interface whose one method receives the view that was pulled.
 */
package com.symetor.mbs.merchant.view.custom_widget.pulltorefresh;

import android.view.View;

public interface PullListener {
    void onPullAction(View view);
}
