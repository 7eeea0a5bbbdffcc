package com.symetor.mbs.i_share_core.nt.android.share.auth;

public class AppCredentials {
}
