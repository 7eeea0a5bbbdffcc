/*
 * Holds two Items, version and encrypted-content info, both created empty. The two-argument
 * constructor hands the offset and length of the caller's Item to parse. An overload of
 * getEncryptedContentInfo takes a byte array and an Item and is declared to return an
 * EncryptedContentInfo.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

public class EncryptedData {
    private Item version = new Item();
    private Item encryptedContentInfo = new Item();

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njc2");
    }

    public EncryptedData() {
    }

    public EncryptedData(byte[] bData, Item itmData) {
        this.parse(bData,itmData.offset,itmData.length);
    }

    public void parse(byte[] bData, int offset, int len){

    }

    public final Item getEncryptedContentInfo() {
        return null;
    }

    public final EncryptedContentInfo getEncryptedContentInfo(byte[] bData,Item itmEncryptedInfo){
        return null;
    }
}
