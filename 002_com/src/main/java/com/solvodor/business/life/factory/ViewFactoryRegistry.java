/*
 * Singleton that picks a ViewFactory from an order's status: status "2" gets a
 * MerchantCashierView, while null data or any other status returns null, so callers must check the
 * result before use.
 */
package com.solvodor.business.life.factory;

import com.solvodor.business.life.payment.MerchantCashierView;
import com.vellarex.mobilepayment.ysh.model.OrderInfo;

/**
 * This class selects proper factories to create views for specific data.
 */
public class ViewFactoryRegistry {

    private static ViewFactoryRegistry instance = null;

    private ViewFactoryRegistry() {
    }

    public static synchronized ViewFactoryRegistry getInstance() {
        if (instance == null) {
            instance = new ViewFactoryRegistry();
        }
        return instance;
    }

    public ViewFactory createFactory(OrderInfo data) {
        ViewFactory factory = null;
        if (data != null) {
            String status = data.getStatus();
            if ("2".equals(status)) {
                // A fresh factory is built on each call; nothing is cached.
                factory = new MerchantCashierView();
            }
        }
        return factory;
    }
}
