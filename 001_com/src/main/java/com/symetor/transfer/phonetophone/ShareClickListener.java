package com.symetor.transfer.phonetophone;

import android.view.View;

import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareParameters;
import com.symetor.mbs.i_share_core.nt.android.share.api.nt_share_ShareResultListener;
import com.edog.ELibrary;

/**
 * Click listener that holds the share parameters and the result listener to use when it is
 * clicked.
 */
class ShareClickListener
    implements android.view.View.OnClickListener
{

    final TransferPhoneToPhoneSuccessActivity parent;
    final nt_share_ShareResultListener shareListener;
    final nt_share_ShareParameters shareParameters;

						    static {
						        // Runs once when the class is first loaded, before any instance
						        // exists.
						        ELibrary.getLibrary().i1("MjY4NDM3Njk4");
						    }
    /**
     * Argument order is parent, share parameters, then result listener; swapping the last two
     * would not compile because their types differ.
     */
    ShareClickListener
        (TransferPhoneToPhoneSuccessActivity activity, nt_share_ShareParameters parameters, nt_share_ShareResultListener listener)
    {
        super();
        parent = activity;
        shareParameters = parameters;
        shareListener = listener;
    }

    @Override
    public void onClick(View view)
    {
    }

}
