/*
 * Takes the province picked in the popup, stores it on the page, and then shows its name in the
 * page's province view.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.common.ui.region.Province;

/**
 * Option selection listener that keeps the province picked.
 */
class ProvinceSelectListener implements OptionPopupWindow.OptionSelectListener {
    final ProvinceClickListener owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTUw");
    }

    ProvinceSelectListener(ProvinceClickListener owner) {
        this.owner = owner;
    }

    public void onItemSelected(NamedValue item) {
        // The value must be a Province, which ProvincePopupRunnable puts in each option.
        Province province = (Province) item.getValue();
        SocialSecurityRelevance01.selectProvince(owner.owner, province);
        // Only the name is shown; the code stays in the stored Province.
        SocialSecurityRelevance01.provinceViewOf(owner.owner).setText(province.getName());
    }
}
