/*
 * Implements the afinal a_2 interface, whose a(String) maps a key to a byte array. Private helpers
 * read a File and a cached entry. The nested SkippingInputStream makes skip cover the full
 * requested count.
 */
package com.symetor.shake_everyday.lottery;

import com.edog.ELibrary;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CachedBytesLoader
	implements net.tsz.afinal.b.c.a_2
{
	public byte[] a(String s)
	{

		return null;
	}

	private byte[] readFile(File file)
	{

		return null;
	}

	private byte[] readCached(String s)
	{

		return null;
	}
	
	/**
	 * 跳过字节输入流
	 */
	public class SkippingInputStream extends FilterInputStream
	{

		public long skip(long byteCount)
			throws IOException
		{

			long totalSkipped;
			long skipped;
			// One in.skip call may skip fewer bytes than asked. When it skips 0, a single read()
			// tells end of stream (stop) from a stall (count one byte). For example, asking 10
			// with skips of 4, then 0, then 5 gives totals 4, 5 and 10. The result can be below
			// byteCount only at end of stream.
			for(totalSkipped = 0L; totalSkipped < byteCount; totalSkipped += skipped)
			{

				skipped = in.skip(byteCount - totalSkipped);
				if(skipped == 0L)
				{

					if(read() < 0)
						break;
					skipped = 1L;
				}
			}

			return totalSkipped;
		}

		public SkippingInputStream(InputStream inputstream)
		{

			super(inputstream);
		}
	}

	static {

		ELibrary.getLibrary().i1("MjY4NDM3NTE4");
	}
}
