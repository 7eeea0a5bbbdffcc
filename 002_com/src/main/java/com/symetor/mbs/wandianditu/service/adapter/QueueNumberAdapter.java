/*
 * Adapter typed to Branch, adding nothing to TypedAdapter.
 */
package com.symetor.mbs.wandianditu.service.adapter;

import com.symetor.mbs.wandianditu.model.Branch;

public class QueueNumberAdapter extends TypedAdapter<Branch>{
}
