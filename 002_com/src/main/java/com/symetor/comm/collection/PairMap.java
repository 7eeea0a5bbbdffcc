package com.symetor.comm.collection;

/**
 * 双向查找的代码表（按键取值、按值取键），即 BiMap。
 */
public class PairMap<K, V> extends BiMap<K, V> {
}
