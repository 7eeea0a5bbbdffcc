/*
 * Order-kind letter codes, parsed by exact name after surrounding whitespace is trimmed.
 */
package com.symetor.foreign.twowaytrade.mixquery;

enum OrderKind {
//	委托方式代码，按名称匹配
	R,
	G,
	B,
	A,
	F,
	P,
	L;
	
	public static OrderKind parse(String name) {
		return valueOf(name.trim());
	}
}
