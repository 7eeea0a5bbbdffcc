/*
 * Wraps a region of a byte array that an Item marks by offset and length; the constructor reads
 * both from the Item and passes them with the array to parse.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

public class RawData {
    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njg1");
    }

    private byte[] data = null;
    private Item   rawData = new Item();

    private void parse(byte[] data, int offset, int length) {
    }

    public byte[] getData() {
        return null;
    }

    public void getRawData(byte[] data, Item item, byte[] vt) {
    }

    public RawData(byte[] data, Item rawData) {
        parse(data, rawData.offset, rawData.length);
    }

    public Item getRawData() {
        return null;
    }
}
