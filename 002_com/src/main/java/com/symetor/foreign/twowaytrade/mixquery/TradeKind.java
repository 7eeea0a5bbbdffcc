/*
 * Seven order-kind labels as constants, in the same order as the OrderKind letters they describe.
 */
package com.symetor.foreign.twowaytrade.mixquery;

enum TradeKind {
	实时,
	普通,
	双向,
	追加,
	强平,
	获利,
	止损,
}
