/*
 * Adapter typed to ServiceResult, adding nothing to TypedAdapter.
 */
package com.symetor.mbs.wandianditu.service.adapter;

import com.symetor.mbs.wandianditu.model.ServiceResult;

public class DateInfoAdapter extends TypedAdapter<ServiceResult>{

}
