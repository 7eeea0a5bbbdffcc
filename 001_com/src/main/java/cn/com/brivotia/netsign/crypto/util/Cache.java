/*
 * Holds a HashMap, a key list, a counter and a size limit, which is 100 unless given to the
 * one-argument constructor. A static block makes a library call when the class is first loaded.
 */
package cn.com.brivotia.netsign.crypto.util;

import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.HashMap;

public class Cache
{    
	static {
		ELibrary.getLibrary().i1("MjY4NDM2NjQx");
	}
	
    protected HashMap cache = new HashMap();
    protected ArrayList keys = new ArrayList();
    protected int maxCacheSize = 100;
    protected int cached = 0;

    public Cache() {
        super();
    }

    public Cache(int size) {
        maxCacheSize = size;
    }

    public int getMaxCacheSize() {
        return 0;
    }

    public void setMaxCacheSize(int maxCacheSize) {
    }

    public Object get(Object key)
    {
        return null;
    }

    public void put(Object key, Object value)
    {
    }
}
