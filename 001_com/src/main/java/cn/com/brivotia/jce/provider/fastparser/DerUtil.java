/*
 * Reads DER bytes in place, describing each element as an Item whose offset and length mark its
 * value bytes inside the caller's array and whose tagsize counts the header bytes just before
 * them. computeOffset decodes one header, and parseSequence calls it repeatedly to split a value
 * into child Items. The package's parsers walk nested structures by feeding each child back into
 * parseSequence. The other helpers copy an Item's bytes with or without the header, compare ranges
 * and numbers, turn OID bytes into dotted strings and match an OID prefix.
 */
package cn.com.brivotia.jce.provider.fastparser;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.List;

/**
 * A utility class for DER encoded data.
 */
public class DerUtil
{
    public static boolean debug;

    /**
     * Common prefix of the OIDs below, each of which adds one last byte; getContentType matches
     * against this prefix.
     */
    public final static byte OID_PKCS7[] = {42, -122, 72, -122, -9, 13, 1, 7};
    public final static byte OID_Data[] = {42, -122, 72, -122, -9, 13, 1, 7, 1};//0
    public final static byte OID_SignedData[] = {42, -122, 72, -122, -9, 13, 1, 7, 2};//1
    public final static byte OID_EnvelopedData[] = {42, -122, 72, -122, -9, 13, 1, 7, 3};//2
    public final static byte OID_SignedAndEnvelopedData[] = {42, -122, 72, -122, -9, 13, 1, 7, 4};//3
    public final static byte OID_DigestedData[] = {42, -122, 72, -122, -9, 13, 1, 7, 5};//4
    public final static byte OID_EncryptedData[] = {42, -122, 72, -122, -9, 13, 1, 7, 6};//5

    public DerUtil()
    {
    }

    /**
     * convert a portion of byte array (bytes) from offset0 with length of len to a big-endial
     * integer.
     *
     * @param bytes
     * @param offset0
     * @param len
     * @return
     */
    public static int toInt(byte bytes[], int offset0, int len)
    {
        // Builds an unsigned big-endian number, e.g. 01 0A gives 1*256+10 = 266. len 0 gives 0,
        // and four bytes with the top bit set overflow to a negative int, which computeOffset
        // treats as a bad length.
        int i = 0;
        for (int k = 0; k < len; k++)
            i = i * 256 + (bytes[offset0 + k] & 0xff);

        return i;
    }

    /**
     * compute the length bytes to get the total bytes of DER encoded data object, for
     * computing ASN1 real header size. The resulting item offset is relative to offset0.
     *
     * @param source
     * @param item
     * @param offset0
     * @param offset
     */
    public static void computeOffset(byte[] source, Item item, int offset0, int offset)
    {
        // The tag and the byte after it must lie inside the array. An element starting later
        // leaves item unchanged, so callers keep the start at most source.length - 2, as
        // parseSequence's loop does.
        if (offset0 + offset <= source.length-2)
        {

            byte dataLenThisLevel = source[offset0 + offset + 1];
            byte firstByteBehindTag = source[offset0 + offset];
            //when we get the 00,xx in an SEQUENCE, we must skip the 00 and get the 2nd byte.
            byte zeroPatch = 0;

            //zero-length
            if (((firstByteBehindTag & 0xFF) == 0x00 || (firstByteBehindTag & 0xFF) == 0x05) && (dataLenThisLevel & 0xFF) == 0x00)
            {
                // A first byte of 0x00 or 0x05 followed by 0x00 is a two-byte element with no
                // value bytes, and the empty value starts right after the header.
                item.offset = offset + 2;
                item.length = 0;
                item.tagsize = 2;
                return;
            }

            // A leading 00 followed by a nonzero byte shifts the length byte one place to the
            // right, when a byte remains for it.
            if((firstByteBehindTag & 0xFF) == 0x00 && (dataLenThisLevel & 0xFF)!=0x00 && offset0 + offset + 2 < source.length)
            {
                zeroPatch = 1;
            }

            byte dataLenSection = source[offset0 + offset + 1+zeroPatch];
            int byteCountOfLenSection = 0;
            int dataLen=0;
            //case 30 80 xxxxxxxxxxxx...
            //the SEQUENCE length is not given in the header, the data runs to the end.

            if((dataLenSection & 0x80) == 0x80 || (dataLenSection & 0xFF) == 0)
            {
                // Long form: the count of length bytes comes from the low four bits, so 0x82 means
                // the next two bytes hold the length. A length byte of 0x00 also lands here with a
                // count of 0 and gives length 0.
                byteCountOfLenSection = dataLenSection & 0x0F;
                int lenStart = offset0 + offset + 2 + zeroPatch;
                if(byteCountOfLenSection == 0 && (dataLenSection & 0xFF) !=0){
                    // A bare 0x80 states no length, so the value is taken to run on to the end of
                    // the array and is cut below if that is too long.
                    dataLen = source.length - offset -1-zeroPatch;
                }else if(byteCountOfLenSection > 4 || byteCountOfLenSection > source.length - lenStart){
                    dataLen = -1;
                }else{
                    dataLen = toInt(source, lenStart, byteCountOfLenSection);
                }
            } else
            {
                byteCountOfLenSection = 0;
                dataLen = dataLenSection & 0xFF;
            }
            // This offset is still relative to offset0. For 30 82 01 0A at relative offset 0, the
            // value starts at 4 and tagsize is 4.
            item.offset = offset + 2 + byteCountOfLenSection+zeroPatch;
            //recompute the length
            int remaining = source.length - offset0 - item.offset;
            // A negative or too-large length becomes the number of bytes left after the header,
            // less the shifted byte, and never goes below 0.
            if (dataLen < 0 || dataLen > remaining)
            {
                if (debug)
                    System.out.println("length error! length=" + dataLen);
                dataLen = remaining - zeroPatch;
                if (dataLen < 0)
                    dataLen = 0;
            }
            item.length = dataLen;
            // zeroPatch is counted here, so tagsize is the full gap from the element start to
            // item.offset.
            item.tagsize = 2 + byteCountOfLenSection + zeroPatch;

            if (debug)
            {
                System.out.println("@computeOffset offset=" + item.offset
                        + " ,length=" + item.length + ",tagsize=" + item.tagsize);
            }
        }
    }

    /**
     * If either range runs past its array the result is false rather than an exception; len 0
     * gives true when both offsets are within bounds.
     */
    public static boolean isEqual(byte source1[], int offset1, byte source2[], int offset2, int len)
    {
        if (source1.length >= offset1 + len && source2.length >= offset2 + len)
        {
            for (int i = 0; i < len; i++)
                if (source1[i + offset1] != source2[offset2 + i])
                    return false;

            return true;
        } else
        {
            return false;
        }
    }
    //for number equal,just verify the min length byte of the higher byte area
    // is equal,the high byte area is all zero
    //but for string equal,you should use DerUtil.isEqual()
    public static boolean isNumberEqual(byte n1[], byte n2[])
    {
        // Equal lengths must match byte for byte. Otherwise the longer array must end with the
        // shorter one's bytes and hold only zero bytes before them, so 00 7F equals 7F but 01 7F
        // does not.
        if (n1.length == n2.length)
            return isByteArrayEquals(n1, n2);
        if (n1.length > n2.length)
        {
            return isNumberEquals(n1, n2);
        } else
        {
            return isNumberEquals(n2, n1);
        }
    }

    private static boolean isNumberEquals(byte n1[], byte n2[])
    {
        for (int i = 1; i <= n2.length; i++)
        {
            if (n1[n1.length - i] != n2[n2.length - i])
            {
                return false;
            }
        }

        for (int i = 0; i < n1.length - n2.length; i++)
        {
            if (n1[i] != 0x00)
            {
                return false;
            }
        }

        return true;
    }

    private static boolean isByteArrayEquals(byte n1[], byte n2[])
    {
        for (int i = 0; i < n1.length; i++)
        {
            if (n1[i] != n2[i])
            {
                return false;
            }
        }

        return true;
    }

    public static void parseSequence(byte data[], int offset, int len, List vector)
    {
        // Walks elements stored back to back from data[offset] over len bytes: 02 01 05 04 00 at
        // offset 10 with len 5 yields Items at 12 (length 1) and 15 (length 0), each with tagsize
        // 2.
        int p7bOffset = 0;
        Item item = new Item();
        if (debug)
        {
            System.out.println("=========parseSequence============");
            printBytes(data, offset, len, 16);
            System.out.println("==================================");
        }

        // Stops after len bytes or when fewer than two bytes remain, so computeOffset always has a
        // header to read. Since tagsize is at least 2, each step advances and the loop ends.
        for (; p7bOffset < data.length - offset - 1 && p7bOffset < len;)
        {
            DerUtil.computeOffset(data, item, offset, p7bOffset);
            p7bOffset += item.tagsize+item.length;
            item.offset += offset;
            // The single item is reused for every step, so a copy is stored; storing item itself
            // would make every entry equal to the last element.
            vector.add(new Item(item));
            if (debug)
            {
                System.out.println("Parsed sequence "+ vector.size());
                printItemAndTag(data, item);
            }
        }
    }

    /**
     * Walks the given Item's value region the same way, so passing a child returns that child's
     * own elements; callers unwrap an explicit tag with this and take the first entry.
     */
    public static void parseSequence(byte data[], Item item, List vector)
    {
        int p7bOffset = 0;
        Item child = new Item();
        if (debug)
        {
            System.out.println("=========parseSequence============");
            printBytes(data, item.offset, item.length, 16);
            System.out.println("==================================");
        }

        for (; p7bOffset < data.length - item.offset - 1 && p7bOffset < item.length;)
        {
            DerUtil.computeOffset(data, child, item.offset, p7bOffset);
            p7bOffset += child.tagsize+child.length;
            child.offset += item.offset;
            vector.add(new Item(child));
            if (debug)
            {
                System.out.println("Parsed sequence "+ vector.size());
                printItem(data, child);
            }
        }
    }

   

    public static int getContentType(byte contentType[], int off)
    {		  
        int	contentTypeID = 0;
        // off must point at the OID's value bytes. If the prefix plus one more byte does not fit,
        // or the prefix differs, 0 is returned; otherwise the result is the low four bits of the
        // byte after the prefix.
        if(DerUtil.OID_PKCS7.length+off > contentType.length-1){
        	return contentTypeID;
        }
    	
        if(debug){
			printBytes(contentType,off,DerUtil.OID_PKCS7.length+1, 0x10);
        }
        for (int i=0;i<DerUtil.OID_PKCS7.length;i++){
        	if (contentType[i + off] != DerUtil.OID_PKCS7[i]) {
        		return contentTypeID;
        	};
        }
        contentTypeID = contentType[DerUtil.OID_PKCS7.length + off] & 0x0F;
        return contentTypeID;
    }

    /**
     * convert the value bytes of a DER encoded Object Identifier to the correct formatted
     * String with each part delimited by a '.' character.
     *
     * @param bytes id,which is known as the value bytes,should have its tag and length bytes stripped down.
     * @param offset
     * @param length
     * @return
     */
    public static String toDERObjectIdentifier(byte bytes[], int offset, int length)
    {
        Item item = new Item();
        // offset must point at the OID element's tag, because the header is decoded from there and
        // the number of value bytes read comes from that header.
        computeOffset(bytes, item, offset, 0);
        StringBuffer objId = new StringBuffer();
        boolean first = true;
        BigInteger bi = null;
        long oid = 0;
        int i = 0;
        do
        {
            if (i == item.length)
            {
                break;
            }
            if (item.offset + offset + i >= bytes.length)
            {
                break;
            }
            int b = bytes[item.offset + offset + i] & 255;
            // Each byte adds seven bits, and a byte with the top bit clear ends a component. Below
            // 2^55 the next step cannot overflow a long (2^55 * 128 + 127 < 2^63), so larger
            // components continue in BigInteger.
            if (oid < 36028797018963968L)
            {
                oid = oid * 128L + (long) (b & 127);
                if ((b & 128) == 0)
                {
                    if (first)
                    {
                        // The first component holds the first two arcs as 40*X+Y with X at most 2.
                        // Byte 0x55 (85) gives 85/40 = 2, so 2 is written and 85-80 = 5 follows,
                        // giving 2.5; a later 81 00 adds .128.
                        switch ((int) oid / 40)
                        {
                            case 0: // '\0'
                                objId.append('0');
                                break;

                            case 1: // '\001'
                                objId.append('1');
                                oid -= 40L;
                                break;

                            default:
                                objId.append('2');
                                oid -= 80L;
                                break;
                        }
                        first = false;
                    }
                    objId.append('.');
                    objId.append(oid);
                    oid = 0L;
                }
            } else
            {
                if (bi == null)
                {
                    bi = BigInteger.valueOf(oid);
                }
                bi = bi.shiftLeft(7).or(BigInteger.valueOf(b & 127));
                if ((b & 128) == 0)
                {
                    objId.append('.');
                    objId.append(bi);
                    bi = null;
                    oid = 0L;
                }
            }
            i++;
        } while (true);
        return objId.toString();
    }

    public static void printBytes(byte b[],int offset,int length,int radix)
    {
        System.out.print("@printBytes\n[");
        for (int i = 0; (offset+i) < b.length&&i<length; i++)
        {
            if ((i + 1) % 17 == 0)
                System.out.println();
            int toPrint = b[offset+i] & 0xff;
            System.out.print((toPrint < radix?"0":"") + Integer.toString(toPrint, radix).toUpperCase() + " ");
        }

        System.out.println(']');
    }

    public static void printBytes(byte b[])
    {
        printBytes(b,0,b.length,16);
    }



    public static void printItem(byte rawData[], Item item)
    {
        if (item == null)
            return;
        System.out.println("printItem with offset=" + Integer.toHexString(item.offset) + ",length=" + Integer.toHexString(item.length));
        printBytes(rawData, item.offset,item.length,0x10);
    }

    /**
     *
     * @param rawData
     * @param item
     */
    public static void printItemAndTag(byte rawData[], Item item)
    {
        System.out.println("printItemAndTag with offset=" + Integer.toHexString(item.offset) + ",length=" + Integer.toHexString(item.length)+",tagsize="+item.tagsize);
        printBytes(rawData, item.offset,item.length,0x10);
    }

    public static DERObject getDerObject(byte data[]) throws IOException
    {
        DERObject derObj;
        ByteArrayInputStream bis = null;
        bis = new ByteArrayInputStream(data);

        derObj = new ASN1InputStream(bis).readObject();

        return derObj;
    }

    /**
     * to ensure that this method will NOT crash,the item should have its offset and length.
     *
     * @param sourceArray
     * @param item
     * @return
     */
    public static byte[] copyByteArray(byte sourceArray[], Item item)
    {
        byte tmp[];
        // A null or zero-length Item gives an empty array; otherwise the Item's range must lie
        // inside sourceArray or System.arraycopy throws.
        if (item == null || item.length==0)
            tmp = new byte[0];
        else
        {
            tmp = new byte[item.length];
            System.arraycopy(sourceArray, item.offset, tmp, 0, item.length);
        }
        return tmp;
    }

    public static byte[] getItemData(byte fullArray[], Item item)
    {
        byte result[] = null;
        if (item == null)
            result = new byte[0];
        else
        {
            result = new byte[item.length];
            System.arraycopy(fullArray, item.offset, result, 0, item.length);
        }
        return result;
    }

    /**
     * Assumes the tagsize header bytes sit directly before item.offset, as computeOffset lays them
     * out.
     */
    public static byte[] getItemDataAndTag(byte fullArray[], Item item)
    {
        byte result[] = null;
        if (item == null)
            result = new byte[0];
        else
        {
            // Copying from tagsize bytes before the value gives the whole element, header
            // included, as it sits in fullArray.
            result = new byte[item.length+item.tagsize];
            System.arraycopy(fullArray, item.offset-item.tagsize, result, 0, item.length+item.tagsize);
        }
        return result;
    }
}
