package com.vellarex.mobilepayment.ysh;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback CommonPaymentInfoComfirmActivity creates inline for the bill payment, named
 * so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class PayBillCallback implements FrameworkCallbacks.FieldListener {

    final CommonPaymentInfoComfirmActivity owner;

    PayBillCallback(CommonPaymentInfoComfirmActivity owner) {
        this.owner = owner;
    }

}
