/*
 * Runnable posted to the confirm page's handler after the unsign call. It hides the loading toast.
 * On an error it shows the message and stops; otherwise it notifies the navigator's account-info
 * field listener, when one is set, with nulls, and then opens the info page with 解约成功.
 */
package com.solvodor.business.life.bankmedical.view.unsign;

import com.edog.ELibrary;
import com.solvodor.framework.exception.FrameworkException;
import com.solvodor.business.life.bankmedical.navigation.BankMedicalNavigator;
import com.solvodor.framework.FrameworkCallbacks;
import com.solvodor.framework.util.ToastUtil;

class UnsignResultRunnable implements Runnable {
    final UnsignResultListener resultListener;
    final FrameworkException error;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4NTAy");
    }
    
    UnsignResultRunnable(UnsignResultListener resultListener, FrameworkException error) {
    	this.resultListener = resultListener;
    	this.error = error;
    }
  
    /**
     * An ended signing leaves the signed accounts and shows its result; an error is shown.
     */
    @Override
    public void run() {
        ToastUtil.hideLoading();
        if (error != null) {
            ToastUtil.showMessage(error.getMessage());
            return;
        }
        // The field listener may be unset, hence the null check; it is called with a null result
        // and a null error.
        FrameworkCallbacks.FieldListener signed = BankMedicalNavigator.getInstance().getAccountInfo();
        if (signed != null) {
            signed.onResult(null, null);
        }
        // The activity is reached back through the result listener to the click listener that
        // started the call.
        BankMedicalNavigator.getInstance().openInfoPage(resultListener.clickListener.activity, "解约成功");
    }
}
