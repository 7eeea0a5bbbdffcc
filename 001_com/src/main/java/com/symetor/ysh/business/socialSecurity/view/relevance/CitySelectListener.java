/*
 * Takes the city picked in the popup, stores it on the page first, and then writes its name into
 * the page's city view.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.common.ui.region.City;

/**
 * Option listener that keeps the city picked.
 */
class CitySelectListener implements OptionPopupWindow.OptionSelectListener {
    final CityClickListener owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTUz");
    }

    CitySelectListener(CityClickListener owner) {
        this.owner = owner;
    }

    public void onItemSelected(NamedValue item) {
        // The value must be a City, which is what CityPopupRunnable puts in each option.
        City city = (City) item.getValue();
        SocialSecurityRelevance01.selectCity(owner.owner, city);
        // The view shows the name only; the code stays in the stored City.
        SocialSecurityRelevance01.cityViewOf(owner.owner).setText(city.getName());
    }
}
