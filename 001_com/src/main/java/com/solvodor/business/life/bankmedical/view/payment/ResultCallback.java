/*
 * A MapConsumer that keeps the DClosure it reports back to.
 */
package com.solvodor.business.life.bankmedical.view.payment;

import com.symetor.common.listener.MapConsumer;

import java.util.Map;

class ResultCallback implements MapConsumer {
    final DClosure listener;

    ResultCallback(DClosure listener) {
        this.listener = listener;
    }

    public void consume(Map<?, ?> map) {
    }
}
