/*
 * Item-click listener that keeps the VideoServiceView$1 passed to its constructor; onItemClick
 * takes no action for the tapped position or the views it receives.
 */
package com.symetor.onlinechat.view;

import android.view.View;
import android.widget.AdapterView;

import com.edog.ELibrary;

class VideoServiceView$1$3 implements AdapterView.OnItemClickListener {

			final VideoServiceView$1 runnable;

			static {
				// registers the class with ELibrary
				ELibrary.getLibrary().i1("MjY4NDM3MjU4");
			}

			VideoServiceView$1$3(VideoServiceView$1 arg1) {
				runnable = arg1;
			}

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
			}

		}
