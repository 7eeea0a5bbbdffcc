/*
 * Abstract generic layer over AdapterBase that adds no members of its own.
 */
package com.symetor.mbs.wandianditu.service.adapter;

public abstract class TypedAdapter<T> extends AdapterBase<T>{

	
	
}
