/*
 * Callback interface that hands over one DataSnapshot result.
 */
package com.symetor.mpcnewtouch.listener;

import com.symetor.mpcnewtouch.model.DataSnapshot;

public interface ResultCallback {

	void onResult(DataSnapshot snapshot);

}
