package com.symetor.transfer.phonetophone;

import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.edog.ELibrary;

/**
 * Share result listener with one callback each for confirm, error, failure and success.
 */
class ShareResultListener
    implements nt_share_ShareResultListener
{

    final TransferPhoneToPhoneSuccessActivity parent;

    ShareResultListener(TransferPhoneToPhoneSuccessActivity parent)
    {
        super();
        this.parent = parent;
    }

						    static {
						        // Runs once when the class is first loaded, before any instance
						        // exists.
						        ELibrary.getLibrary().i1("MjY4NDM3Njk3");
						    }

    public void onConfirm()
    {
    }

    public void onError(String s)
    {
    }

    public void onFailed(String s)
    {
    }

    public void onSuccess()
    {
    }

}
