package com.symetor.mbs.i_share_core.nt.android.share.api;

public interface nt_share_ShareResultListener {
}
