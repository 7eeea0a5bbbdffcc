/*
 * Pairs an int content type with an Item that locates content inside a byte array the caller
 * keeps. Both constructors pass a byte range to parse; the second one takes the offset and length
 * from an Item.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

public class ContentInfo {
    private int contentType = 0;
    /**
     * Created empty (all zero), so the field is non-null from construction.
     */
    private Item content = new Item();

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njcz");
    }

    public ContentInfo(byte[] bData,int off,int len) {
        this.parse(bData,off,len);
    }

    public ContentInfo(byte[] bData,Item itm){
        this.parse(bData,itm.offset,itm.length);
    }

    public void parse(byte[] bData,int offset,int len){
    }

    public final int getContentType(){
        return 0;
    }

    public final Item getContent(){
        return null;
    }
    
    public Object getParsedContentInfo(byte[] bData){
        return null;
    }

}
