/*
 * Builds the province picker on the UI thread. On an exception, it hides the loading indicator and
 * shows the message. Otherwise it turns each ProvinceRegion into a named Province option, stores
 * the list on the page, and opens a popup whose choice goes to a ProvinceSelectListener.
 */
package com.symetor.ysh.business.socialSecurity.view.relevance;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.common.ui.region.Province;
import com.symetor.ysh.business.socialSecurity.data.ProvinceRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable that carries one callback outcome to the UI thread: the provinces to pick from.
 */
class ProvincePopupRunnable implements Runnable {
    final FrameworkException exception;
    final ProvinceListListener owner;
    final Object data;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTQ4");
    }

    ProvincePopupRunnable(ProvinceListListener owner, FrameworkException exception, Object data) {
        this.owner = owner;
        this.exception = exception;
        this.data = data;
    }

    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (exception != null) {
            // A failed request shows its message and opens no popup.
            ToastUtil.showMessage(exception.getMessage());
            return;
        }
        List<NamedValue> provinces = new ArrayList<NamedValue>();
        // The data must be a list of ProvinceRegion. A region with name X and code Y becomes an
        // option labelled X that holds Province(X, Y).
        for (ProvinceRegion region : (List<ProvinceRegion>) data) {
            provinces.add(new NamedValue(region.Prov_AtnmsRgon_Cd_Name, new Province(region.Prov_AtnmsRgon_Cd_Name, region.Prov_AtnmsRgon_Cd)));
        }
        // owner.owner.owner is the page behind the ProvinceClickListener.
        SocialSecurityRelevance01.setProvinceList(owner.owner.owner, provinces);
        // The last argument is the text passed to the popup: "sorry, this region does not yet
        // offer this service".
        OptionPopupWindow.show(new ProvinceSelectListener(owner.owner), provinces, "对不起，该地区尚未开通此项业务");
    }
}
