/*
 * Builds the grade options on the UI thread. It hides the loader and reports any error. It then
 * stores the SocialInsuranceQuery both on the payment page and in the navigator, and turns each
 * KeyValue in its socIns list into a NamedValue labelled with that KeyValue's value. Finally it
 * saves those options on the page and shows them in a popup handled by ProjectSelectListener.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.model.NamedValue;
import com.solvodor.framework.util.ToastUtil;
import com.solvodor.framework.view.OptionPopupWindow;
import com.symetor.ysh.business.socialSecurity.data.KeyValue;
import com.symetor.ysh.business.socialSecurity.data.SocialInsuranceQuery;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Runnable holding the error and data delivered to ProjectListCallback, to be handled when it
 * runs.
 */
class ProjectPopupRunnable implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    final ProjectListCallback outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTMy");
    }

    /**
     * 构造函数
     */
    ProjectPopupRunnable(ProjectListCallback outer, FrameworkException error, Object data) {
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
        SocialInsuranceQuery trade = (SocialInsuranceQuery) data;
        SocialSecurityPayment01.setTrade(outer.outer.owner, trade);
        SocialSecurityNavigator.getInstance().setGroupRequest(trade);
        List<NamedValue> projects = new ArrayList<NamedValue>();
        // On success socIns must be non-null. Its order is kept, so entries X then Y become
        // options X then Y, and an empty list yields no options.
        for (KeyValue grade : trade.socIns) {
            projects.add(new NamedValue(grade.getValue(), grade));
        }
        SocialSecurityPayment01.setProjects(outer.outer.owner, projects);
        OptionPopupWindow.show(new ProjectSelectListener(outer.outer), projects, "对不起，该地区尚未开通此项业务");
    }

}
