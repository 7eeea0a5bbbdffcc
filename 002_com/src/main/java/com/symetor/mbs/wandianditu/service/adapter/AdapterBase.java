/*
 * Generic abstract root of the adapters, holding only a protected null default value.
 */
package com.symetor.mbs.wandianditu.service.adapter;

public abstract class AdapterBase<T> {

	protected static final String defaultValue = null;

}
