/*
 * Holds a byte array and an Item region for raw content; the constructor passes the given Item's
 * offset and length to parse, and the getters return the stored fields.
 */
package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

public class RawData{
	private byte[] data = null;

    private Item rawData = new Item();

    static {
        ELibrary.getLibrary().i1("MjY4NDM2NTcz");
    }
    
    public RawData(byte[] p7b, Item item){
    	parse(p7b, item.offset, item.length);
    }
 
    private void parse(byte[] p7b, int offset, int length) {
    	
    }
    
	public byte[] getData(){
		return data;
	}
	

    public Item getRawData(){
		return rawData;
	}
    
    public void getRawData(byte[] p7b, Item item, byte[] data)
    {

    }
}
