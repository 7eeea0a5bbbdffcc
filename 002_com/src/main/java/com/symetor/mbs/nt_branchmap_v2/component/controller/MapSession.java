/*
 * Holds, in one lazily created shared session, the callback, embedded flag and context passed when
 * the map is started, and launches the main map activity. MapController reads the embedded flag
 * and the context later, so start must run before those reads.
 */
package com.symetor.mbs.nt_branchmap_v2.component.controller;

import android.content.Context;
import android.content.Intent;

import com.symetor.mbs.nt_branchmap_v2.component.callback.ActionCallback;
import com.symetor.mbs.nt_branchmap_v2.component.surrounding.CCBBranchMapMainActivity;

public class MapSession {
    private ActionCallback branch;
    private static MapSession instance = null;
    private boolean embedded;
    private Context context;

    public static synchronized MapSession getInstance() {
        if (instance == null) {
            instance = new MapSession();
        }
        return instance;
    }

	/**
	 * The hideMap argument is stored as the embedded flag. All three fields are assigned before
	 * the activity is launched, replacing any earlier session values.
	 */
	public void start(Context context2, ActionCallback branch2, boolean hideMap) {
		branch =branch2;
		embedded = hideMap;
		context = context2;
		Intent intent = new Intent(context, CCBBranchMapMainActivity.class);
		context.startActivity(intent);
	}

    public ActionCallback getBranch() {
        return branch;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public Context getContext() {
        return context;
    }

}
