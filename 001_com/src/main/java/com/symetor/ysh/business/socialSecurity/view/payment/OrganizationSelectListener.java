/*
 * Applies the institution picked in the popup. It passes the InstitutionGroup to the payment page
 * and shows its EtrUnt_Nm in the organization text view.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;

/**
 * Option listener for OrganizationClickListener; it is called with the NamedValue the user picks in
 * the popup.
 */
class OrganizationSelectListener implements OptionPopupWindow.OptionSelectListener {

    final OrganizationClickListener outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTI5");
    }

    /**
     * 构造器
     */
    OrganizationSelectListener(OrganizationClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(NamedValue item) {
        // The value is the first group seen for its EtrUnt_ID. For example, given groups A and B
        // with ID 1 and C with ID 2, the popup offered only A and C.
        InstitutionGroup organization = (InstitutionGroup) item.getValue();
        SocialSecurityPayment01.selectOrganization(outer.owner, organization);
        ((TextView) outer.owner.findViewById(R.id.social_payment_01_organization_tv)).setText(organization.EtrUnt_Nm);
    }

}
