/*
 * Takes the institution picked in the popup, stores it as the page's organization query, and then
 * shows its name in the page's organization view.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;

/**
 * Option listener that keeps the institution picked.
 */
class InstitutionSelectListener implements OptionPopupWindow.OptionSelectListener {
    final InstitutionClickListener owner;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTU2");
    }

    InstitutionSelectListener(InstitutionClickListener owner) {
        this.owner = owner;
    }

    public void onItemSelected(NamedValue item) {
        // The value must be an InstitutionGroup, the first row kept for its unit by
        // InstitutionPopupRunnable.
        InstitutionGroup institution = (InstitutionGroup) item.getValue();
        SocialSecurityRelevance01.setOrganizationQuery(owner.owner, institution);
        // The view shows EtrUnt_Nm; the whole group stays stored for later requests.
        SocialSecurityRelevance01.organizationViewOf(owner.owner).setText(institution.EtrUnt_Nm);
    }
}
