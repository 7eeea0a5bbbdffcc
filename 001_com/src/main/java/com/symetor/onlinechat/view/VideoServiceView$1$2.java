/*
 * Dialog button listener of the same shape, keeping the VideoServiceView$1 it was built with;
 * clicking its button takes no action on the dialog.
 */
package com.symetor.onlinechat.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogFactory.DialogButtonListener;
import com.edog.ELibrary;

class VideoServiceView$1$2 implements DialogButtonListener {

			final VideoServiceView$1 runnable;

			static {
				// registers the class with ELibrary
				ELibrary.getLibrary().i1("MjY4NDM3MjU3");
			}

			VideoServiceView$1$2(VideoServiceView$1 arg1) {
				runnable = arg1;
			}

			public void onDialogButtonClicked(Dialog source) {
			}

		}
