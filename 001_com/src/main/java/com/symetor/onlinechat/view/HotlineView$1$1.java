/*
 * Dialog button listener that keeps the HotlineView$1 passed to its constructor; its
 * onDialogButtonClicked takes no action on the dialog it receives.
 */
package com.symetor.onlinechat.view;

import android.app.Dialog;

import com.symetor.common.ui.DialogFactory.DialogButtonListener;
import com.edog.ELibrary;

class HotlineView$1$1 implements DialogButtonListener {

			final HotlineView$1 runnable;

			static {
				// registers the class with ELibrary
				ELibrary.getLibrary().i1("MjY4NDM3MjQ2");
			}

			HotlineView$1$1(HotlineView$1 arg1) {
				runnable = arg1;
			}

			public void onDialogButtonClicked(Dialog source) {
			}
		}
