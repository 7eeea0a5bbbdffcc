/*
 * Turns the district list into city options on the UI thread. It hides the loader and reports any
 * error. It then builds one NamedValue per DistrictRegion, labelled with the region's name and
 * holding a City made of that name and its code. Finally it saves the list on the payment page and
 * shows it in a popup whose picks go to CitySelectListener.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.common.ui.region.City;
import com.symetor.ysh.business.socialSecurity.data.DistrictRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable holding the error and data delivered to CityListCallback, to be handled when it
 * runs.
 */
class CityPopupRunnable implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    final CityListCallback outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTIz");
    }

    /**
     * 构造函数
     */
    CityPopupRunnable(CityListCallback outer, FrameworkException error, Object data) {
        this.outer = outer;
        this.error = error;
        this.data = data;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (error != null) {
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        List<NamedValue> cities = new ArrayList<NamedValue>();
        // With no error, data must be a non-null list of DistrictRegion, and the options keep its
        // order. An empty list still reaches OptionPopupWindow.show, together with the notice that
        // the area does not offer the service.
        for (DistrictRegion region : (List<DistrictRegion>) data) {
            cities.add(new NamedValue(region.Urbn_AtnmsDstc_Cd_Name, new City(region.Urbn_AtnmsDstc_Cd_Name, region.Urbn_AtnmsDstc_Cd)));
        }
        SocialSecurityPayment01.setCities(outer.outer.owner, cities);
        OptionPopupWindow.show(new CitySelectListener(outer.outer), cities, "对不起，该地区尚未开通此项业务");
    }

}
