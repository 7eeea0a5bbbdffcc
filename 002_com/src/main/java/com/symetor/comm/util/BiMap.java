package com.symetor.comm.util;

/**
 * 与 com.symetor.comm.collection.BiMap 为同一对应表
 */
public class BiMap<K, V> extends com.symetor.comm.collection.BiMap<K, V> {
}
