package com.symetor.mbs.i_share_core.nt.android.share.channel.sina;

public class SinaChannel {
}
