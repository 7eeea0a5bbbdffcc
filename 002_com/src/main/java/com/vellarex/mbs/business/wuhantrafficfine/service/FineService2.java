/*
 * Lazily created singleton that starts the traffic-fine requests: fetching the fine list,
 * submitting chosen fines, choosing a region and requesting payment. Each public method first
 * checks network availability. When offline, it gives the callback, if one is present, a null
 * result and a FrameworkException, and starts nothing. Otherwise it passes a task built from this
 * instance and the caller's arguments to the inherited execute. The FineQueryService created in
 * the constructor is exposed to same-package code through the static dataSourceOf accessor.
 */
package com.vellarex.mbs.business.wuhantrafficfine.service;

import android.app.Activity;

import com.symetor.common.ui.region.City;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.AppContext;
import com.vellarex.mbs.business.wuhantrafficfine.service.impl.FineQueryService;

import java.util.Map;

public class FineService2 extends FrameworkCallbacks {
    private static FineService2 instance = null;

    private FineService dataSource;

    static FineService dataSourceOf(FineService2 service) {
        return service.dataSource;
    }

    private FineService2() {
        dataSource = new FineQueryService();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances; every later call
     * returns the same object.
     */
    public static synchronized FineService2 getInstance() {
        if (instance == null) {
            instance = new FineService2();
        }
        return instance;
    }

    public void fetchFines(FieldListener callback) {
        if(!AppContext.isNetworkAvailable()) {
            // With a null callback the offline case ends silently, with no report.
            if(callback != null) {
                callback.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }
            return;
        }
        execute(new AccountListTask(this, callback));
    }

    public void submitFines(Map<String, Object> selected, int selectedCarNoIndex, FieldListener callback) {
        if(!AppContext.isNetworkAvailable()) {
            if(callback != null) {
                callback.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }
            return;
        }
        execute(new FineQueryTask(this, callback, selected, selectedCarNoIndex));
    }

    public void selectRegion(Activity activity, City selectedCity, FieldListener callback) {
        if(!AppContext.isNetworkAvailable()) {
            if(callback != null) {
                callback.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }
            return;
        }
        execute(new CityUnitQueryTask(this, callback, activity, selectedCity));
    }

    public void requestPayment(Activity activity, String paymentType, String byName, FieldListener callback) {
        if(!AppContext.isNetworkAvailable()) {
            if(callback != null) {
                callback.onResult(null, new FrameworkException("您的网络环境不给力，请重试！"));
            }
            return;
        }
        execute(new BillItemsQueryTask(this, callback, activity, paymentType, byName));
    }

}
