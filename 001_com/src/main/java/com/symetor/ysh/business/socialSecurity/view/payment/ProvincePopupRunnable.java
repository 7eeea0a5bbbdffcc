/*
 * Turns the province list into options on the UI thread. It hides the loader and reports any
 * error. It then wraps each ProvinceRegion as a NamedValue, labelled with the region's name and
 * holding a Province made of that name and its code. Finally it saves the options on the payment
 * page and shows them in a popup whose choice goes to ProvinceSelectListener.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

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
 * Runnable holding the error and data delivered to ProvinceListCallback, to be handled when it
 * runs.
 */
class ProvincePopupRunnable implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    final ProvinceListCallback outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTE5");
    }

    /**
     * 构造函数
     */
    ProvincePopupRunnable(ProvinceListCallback outer, FrameworkException error, Object data) {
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
        List<NamedValue> provinces = new ArrayList<NamedValue>();
        // On success, data must be a non-null list of ProvinceRegion, and the options keep the
        // response order. An empty list still reaches the popup with the notice that the area does
        // not offer the service.
        for (ProvinceRegion region : (List<ProvinceRegion>) data) {
            provinces.add(new NamedValue(region.Prov_AtnmsRgon_Cd_Name, new Province(region.Prov_AtnmsRgon_Cd_Name, region.Prov_AtnmsRgon_Cd)));
        }
        SocialSecurityPayment01.setProvinces(outer.outer.owner, provinces);
        OptionPopupWindow.show(new ProvinceSelectListener(outer.outer), provinces, "对不起，该地区尚未开通此项业务");
    }

}
