/*
 * Tracks whether every MbsListeneredEditTextV2 on an activity's screen holds enough text. The
 * constructor walks the view tree under the first child of the content view, collects those fields
 * depth-first, attaches a FieldReadyListener bound to this watcher to each, then computes the
 * combined flag and reports it once to the AllReadyListener. The flag is the AND of each field's
 * updateTextStyle result.
 */
package com.symetor.common.ui.edittext;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EditTextGroupWatcher {
	private boolean allReady = false;

	public interface AllReadyListener {
		public void onAllReady(boolean allReady);
	}

	private ArrayList<MbsListeneredEditTextV2> editTexts;
	private AllReadyListener listener;

	// Accessors used by the per-field ready listener
	static ArrayList editTextsOf(EditTextGroupWatcher watcher) {
		return watcher.editTexts;
	}

	static boolean setAllReady(EditTextGroupWatcher watcher, boolean allReady) {
		watcher.allReady = allReady;
		return allReady;
	}

	static boolean isAllReady(List list) {
		return checkAllReady(list);
	}

	static boolean allReadyOf(EditTextGroupWatcher watcher) {
		return watcher.allReady;
	}

	static AllReadyListener listenerOf(EditTextGroupWatcher watcher) {
		return watcher.listener;
	}

	/**
	 * Needs the content view to be set first: with no child, getChildAt(0) is null, the search
	 * finds nothing and the empty group counts as ready.
	 */
	public EditTextGroupWatcher(Activity activity, AllReadyListener listener) {
		ViewGroup mContentView = (ViewGroup) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		View mRootView = mContentView.getChildAt(0);
		this.listener = listener;
		watchView(mRootView);
	}

	private void watchView(View view) {
		editTexts = new ArrayList<MbsListeneredEditTextV2>();
		editTexts = findAllMbsListeneredEditTextV2(view, editTexts);
		attachEquipedListeners(editTexts);
		allReady = checkAllReady(editTexts);
		if (null != listener) {
			listener.onAllReady(allReady);
		}
	}

	/**
	 * Depth-first in child order; the list passed in is filled and returned.
	 */
	private static ArrayList<MbsListeneredEditTextV2> findAllMbsListeneredEditTextV2(
			View v,
			ArrayList<MbsListeneredEditTextV2> mbsListeneredEditTexts) {
		if (v instanceof MbsListeneredEditTextV2) {
			mbsListeneredEditTexts.add((MbsListeneredEditTextV2) v);
		}

		else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			int count = vg.getChildCount();
			for (int i = 0; i < count; i++) {
				View vv = vg.getChildAt(i);
				findAllMbsListeneredEditTextV2(vv, mbsListeneredEditTexts);
			}
		}
		return mbsListeneredEditTexts;
	}

	private void attachEquipedListeners(List<MbsListeneredEditTextV2> editTexts) {
		for (final MbsListeneredEditTextV2 cf : editTexts) {
			cf.setOnReadyListener(new FieldReadyListener(this));
		}
	}

	/**
	 * An empty list gives true, and the loop stops at the first field that is not ready; for
	 * MbsListeneredEditTextV2, updateTextStyle only compares the length with its minimum.
	 */
	private static boolean checkAllReady(List<MbsListeneredEditTextV2> editTexts) {
		boolean oneReadyAtLeast = true;
		for (MbsListeneredEditTextV2 cf : editTexts) {
			oneReadyAtLeast = cf.updateTextStyle() & oneReadyAtLeast;
			if (!oneReadyAtLeast) {
				return false;
			}
		}
		return true;
	}
}
