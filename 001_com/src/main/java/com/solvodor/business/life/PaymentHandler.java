/*
 * Contract shared by all payment routes: each handler receives a context, a region, a bill item
 * and extra parameters.
 */
package com.solvodor.business.life;

import android.content.Context;

import com.symetor.common.billicon.ServiceItem;
import com.symetor.common.ui.region.RegionDialog;

import java.util.Map;

public interface PaymentHandler {
    void pay(Context context, RegionDialog region, ServiceItem billItem, Map<String, Object> paymentParams);
}
