package com.symetor.mbs.i_share_core.nt.android.share;

public class nt_share_SideBar {
}
