/*
 * Groups an int ct with four Items for content type, encryption algorithm, IV and encrypted
 * content. Each Item is created empty, with offset, length and tag size zero, so no field is null
 * after construction. parse takes the byte array together with an offset and length.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

public class EncryptedContentInfo {
    private int ct;
    private Item contentType = new Item();
    private Item contentEncryptionAlgorithm = new Item();
    private Item iv = new Item();
    private Item encryptedContent = new Item();

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njc1");
    }

    public void parse(byte[] bData,int offset,int len){
    }

    public final Item getContentType() {
        return null;
    }

    public final Item getContentEncryptionAlgorithm() {
        return null;
    }

    public final Item getEncryptedContent() {
        return null;
    }

    public final int getCt() {
        return 0;
    }

    public final Item getIvParameter(){
        return null;
    }
}
