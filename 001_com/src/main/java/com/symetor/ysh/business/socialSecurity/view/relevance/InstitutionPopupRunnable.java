/*
 * Builds the institution picker on the UI thread. On an exception, it hides the loading indicator
 * and shows the message. Otherwise it reduces the InstitutionGroup rows to one option per unit ID,
 * stores the options on the page, and opens a popup that reports the choice to an
 * InstitutionSelectListener.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.ysh.business.socialSecurity.data.InstitutionGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Deferred runnable holding one callback's exception and data: the institutions to pick from.
 */
class InstitutionPopupRunnable implements Runnable {
    final FrameworkException exception;
    final InstitutionListListener owner;
    final Object data;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTU0");
    }

    InstitutionPopupRunnable(InstitutionListListener owner, FrameworkException exception, Object data) {
        this.owner = owner;
        this.exception = exception;
        this.data = data;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (exception != null) {
            ToastUtil.showMessage(exception.getMessage());
            return;
        }
        // one entry per institution; its payment items come in rows of their own
        List<NamedValue> institutions = new ArrayList<NamedValue>();
        // Holds the unit IDs already taken, so each unit is listed once.
        Set<String> units = new HashSet<String>();
        // The data must be a list of InstitutionGroup.
        for (InstitutionGroup group : (List<InstitutionGroup>) data) {
            // Set.add returns false for an ID already seen. Rows with IDs A, A, B give two
            // options: the first A row and the B row, in that order.
            if (units.add(group.EtrUnt_ID)) {
                institutions.add(new NamedValue(group.EtrUnt_Nm, group));
            }
        }
        // owner.owner.owner is the page behind the InstitutionClickListener.
        SocialSecurityRelevance01.setOrganizationList(owner.owner.owner, institutions);
        // The last argument is the popup's text: "sorry, this region does not yet offer this
        // service".
        OptionPopupWindow.show(new InstitutionSelectListener(owner.owner), institutions, "对不起，该地区尚未开通此项业务");
    }
}
