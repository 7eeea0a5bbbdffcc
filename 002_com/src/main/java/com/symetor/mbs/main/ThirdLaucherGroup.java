/*
 * Activity group that shows the Intent left in pendingIntent by ActivityRouter.launch inside its
 * group_body frame, using the inherited showNextPageDefault.
 */
package com.symetor.mbs.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;

import com.symetor.base.CcbActGroup;
import com.brinolin.main.R;

public class ThirdLaucherGroup extends CcbActGroup {

    private static ThirdLaucherGroup instance;
    /**
     * Read but not cleared in onCreate, so a recreated group shows the same intent again unless
     * something replaces it.
     */
    public static Intent pendingIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.third_laucher_group);
        container = (FrameLayout) findViewById(R.id.group_body);
        instance = this;
        if (pendingIntent != null) {
            showNextPageDefault(pendingIntent);
        }
    }
}
