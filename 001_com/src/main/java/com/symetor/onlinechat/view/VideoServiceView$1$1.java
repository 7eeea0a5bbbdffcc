/*
 * Dialog button listener that keeps the VideoServiceView$1 given to its constructor;
 * onDialogButtonClicked takes no action on the dialog passed in.
 */
package com.symetor.onlinechat.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogFactory.DialogButtonListener;
import com.edog.ELibrary;

class VideoServiceView$1$1 implements DialogButtonListener {

			final VideoServiceView$1 runnable;

			static {
				// registers the class with ELibrary
				ELibrary.getLibrary().i1("MjY4NDM3MjU2");
			}

			VideoServiceView$1$1(VideoServiceView$1 arg1) {
				runnable = arg1;
			}

			public void onDialogButtonClicked(Dialog source) {
			}
		}
