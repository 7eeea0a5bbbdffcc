/*
 * Applies the city picked in the popup. The City in the option is stored on the owning payment
 * page first, and then its name is written into the city text view.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.common.ui.region.City;

/**
 * Option listener for CityClickListener; it is called with the NamedValue the user picks in the
 * popup.
 */
class CitySelectListener implements OptionPopupWindow.OptionSelectListener {

    final CityClickListener outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTI1");
    }

    /**
     * 构造器
     */
    CitySelectListener(CityClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(NamedValue item) {
        City city = (City) item.getValue();
        // The option value must be a City, as CityPopupRunnable builds every option.
        SocialSecurityPayment01.setCity(outer.owner, city);
        ((TextView) outer.owner.findViewById(R.id.social_security_city_tv)).setText(city.getName());
    }

}
