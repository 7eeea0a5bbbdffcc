package com.symetor.smb;

import java.util.concurrent.BlockingQueue;

/**
 * 音量队列的存取：队满时丢弃最旧的值，取不到时返回 0
 */
public class QueueUtils {

	public static void putDouble(BlockingQueue<Double> queue, Double value) {
		while (!queue.offer(value)) {
			queue.poll();
		}
	}

	public static Double takeDouble(BlockingQueue<Double> queue) {
		Double value = queue.poll();
		return value == null ? Double.valueOf(0) : value;
	}
}
