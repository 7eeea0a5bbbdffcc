/*
 * Callback contract through which an implementer receives each ChatState update.
 */
package com.symetor.onlineservice;

import com.symetor.onlineservice.model.ChatState;

public interface StateListener {
	public void onState(ChatState state);
}
