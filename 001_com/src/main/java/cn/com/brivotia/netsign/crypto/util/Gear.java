package cn.com.brivotia.netsign.crypto.util;

/**
 * Rate setting of a result cache: maxSize results in one round, the points mark where in the
 * round a result is taken from the cache.
 */
public class Gear {

	protected int[] points;

	protected int maxSize;
}
