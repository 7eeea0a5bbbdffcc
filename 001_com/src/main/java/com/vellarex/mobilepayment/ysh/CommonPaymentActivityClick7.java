package com.vellarex.mobilepayment.ysh;

import android.view.View;

/**
 * The click listener CommonPaymentActivity creates inline (its anonymous class $7), named so that
 * the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class CommonPaymentActivityClick7 implements View.OnClickListener {

    final CommonPaymentActivity owner;

    CommonPaymentActivityClick7(CommonPaymentActivity owner) {
        this.owner = owner;
    }

}
