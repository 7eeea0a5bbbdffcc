/*
 * Marker icons for map overlays; each constant loads its drawable when the enum is first used, so
 * AppContext must hold a context by then and all callers share one Drawable per constant.
 */
package com.solvodor.framework.map;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.solvodor.framework.util.AppContext;
import com.solvodor.framework.util.ResourceUtil2;

public enum OverlayMarker {
	BRANCH("nt_overlay_marker_branch"),

	CURRENT_LOCATION("nt_overlay_marker_current_location"),

	MERCHANT("nt_overlay_marker_merchant"), POI("nt_overlay_marker_poi");

	private final Drawable icon;

	private OverlayMarker(String resourceKey) {
		Resources r = AppContext.getInstance().getContext().getResources();
		icon = r.getDrawable(ResourceUtil2.getDrawableId(resourceKey));
	}

	public Drawable getIcon() {
		return icon;
	}

}
