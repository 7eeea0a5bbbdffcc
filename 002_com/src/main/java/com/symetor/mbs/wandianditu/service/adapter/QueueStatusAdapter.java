/*
 * Adapter typed to Notice, adding nothing to TypedAdapter.
 */
package com.symetor.mbs.wandianditu.service.adapter;

import com.symetor.mbs.wandianditu.model.Notice;

public class QueueStatusAdapter extends TypedAdapter<Notice> {

}
