/*
 * Item-click listener that keeps the HotlineView$1 it belongs to, together with two dialog button
 * listeners supplied at construction in the order first, second; its onItemClick takes no action
 * and reads none of the three fields.
 */
package com.symetor.onlinechat.view;

import android.view.View;
import android.widget.AdapterView;

import com.symetor.common.ui.DialogFactory.DialogButtonListener;
import com.edog.ELibrary;

class HotlineView$1$3 implements AdapterView.OnItemClickListener {

			final HotlineView$1 runnable;
			final DialogButtonListener firstButtonListener;
			final DialogButtonListener secondButtonListener;

			static {
				// registers the class with ELibrary
				ELibrary.getLibrary().i1("MjY4NDM3MjQ4");
			}

			HotlineView$1$3(HotlineView$1 arg1, DialogButtonListener arg2, DialogButtonListener arg3) {
				runnable = arg1;
				firstButtonListener = arg2;
				secondButtonListener = arg3;
			}

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
			}

		}
