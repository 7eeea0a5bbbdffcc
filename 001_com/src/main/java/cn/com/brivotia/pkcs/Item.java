/*
 * Records where an element sits in a byte array as three public ints: offset, length and tag size.
 * Other classes read offset and length directly from the public fields; for example, new
 * ContentInfo(bData, itm) hands bData, itm.offset and itm.length to parse.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

/**
 * Item: position of an element in a data stream (offset, length, tag size).
 */
public class Item {
    public int offset = 0;
    public int length = 0;
    public int tagsize = 0;

    static {
        ELibrary.getLibrary().i1("MjY4NDM2Njgy");
    }

    public Item() {
        offset = 0;
        length = 0;
        tagsize = 0;
    }

    /**
     * The values are stored as given, with no range check against any array.
     */
    public Item(int offset, int len, int tagsize) {
        this.offset = offset;
        this.length = len;
        this.tagsize = tagsize;
    }

    /**
     * A null source yields the same all-zero Item as the no-argument constructor, so an optional
     * Item can be copied without a null check.
     */
    public Item(Item i) {
        if (i != null) {
            this.offset = i.offset;
            this.length = i.length;
            this.tagsize = i.tagsize;
        } else {
            this.offset = 0;
            this.length = 0;
            this.tagsize = 0;
        }
    }

    public int getOffset() {
        return 0;
    }

    public void setOffset(int offset) {
    }

    public int getLength() {
        return 0;
    }

    public void setLength(int len) {
    }

    public final int getTagsize() {
        return 0;
    }

    public final void setTagsize(int tagsize) {
    }

    @Override
    public String toString() {
        return null;
    }
}
