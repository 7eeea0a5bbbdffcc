package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

/**
 * A pair consisting of the offset and length of a part of an TLV-formated
 * object.
 */
public class Item {

	public int offset = 0;

	public int length = 0;
	
	public int tagsize = 0;

	static {
		ELibrary.getLibrary().i1("MjY4NDM2NTcy");
	}

	public Item(){
		
	}
    public Item(int offset, int length, int tagsize){
    	this.offset = offset;
    	this.length = length;
    	this.tagsize = tagsize;
    }
    
    /**
     * set the offset,length,tagsize to this Item
     * by copying them from the given Item;
     * if given source is null,all property including
     * offset,length,tagsize will be set to 0;
     *
     * @param source
     */
    public Item(Item source)
    {
        if (source != null)
        {
            this.offset = source.offset;
            this.length = source.length;
            this.tagsize = source.tagsize;
        } else
        {
            this.offset = 0;
            this.length = 0;
            this.tagsize = 0;
        }
    }

    /**
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }
	/**
	 * @param offset
	 *            the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	/**
	 * @return the len
	 */
	public int getLength() {
		return length;
	}
	/**
	 * @param length
	 *            the length to set
	 */
	public void setLength(int length) {
		this.length = length;
	}
	final public int getTagsize() {
		return tagsize;
	}
	final public void setTagsize(int tagsize) {
		this.tagsize = tagsize;
	}

    @Override
    public String toString()
    {
        return "FastParser getOffset="+this.offset+",getLength="+this.length+",getTagsize="+this.tagsize;
    }
}
