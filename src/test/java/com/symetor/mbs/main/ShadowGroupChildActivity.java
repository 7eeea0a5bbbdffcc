package com.symetor.mbs.main;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets a page started inside an activity group find its group: Robolectric's ShadowActivity
 * answers getParent() from its own field, which only ActivityController sets, so a child that
 * LocalActivityManager started (attached by ActivityThread with its parent) would see null. The
 * parent the framework attached is answered instead when the shadow has none.
 */
@Implements(Activity.class)
public class ShadowGroupChildActivity extends ShadowActivity {

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		if (parent != null) {
			return parent;
		}
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
