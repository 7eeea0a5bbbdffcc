/*
 * Applies the province picked in the popup. The Province in the option goes to selectProvince on
 * the payment page first, and then its name is written into the province text view.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.common.ui.region.Province;

/**
 * Option listener for ProvinceClickListener; it is called with the NamedValue the user picks in the
 * popup.
 */
class ProvinceSelectListener implements OptionPopupWindow.OptionSelectListener {

    final ProvinceClickListener outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTIx");
    }

    /**
     * 构造器
     */
    ProvinceSelectListener(ProvinceClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(NamedValue item) {
        // The value must be a Province, as ProvincePopupRunnable builds every option.
        Province province = (Province) item.getValue();
        SocialSecurityPayment01.selectProvince(outer.owner, province);
        ((TextView) outer.owner.findViewById(R.id.social_security_province_tv)).setText(province.getName());
    }

}
