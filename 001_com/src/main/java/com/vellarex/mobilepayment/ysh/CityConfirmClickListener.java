package com.vellarex.mobilepayment.ysh;

import android.view.View;

/**
 * The click listener CommonPaymentActivity creates inline for the city picker's confirm button,
 * named so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class CityConfirmClickListener implements View.OnClickListener {

    final CommonPaymentActivity owner;

    CityConfirmClickListener(CommonPaymentActivity owner) {
        this.owner = owner;
    }

}
