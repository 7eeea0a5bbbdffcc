/*
 * Applies the payment item picked in the popup. From the item's InstitutionGroup it builds a
 * PaymentDetailRequest, with the project ID as the contract number and the unit ID as the channel
 * code. It stores that request on the payment page, keeps the group in the navigator, and shows
 * the item's name.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;
import com.symetor.ysh.business.socialSecurity.model.PaymentDetailRequest;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

class ProductSelectListener implements OptionPopupWindow.OptionSelectListener {

    final PaymentDialogAction outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTMw");
    }

    /**
     * 构造器
     */
    ProductSelectListener(PaymentDialogAction outer) {
        this.outer = outer;
    }

    @Override
    public void onItemSelected(NamedValue item) {
        InstitutionGroup product = (InstitutionGroup) item.getValue();
        PaymentDetailRequest project = new PaymentDetailRequest();
        project.setContractNo(product.Entrst_Prj_ID);
        project.setChannelCode(product.EtrUnt_ID);
        SocialSecurityPayment01.setProject(outer.owner, project);
        // PaymentNoticeRunnable later reads this group's Entrst_Prj_Nm as the navigator message,
        // so the choice must be made before the notice is handled.
        SocialSecurityNavigator.getInstance().setGroup(product);
        ((TextView) outer.owner.findViewById(R.id.social_payment_01_item_tv)).setText(product.Entrst_Prj_Nm);
    }

}
