/*
 * Provides static helpers for reading and writing DER byte encodings without building object
 * trees. Readers such as computeOffset fill a caller's Item with content offset, length and header
 * size, and the parseSequence overloads call it in a loop to split a range into sibling items. The
 * getDERInnerData, getFirstDerItem and getCRLDPURI methods instead copy slices out of arrays that
 * begin at a tag byte. Writers (generateDERCode, oid2ASN1, date2ASN1) build new arrays, with
 * int2Bytes and generateInt converting between lengths and big-endian bytes. The public static
 * debug flag is shared by all callers and switches on stdout traces.
 */
package cn.com.brivotia.netsign.asn1.util;

import cn.com.brivotia.jce.provider.fastparser.Item;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.List;

public class DerUtil {

    /**
     * When true, computeOffset, both parseSequence overloads and getContentType print traces to
     * stdout; being static and public, setting it affects every caller in the process.
     */
    public static boolean debug = false;

    public static final byte[] DERNULL = {(byte)0x05, (byte)0x00};
    public static final byte[] DERTRUE = {(byte)0x01, (byte)0x01, (byte)0xff};
    /**
     * These identifier arrays hold contents octets only, with no tag or length; the six that
     * follow extend OID_PKCS7 by one final byte, which is the byte getContentType returns.
     */
    public static final byte[] OID_PKCS7=         {
            (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d,
            (byte)0x01, (byte)0x07
    };
    public static final byte[] OID_Data=         {
            (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d,
            (byte)0x01, (byte)0x07,0x01
    };
    public static final byte[] OID_SignedData =         {
            (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d,
            (byte)0x01, (byte)0x07,0x02
    };
    public static final byte[] OID_EnvelopedData=         {
            (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d,
            (byte)0x01, (byte)0x07, 0x03
    };
    public static final byte[] OID_SignedAndEnvelopedData=         {
            (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d,
            (byte)0x01, (byte)0x07, 0x04
    };
    public static final byte[] OID_DigestedData=         {
            (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d,
            (byte)0x01, (byte)0x07, 0x05
    };
    public static final byte[] OID_EncryptedData=         {
            (byte)0x2a, (byte)0x86, (byte)0x48, (byte)0x86, (byte)0xf7, (byte)0x0d,
            (byte)0x01, (byte)0x07, 0x06
    };

    /**
     * Reads length bytes as an unsigned big-endian number, e.g. {0x01,0x0A} gives 1*256+10 = 266;
     * length 0 gives 0.
     */
    public static int toInt(byte[] bytes, int srcPos, int length) {
        int val=0;
        for(int i=0;i<length;i++) {
            val=val*256+(bytes[i+srcPos]&0xff);
        }
        return val;
    }

    /*
     * Parses the tag/length header at baseOffset+offset and stores the content
     * offset (relative to baseOffset), content length and header size in item.
     */
    public static void computeOffset(byte[] originalBytes,Item item,int baseOffset,int offset){

        // The tag byte plus the first length byte; long-form length bytes are added on top of
        // this.
        int tagSize = 2;
        // Too close to the end to hold a header, so item keeps whatever values it had from an
        // earlier call.
        if (offset+baseOffset>originalBytes.length-2){
            return;
        }

        // A 00 00 pair is taken as an end-of-contents marker: empty content right after the two
        // bytes.
        if ((((int)originalBytes[offset+baseOffset])&0xff) ==0 &&(((int)originalBytes[offset+1+baseOffset])&0xff)==0){
            item.offset=offset+tagSize;
            item.length=0;
            item.tagsize = tagSize;
            return;
        }
        /*skip 00 prefix zero bytes.*/
        int zeroSkip=(((int)originalBytes[offset+baseOffset])&0xff) ==0 &&(((int)originalBytes[offset+baseOffset+1])&0xff) !=0 && offset+baseOffset+2<originalBytes.length?1:0;
        // Despite its name this is the first length byte, read one past the tag (shifted by
        // zeroSkip).
        byte type = originalBytes[offset+baseOffset+1+zeroSkip];
        int length=0;
        int lengthBytes=0;

		/* if first bit is 1 (0x1xxxxxxx) then parse the number of subsequent length bytes */
        if ((type & 0x80)==0x80 || (type&0xff)==0){
            // Only the low four bits count the following length bytes; a 00 byte also lands here
            // and yields lengthBytes 0, so toInt returns length 0.
            lengthBytes = originalBytes[offset+baseOffset+tagSize-1+zeroSkip]&0x0f;
            if(lengthBytes == 0 && (type&0xff)!=0) {
                // indefinite length: take the rest of the buffer
                length = originalBytes.length - offset - tagSize + 1 - zeroSkip;
            } else {
                // Example: header 30 82 01 0A gives lengthBytes 2, length 0x010A = 266,
                // item.offset = offset+4, tagsize 4.
                length = toInt(originalBytes, offset+tagSize+baseOffset+zeroSkip, lengthBytes);
            }
        }else{
			/* else it's a length between 0-127 */
            length = ((int)originalBytes[offset+baseOffset+tagSize-1+zeroSkip])&0xff;
        }
        // Stored relative to baseOffset, so callers add baseOffset themselves to get an index into
        // originalBytes.
        item.offset = lengthBytes+tagSize+offset+zeroSkip;
        // A length that runs past the array is cut down to the bytes left instead of failing, so
        // later reads stay inside the array.
        if(length < 0 || length > originalBytes.length - item.offset){
            if(debug) System.out.println("length error! length=" + length);
            length = originalBytes.length - item.offset-zeroSkip;
        }
        item.length = length;
        item.tagsize = lengthBytes+tagSize;
        if(debug) System.out.println("@computeOffset offset=" + item.offset + " ,length=" + item.length+",tagsize="+item.tagsize);
    }

    /**
     * Returns false, without comparing, when either range would run past its array; a length of 0
     * compares true.
     */
    public static boolean isEqual(byte[] x,int xoffset, byte []y,int yoffset,int length){
        if(!(x.length>=xoffset+length && y.length>=yoffset+length)){
            return false;
        }
        for(int i=0;i<length;i++){
            if(x[i+xoffset]!=y[i+yoffset]){
                return false;
            }
        }
        return true;
    }

    /**
     * Splits len bytes starting at offset into sibling elements; each added Item has an absolute
     * content offset and the content length, header excluded.
     */
    public static void parseSequence(byte bytes[], int offset, int len, List result){
        int offsetStart=0;
        Item item = new Item();
        if(debug){
            System.out.println("=========parseSequence============");
            printBytes(bytes,offset, len,16);
            System.out.println("==================================");
        }
        // offsetStart is relative to offset; the first bound keeps at least two bytes for
        // computeOffset's header read, the second stops at the range end.
        while (offsetStart<bytes.length-offset-1 && offsetStart < len) {
            computeOffset(bytes, item, offset, offsetStart);
            // The next sibling starts right after this one's content, computed before item.offset
            // is made absolute below.
            offsetStart = item.offset + item.length;
            item.offset += offset;
            // One scratch Item is reused for every pass, so each result entry is a new Item built
            // from it.
            result.add(new Item(item));
            if(debug) {
                System.out.println("Parsed sequence " + result.size());
                printItemAndTag(bytes,item);
            }
        }
    }

     /**
     *
     * parse sequence of other item.
     * @param bytes
     * @param parent
     * @param result
     */
    public static void parseSequence(byte[] bytes,Item parent,List result){
        // Unlike the overload above, stored items span the whole element: offset points at the tag
        // and length includes the header.
        int offsetStart=0;
        Item item = new Item();
        while (offsetStart<bytes.length-parent.offset-1 && offsetStart < parent.length) {
            computeOffset(bytes, item, parent.offset, offsetStart);
            offsetStart = item.offset + item.length;
            // Example: child 02 01 05 at parent content start p gives relative offset 2, length 1,
            // tagsize 2; stored offset p, length 3, next offsetStart 3.
            item.offset += parent.offset-item.tagsize;
            item.length += item.tagsize;
            result.add(new Item(item));
            if(debug) {
                System.out.println("Parsed sequence " + result.size());
                printItemAndTag(bytes,item);
            }
        }
    }

    /**
     * Needs OID_PKCS7.length+1 bytes from offset; returns 0 when they are missing or the prefix
     * differs, otherwise the low four bits of the byte after the prefix (e.g. 0x02 gives 2).
     */
    public static int getContentType(byte[] bytes, int offset) {
        if(OID_PKCS7.length+offset> bytes.length-1) {
            return 0;
        }
        if(debug) printBytes(bytes, offset, OID_PKCS7.length+1, 16);
        for(int i=0;i<OID_PKCS7.length;i++)
        {
            if(bytes[i+offset]!=OID_PKCS7[i])
                return 0;
        }
        return bytes[OID_PKCS7.length+offset]&0x0f;
    }

    /**
     *
     *
     * @param bytes
     * @param offset 必定指向tag。
     * @param length 未使用
     * @return OID转成文本
     */
    public static String toDERObjectIdentifier(byte[] bytes, int offset, int length) {
        Item tag= new Item();
        // Header is parsed relative to offset, so content starts at offset+tag.offset and spans
        // tag.length bytes.
        computeOffset(bytes, tag, offset, 0);
        StringBuffer objId = new StringBuffer();


        boolean isFirst = true;
        long value = 0;

        {
            BigInteger bigValue = null;
            for (int i=0; i!=tag.length && i + offset + tag.offset < bytes.length; i++) {
                int temp = bytes[i + offset + tag.offset]&0xff;
                // Each byte adds 7 bits; the high bit marks that more bytes follow for the same
                // arc.
                if (value < 0x80000000000000L) {
                    // 1. Accumulate the 7-bit groups into a long.
                    value = value * 0x80L + (long)(temp & 0x7f);
                    if ((temp & 0x80) == 0) {
                        if (isFirst) {
                            // The first encoded arc combines two arcs; e.g. content 2A 03: 42/40 =
                            // 1 appends "1", value becomes 2, giving "1.2", then 03 gives "1.2.3".
                            switch ((int)value / 40)
                            {
                                case 0:
                                    objId.append('0');
                                    break;
                                case 1:
                                    objId.append('1');
                                    value -= 40;
                                    break;
                                default:
                                    objId.append('2');
                                    value -= 80;
                                    break;
                            }
                            isFirst = false;
                        }
                        objId.append('.');
                        objId.append(value);
                        value = 0;
                    }
                } else {
                    // 2. We are too big – promote and switch to the big value path.
                    if (bigValue == null) {
                        bigValue = BigInteger.valueOf(value);
                    }
                    // 3. Shift left 7 times and OR in the next 7 bits of data.
                    bigValue = bigValue.shiftLeft(7).or(BigInteger.valueOf(temp & 0x7f));
                    if ((temp & 0x80) == 0) {
                        objId.append('.');
                        objId.append(bigValue);
                        value = 0;
                        bigValue = null;
                    }
                }
            }
        }
        return objId.toString();
    }

    public static void printBytes(String name,byte []bytes){
        System.out.print("@printBytes "+name+"("+bytes.length+")"+"\n");
        // Prints every byte as two upper-case hex digits, breaking the line after each 16.
        int length=bytes.length;
        for (int i=0;i<length;i++){
            int c= bytes[i]&0xff;
            String str= Integer.toString(c, 16);
            System.out.print( (c<0x10?"0":"")+str.toUpperCase()+" ");
            if((i+1)%16==0) System.out.println();
        }
        System.out.println();
    }
    public static void printBytes(byte []bytes,int offset,int length,int radix){
        System.out.print("@printBytes"+"\n["+"");
        int i=0;

        // Stops at length bytes or the array end, whichever comes first.
        for (i=0;offset+i<bytes.length&&i<length;i++){
            // Breaks before index 16, 33, 50 and so on, so the first row holds 16 values and later
            // rows 17.
            if(((i+1)%17)==0) {
                System.out.println();
            }
            int c= bytes[i+offset]&0xff;
            String str= Integer.toString(c, radix);
            // Pads with one leading 0 when the value is below radix, giving two digits for radix
            // 16.
            System.out.print( (c<radix?"0":"")+str.toUpperCase()+" ");
        }
        System.out.println(']');
    }

    public static void printItem(byte[] bytes,Item item){
        if(item==null) return;
        System.out.println("printItem with offset=" + Integer.toHexString(item.offset) + ","
                + "length=" + Integer.toHexString(item.length));
        printBytes(bytes,item.offset, item.length,16);
    }

    public static void printItemAndTag(byte[] bytes,Item item){
        System.out.println("printItemAndTag with offset=" + Integer.toHexString(item.offset) + ","
                + "length=" + Integer.toHexString(item.length)+",tagsize="+item.tagsize);
        printBytes(bytes,item.offset, item.length,16);
    }

    /**
     * @param CRLDPBytes byte[]
     * @return String
     * <ASN1Sequence>
     * <ASN1Sequence>
     * <DERTaggedObject>
     * <DERTaggedObject>
     * <GeneralNames>
     * <ASN1Sequence>
     * <DERTaggedObject>
     * <DERIA5String>
     */
    public static String getCRLDPURI(byte[] CRLDPBytes) {
        // Each step takes the content of the first element of the previous result, peeling six
        // nested headers; the last content is turned into a String with the platform default
        // charset.
        byte[] data1 = getDERInnerData(CRLDPBytes);
        byte[] data2 = getDERInnerData(data1);
        byte[] data3 = getDERInnerData(data2);
        byte[] data4 = getDERInnerData(data3);
        byte[] data5 = getDERInnerData(data4);
        byte[] data6 = getDERInnerData(data5);

        return new String(data6);
    }

    /**
     * 获得DER内层数据
     * @param sequenceBytes byte[]
     * @return byte[]
     */
    public static byte[] getDERInnerData(byte[] sequenceBytes) {
        int tag = 0;
        // Assumes a one-byte tag at index 0, so the first length byte is at index 1.
        int len = sequenceBytes[1] & 0xff;
        int lenBytesLen = 0;
        byte[] data;
        /*
        超过127的长度，使用两个以上字节表示时2进1计算长度
        */
        if (len >= 128) {
            // Long form: the low bits give how many length bytes follow the byte at index 1.
            lenBytesLen = len - 128;
            byte[] lenBytes = new byte[lenBytesLen];
            System.arraycopy(sequenceBytes, 2, lenBytes, 0, lenBytesLen);
            len = generateInt(lenBytes);
            // tag ends up as the index just past the element; tag - len is the header size where
            // content begins.
            tag = len;
            tag += lenBytesLen;
            tag += 2;
        } else {
            tag = len;
            tag += 2;
        }

        // Example: 30 81 90 ... gives lenBytesLen 1, len 0x90 = 144, tag 147, copying 144 bytes
        // from index 3.
        data = new byte[len];
        System.arraycopy(sequenceBytes, tag - len, data, 0, len);
        return data;
    }

    /**
     * 获得DER内层数据
     * @param sequenceBytes byte[]
     * @param deep int
     * @return byte[]
     */
    public static byte[] getDERInnerData(byte[] sequenceBytes,int deep) {
        int tag = 0;
        int len = 0;
        int lenBytesLen = 0;
        byte[] data;

        // Walks siblings: every level but the last skips the whole element, the last returns its
        // content; e.g. 04 01 AA 04 02 BB CC with deep 2 returns BB CC.
        for (int i = 0; i < deep; i++) {
            len = sequenceBytes[tag+1] & 0xff;
            if (len >= 128) {
                lenBytesLen = len - 128;
                // tag first moves past the header, then lenBytes is copied from the bytes just
                // before the new position.
                tag+=lenBytesLen;
                tag += 2;
                byte[] lenBytes = new byte[lenBytesLen];
                System.arraycopy(sequenceBytes, tag-lenBytesLen, lenBytes, 0, lenBytesLen);
                len = generateInt(lenBytes);
            } else {
                tag += 2;
            }
            if (i != deep -1) {
                tag += len;
            }
        }
        data = new byte[len];
        System.arraycopy(sequenceBytes, tag, data, 0, len);
        return data;
    }

    /**
     * 获得byte[]中第一段各部分的der内容
     * @param data byte[]
     * @return byte[]
     */
    public static byte[] getFirstDerItem(byte[] data) {
        // Returns a copy of the first complete element (tag, length header and content), reading
        // the length the same way as getDERInnerData.
        byte[] restr;
        int tag = data[1] & 0xff;
        int isNum = 0;
        if (tag >= 128) {
            isNum = tag - 128;
            byte[] num = new byte[isNum];
            System.arraycopy(data, 2, num, 0, isNum);
            tag = generateInt(num);
        }
        // isNum long-form length bytes, content length, plus the tag byte and first length byte.
        restr = new byte[isNum + tag + 2];
        System.arraycopy(data, 0, restr, 0, restr.length);
        return restr;
    }

    /**
     * 生成DER编码
     * @param type int
     * @param content byte[]
     * @return byte[]
     */
    public static byte[] generateDERCode(int type,byte[] content) {
        byte[] header;
        int len = content.length;
        // Lengths of 128 or more use the long form, a 0x80+n byte then n big-endian length bytes;
        // e.g. 200 content bytes give header 81 C8 and a 203-byte result.
        if (len >= 128) {
            byte[] numLen = int2Bytes(len);
            header = new byte[1 + numLen.length];
            header[0] = (byte)(128 + numLen.length);
            System.arraycopy(numLen, 0, header, 1, numLen.length);
        } else {
            header = new byte[1];
            header[0] = (byte)len;
        }
        byte[] der = new byte[1 + header.length + content.length];
        der[0] = (byte)type;
        System.arraycopy(header, 0, der, 1, header.length);
        System.arraycopy(content, 0, der, 1 + header.length, content.length);
        return der;
    }

    /**
     * 把int拆割成字节码数组
     * @param value int
     * @return byte[]
     */
    public static byte[] int2Bytes(int value) {
        // Picks the fewest bytes that hold a non-negative value, e.g. 300 gives {0x01, 0x2C}.
        int nf = 0;
        if (value <= 0xff) {
            nf = 1;
        }
        else if (value <= 0xFFFF) {
            nf = 2;
        }
        else if (value <= 0xFFFFFF) {
            nf = 3;
        }
        else {
            nf = 4;
        }
        byte[] temp = new byte[nf];
        for (int i = 0; i < nf; i++) {
            temp[i] = (byte)(value >> ( (nf - 1 - i) * 8));
        }
        return temp;
    }

    /**
     * 根据字节码数组生成一个int型整数
     * @param data byte[]
     * @return int
     */
    public static int generateInt(byte[] data) {
        // Same unsigned big-endian reading as toInt over the whole array, e.g. {0x01, 0x2C} gives
        // 300.
        int temp = 0;
        for (int i = data.length - 1; i > -1; i--) {
            temp += (data[data.length - 1 - i] & 0xff) << (8 * i);
        }
        return temp;
    }

    /**
     * 把oid节点对象标识转化为ASN.1编码形式
     * @param oid String
     * @return byte[]
     */
    public static byte[] oid2ASN1(String oid) {
        // Returns contents octets only, with no tag or length; at least two numeric arcs are
        // needed or nodes[1] or parseInt throws.
        String[] nodes = oid.split("\\.");
        byte[] asn = new byte[1];
        // The first two arcs share one byte, e.g. "1.2.300" starts with 1*40+2 = 42 = 0x2A.
        asn[0] = (byte)(Integer.parseInt(nodes[0]) * 40 + Integer.parseInt(nodes[1]));
        for (int i = 2; i < nodes.length; i++) {
            int value = Integer.parseInt(nodes[i]);
            // k is how many extra 7-bit groups the arc needs; 300 gives k 1 and a two-byte group.
            int k = maxPow128(value, 0);
            byte[] index = new byte[k + 1];
            genid(k, value, index);
            byte[] temp = new byte[asn.length + index.length];
            System.arraycopy(asn, 0, temp, 0, asn.length);
            System.arraycopy(index, 0, temp, asn.length, index.length);
            asn = temp;

        }
        return asn;
    }

    /**
     * Returns the largest i with v >= 128^i, e.g. 127 gives 0, 300 gives 1, 16384 gives 2.
     */
    private static int maxPow128(int v, int i) {
        if (v >= Math.pow(128, i + 1)) {
            return maxPow128(v, i + 1);
        }
        return i;
    }


    /**
     * Fills index from the front: each position gets its quotient by 128^pos plus 128 as a
     * continuation bit, then recurses on the remainder; e.g. 300 gives 0x82 then 44 = 0x2C.
     */
    private static void genid(int pos, int id, byte[] index) {
        if (pos == 0) {
            // The final group is written without the high bit, which ends the arc.
            index[index.length - 1] = (byte)(id);
        } else {
            index[index.length - 1 - pos] = (byte) (id / Math.pow(128, pos) + 128);
        }
        if (pos - 1 >= 0) {
            genid(pos - 1, (int) (id % Math.pow(128, pos)), index);
        }
    }

    /**
     * 联接两个byte[]
     * @param ba byte[]
     * @param bb byte[]
     * @return byte[]
     */
    public static byte[] connect(byte[] ba, byte[] bb) {
        // Returns a new array holding ba followed by bb.
        byte[] temp = new byte[ba.length + bb.length];
        System.arraycopy(ba, 0, temp, 0, ba.length);
        System.arraycopy(bb, 0, temp, ba.length, bb.length);
        return temp;
    }

    /**
     * 把date转化为der时间节点
     * @param date Date
     * @return byte[]
     */
    public static byte[] date2ASN1(Date date) {
        byte [] f;
        // The cutoff in milliseconds equals DATE_2050; earlier dates get the two-digit-year form
        // with tag 23, later ones the four-digit-year form with tag 24.
        if (date.getTime() < 2524579200000L) {
            SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
            // Formatting in UTC keeps the trailing Z true whatever the default time zone is.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = format.format(date) + "Z";
            f = generateDERCode(23, time.getBytes());
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = format.format(date) + "Z";
            f = generateDERCode(24, time.getBytes());
        }
        return f;
    }
    /**
     * Same millisecond cutoff as the literal compared in date2ASN1.
     */
    private static final long DATE_2050=2524579200000L;

}
