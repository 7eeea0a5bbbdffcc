/*
 * MapConsumer nested in the SuccessView$1 click listener, keeping that listener as parent for
 * consume(Map).
 */
package com.solvodor.business.life.cashier.view;

import com.symetor.common.listener.MapConsumer;

import java.util.Map;

class SuccessView$1$1 implements MapConsumer {
	final SuccessView$1 parent;

	SuccessView$1$1(SuccessView$1 parent2) {
		parent = parent2;
	}

	public void consume(Map<?, ?> map) {
	}
}
