package com.symetor.mbs.i_share_core.nt.android.share.channel.tencent;

public class TencentChannel {
}
