package com.symetor.mbs.i_share_core.nt.android.share.api;

public class nt_share_ShareParameters {
}
