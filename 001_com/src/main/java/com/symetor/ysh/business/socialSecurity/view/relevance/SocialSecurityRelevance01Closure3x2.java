package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;

/**
 * Option listener whose onItemSelected has an empty body.
 */
class SocialSecurityRelevance01Closure3x2 implements OptionPopupWindow.OptionSelectListener {
    final SocialSecurityRelevance01Click3 owner;

    static {
        // Runs once, on class load.
        ELibrary.getLibrary().i1("MjY4NDM3OTU2");
    }

    SocialSecurityRelevance01Closure3x2(SocialSecurityRelevance01Click3 owner) {
        this.owner = owner;
    }

    /**
     * The selected item is never read.
     */
    public void onItemSelected(NamedValue item) {

    }
}
