/*
 * Handles a RelevanceSubmitCallback result once it runs. On an exception, it hides the loading
 * indicator and shows the message. Otherwise it copies the relevance page's current inputs into a
 * new SocialSecurityInfo and opens the relevance form page with it. The form is built from the
 * views' text as it is at run time, not from the callback's data.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.common.ui.region.City;
import com.symetor.common.ui.region.Province;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;
import com.symetor.ysh.business.socialSecurity.view.model.SocialSecurityInfo;

/**
 * Runnable holding an exception and data captured from a callback: on to the confirmation.
 */
class OpenRelevanceFormRunnable implements Runnable {
    final FrameworkException exception;
    final RelevanceSubmitCallback owner;
    final Object data;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTU3");
    }

    OpenRelevanceFormRunnable(RelevanceSubmitCallback owner, FrameworkException exception, Object data) {
        this.owner = owner;
        this.exception = exception;
        this.data = data;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        // On failure, no form is built and the page is left as it is.
        if (exception != null) {
            ToastUtil.showMessage(exception.getMessage());
            return;
        }
        // the SMS code is on its way: the form goes on to the confirmation, each value under the
        // getter that the next page shows in the same view
        SocialSecurityRelevance01 page = owner.owner;
        // A new object is created on each run, so nothing is shared with an earlier form.
        SocialSecurityInfo form = new SocialSecurityInfo();
        // The province and the city carry only the text shown in their views, with an empty code.
        form.setRegion(new Province(SocialSecurityRelevance01.provinceViewOf(page).getText().toString(), ""));
        form.setCity(new City(SocialSecurityRelevance01.cityViewOf(page).getText().toString(), ""));
        // This is the InstitutionGroup stored when an institution was picked; it is null if none
        // was picked.
        form.setInstitution(SocialSecurityRelevance01.organizationQueryOf(page));
        // The remaining fields each take one view's current text, read in this order from the
        // page's accessors.
        form.setName(SocialSecurityRelevance01.idNumberInputOf(page).getText().toString());
        form.setIdNumber(SocialSecurityRelevance01.insuranceAccountViewOf(page).getText().toString());
        form.setPhone(SocialSecurityRelevance01.addressInputOf(page).getText().toString());
        form.setAddress(SocialSecurityRelevance01.postcodeInputOf(page).getText().toString());
        form.setStartDate(SocialSecurityRelevance01.holderNameViewOf(page).getText().toString());
        form.setEndDate(SocialSecurityRelevance01.cardTypeViewOf(page).getText().toString());
        form.setRemark(SocialSecurityRelevance01.cardNumberViewOf(page).getText().toString());
        // The page is passed as the origin of the navigation, together with the filled form.
        SocialSecurityNavigator.getInstance().openRelevanceForm(page, form);
    }
}
