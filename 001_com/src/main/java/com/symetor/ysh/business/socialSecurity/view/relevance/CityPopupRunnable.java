/*
 * Builds the city picker on the UI thread from a city-list result. On an exception, it hides the
 * loading indicator and shows the message. Otherwise it turns each DistrictRegion into a named
 * City option, stores the list on the page, and opens a popup whose choice goes to a
 * CitySelectListener.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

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
 * Holds one callback's exception and data for posting: the cities to pick from.
 */
class CityPopupRunnable implements Runnable {
    final FrameworkException exception;
    final CityListListener owner;
    final Object data;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTUx");
    }

    CityPopupRunnable(CityListListener owner, FrameworkException exception, Object data) {
        this.owner = owner;
        this.exception = exception;
        this.data = data;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        // A failed request shows its message and opens no popup, leaving the page's stored list
        // unchanged.
        if (exception != null) {
            ToastUtil.showMessage(exception.getMessage());
            return;
        }
        List<NamedValue> cities = new ArrayList<NamedValue>();
        // The data must be a list of DistrictRegion. For example, a region with name X and code Y
        // becomes an option labelled X that holds City(X, Y).
        for (DistrictRegion region : (List<DistrictRegion>) data) {
            cities.add(new NamedValue(region.Urbn_AtnmsDstc_Cd_Name, new City(region.Urbn_AtnmsDstc_Cd_Name, region.Urbn_AtnmsDstc_Cd)));
        }
        // owner.owner.owner is the page behind the CityClickListener, which keeps the list built
        // here.
        SocialSecurityRelevance01.setCityList(owner.owner.owner, cities);
        // The last argument is the text passed to the popup: "sorry, this region does not yet
        // offer this service".
        OptionPopupWindow.show(new CitySelectListener(owner.owner), cities, "对不起，该地区尚未开通此项业务");
    }
}
