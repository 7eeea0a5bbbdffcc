/*
 * Handles the payment notice on the UI thread. On an error it hides the loader and shows the
 * message. Otherwise it copies the notice's fields and the typed ID number into a
 * SocialSecurityDetail, stores that detail and two labels in the navigator, and asks for the
 * paying accounts. On the success path the loader stays up until PayingAccountsCallback hides it.
 */
package com.symetor.ysh.business.socialSecurity.view.payment;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.brinolin.main.R;
import com.edog.ELibrary;
import com.solvodor.business.life.payment.service2.PaymentRequestManager;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.framework.util.ToastUtil;
import com.symetor.ysh.business.socialSecurity.data.PaymentReceipt;
import com.symetor.ysh.business.socialSecurity.model.SocialSecurityDetail;
import com.symetor.ysh.business.socialSecurity.navigation.SocialSecurityNavigator;

/**
 * Runnable holding the error and data delivered to PaymentSubmitCallback, to be handled when it
 * runs.
 */
class PaymentNoticeRunnable implements Runnable {

    /** 异常对象 */
    final FrameworkException error;

    /** 响应对象 */
    final Object data;

    final PaymentSubmitCallback outer;

    static {
        ELibrary.getLibrary().i1("MjY4NDM3OTM3");
    }

    /**
     * 构造函数
     */
    PaymentNoticeRunnable(PaymentSubmitCallback outer, FrameworkException error, Object data) {
        this.outer = outer;
        this.error = error;
        this.data = data;
    }

    @Override
    public void run() {
        if (error != null) {
            ToastUtil.hideLoading();
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        // the notice: what is paid, and for whom; the paying accounts are asked for next
        SocialSecurityPayment01 page = outer.outer.owner;
        PaymentReceipt notice = (PaymentReceipt) data;
        SocialSecurityDetail detail = new SocialSecurityDetail();
        detail.setName(notice.Cst_Nm);
        // The ID number is read, as typed, from the page's input field, while every other detail
        // field comes from the notice.
        detail.setIdNo(((TextView) page.findViewById(R.id.social_payment_01_id_number_et)).getText().toString());
        detail.setPhone(notice.CtcPsn_Tel);
        detail.setDate(notice.TAmt);
        detail.setRemark(notice.PmNtc_BillNo);
        detail.setBankCard(notice.RcvPymtPs_AccNo);
        SocialSecurityNavigator navigator = SocialSecurityNavigator.getInstance();
        navigator.setDetail(detail);
        // getGroup returns what ProductSelectListener stored, so a product must be picked before
        // the notice arrives. The code is the text that ProjectSelectListener wrote into the
        // project view.
        navigator.setMessage(navigator.getGroup().Entrst_Prj_Nm);
        navigator.setCode(SocialSecurityPayment01.projectViewOf(page).getText().toString());
        PaymentRequestManager.getInstance().queryAccounts(new PayingAccountsCallback(this, new Handler(Looper.getMainLooper())));
    }

}
