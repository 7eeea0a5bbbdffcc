package com.symetor.base;

/**
 * Ids are a process-wide counter, so "1", "2" and so on are only unique within one process.
 */
public class IdGenerator
{	
	private static int counter = 0;
	
	public static String next()
	{
		// There is no synchronization, so concurrent callers can get the same id.
		counter++;
		return String.valueOf( counter );
	}	
}
