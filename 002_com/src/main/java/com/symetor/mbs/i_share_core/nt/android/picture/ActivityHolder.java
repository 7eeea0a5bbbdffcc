/*
 * Lazily creates one ShareState on the first call and returns it thereafter; synchronized so
 * concurrent first calls cannot build two.
 */
package com.symetor.mbs.i_share_core.nt.android.picture;

import com.symetor.mbs.i_share_core.nt.android.share.ShareState;

/**
 * 共享状态持有者，懒加载单例
 */
public abstract class ActivityHolder {

    private static ShareState instance;

    public synchronized static ShareState getInstance() {
        if (instance == null) {
            instance = new ShareState();
        }

        return instance;
    }
}
