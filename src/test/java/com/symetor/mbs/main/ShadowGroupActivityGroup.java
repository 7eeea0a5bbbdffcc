package com.symetor.mbs.main;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * The ActivityGroup shadow that goes with ShadowGroupChildActivity (a group is itself an activity,
 * and may be a page of another group). It leaves getCurrentActivity() to the framework, which
 * answers the page its LocalActivityManager shows.
 */
@Implements(ActivityGroup.class)
public class ShadowGroupActivityGroup extends ShadowGroupChildActivity {
}
