/*
 * Adapter typed to QueueBranch, adding nothing to TypedAdapter.
 */
package com.symetor.mbs.wandianditu.service.adapter;

import com.symetor.mbs.wandianditu.model.QueueBranch;

public class OutletAdapter extends TypedAdapter<QueueBranch> {
}
