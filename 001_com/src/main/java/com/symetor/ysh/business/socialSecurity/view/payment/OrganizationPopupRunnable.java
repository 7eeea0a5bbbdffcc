package com.symetor.ysh.business.socialSecurity.view.payment;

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
 * Runnable holding the error and data delivered to OrganizationListCallback, to be handled when it
 * runs.
 */
class OrganizationPopupRunnable implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    final OrganizationListCallback outer;

    static {
        // Runs once per class load, before the first instance is built.
        ELibrary.getLibrary().i1("MjY4NDM3OTI3");
    }

    /**
     * 构造函数
     */
    OrganizationPopupRunnable(OrganizationListCallback outer, FrameworkException error, Object data) {
        this.outer = outer;
        this.error = error;
        this.data = data;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (error != null) {
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        // the payment items of all institutions: the institutions are picked from them, one entry each,
        // and the items of the one picked later
        List<NamedValue> products = new ArrayList<NamedValue>();
        List<NamedValue> institutions = new ArrayList<NamedValue>();
        Set<String> units = new HashSet<String>();
        for (InstitutionGroup group : (List<InstitutionGroup>) data) {
            products.add(new NamedValue(group.EtrUnt_Nm, group));
            if (units.add(group.EtrUnt_ID)) {
                institutions.add(new NamedValue(group.EtrUnt_Nm, group));
            }
        }
        SocialSecurityPayment01.setProducts(outer.outer.owner, products);
        OptionPopupWindow.show(new OrganizationSelectListener(outer.outer), institutions, "对不起，该地区尚未开通此项业务");
    }

}
