/*
 * MapConsumer bound to one KClosure, whose dialog, activity and result stay reachable through the
 * listener field.
 */
package com.solvodor.business.life.bankmedical.view.booking;

import com.symetor.common.listener.MapConsumer;

import java.util.Map;

class KClosure1x1 implements MapConsumer
{
    final KClosure listener;
    
    KClosure1x1(KClosure listener)
    {
        this.listener = listener;
    }
    
    public void consume(Map<?, ?> resultMap)
    {
    }
}
