package com.vellarex.mobilepayment.ysh;

import com.solvodor.framework.FrameworkCallbacks;

/**
 * The result callback CommonPaymentInfoComfirmActivity creates inline (its anonymous class $2),
 * named so that the closures it creates can keep it; owner is the screen it belongs to.
 */
abstract class CommonPaymentInfoComfirmActivityResult2 implements FrameworkCallbacks.FieldListener {

    final CommonPaymentInfoComfirmActivity owner;

    CommonPaymentInfoComfirmActivityResult2(CommonPaymentInfoComfirmActivity owner) {
        this.owner = owner;
    }

}
