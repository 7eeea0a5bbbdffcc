/*
 * Contract for pluggable view builders: each reports whether it is enabled and builds a View for
 * an order from the hosting Activity and the selected City.
 */
package com.solvodor.business.life.factory;

import android.app.Activity;
import android.view.View;

import com.symetor.common.ui.region.City;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

/**
 * Creates views for order data.
 */
public interface ViewFactory {
    public boolean isEnabled();
    public View createView(final Activity activity, final City city, final OrderInfo data);
}
