package com.symetor.mbs.i_share_core.nt.android.share.channel.renren;

public class RenrenShareChannel {
}
