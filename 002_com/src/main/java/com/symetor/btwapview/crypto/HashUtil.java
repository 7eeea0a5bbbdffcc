/*
 * Computes MD5 digests of strings and byte arrays in plain Java, holding unsigned 32-bit words in
 * longs. digest resets the state and feeds the whole input to update, which runs processBlock on
 * each full 64-byte block of buffer. finish then pads the tail, appends the bit length and writes
 * the four state words out as 16 bytes. state, count and buffer are instance fields reused by
 * every call, so calls on one instance must not overlap; the static helpers avoid this by building
 * a new instance per call.
 */
package com.symetor.btwapview.crypto;

/**
 * MD5 hash function implemented in pure Java.
 */
public class HashUtil {
	// 128 bits
    private long[] state;
    // keep track of the length mod 2^64
    private long[] count;

    // Store the last 64-byte data when calculate
    private byte[] buffer;
    
    /**
     * Indexed by nibble value 0..15, so the hex output is lowercase.
     */
    private char[] hexDigits = null;

	public HashUtil() {
		state = new long[4];
		count = new long[2];
		buffer = new byte[64];
        hexDigits = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	}
	
	/**
	 * Each digest byte is masked to 0..255 and split into its high nibble (divide by 16) and low
	 * nibble (remainder), e.g. 0xAB gives 'a' then 'b', so 16 bytes give 32 characters; getBytes
	 * uses the platform default charset.
	 */
	public String hexDigest(String toDigest) {
		byte digest[] = digest(toDigest.getBytes());

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			result.append(hexDigits[(digest[i] & 0xff) / 0x10]);
			result.append(hexDigits[(digest[i] & 0xff) % 0x10]);
		}
		return result.toString();
	}

	public byte[] digest(byte[] input){
		byte[] digest = new byte[16];
		int len = input.length;
		// Because reset zeroes count first, update finds no bytes left in buffer and reads the
		// input from its start.
		reset();
		update(input, len);
		finish(digest);
		return digest;
	}
	
	private void fillBytes(byte[] dest, int destIndex, byte val, int count) {
		for (int i = 0; i < count; i++) {
			dest[destIndex + i] = val;
		}
	}

	private void copyBytes(byte[] dest, int destIndex, byte[] src, int srcIndex, int count) {
		for (int i = 0; i < count; i++) {
			dest[destIndex + i] = src[srcIndex + i];
		}
	}

	/**
	 * Reads four bytes from offset element*4 as a little-endian unsigned word; each byte is masked
	 * after shifting because Java sign-extends bytes, so bytes 01 02 03 04 give 0x04030201.
	 */
	private long byteToLong(byte[] array, int element) {
		return ((array[element * 4 + 0] & 0x00000000000000FFL)
				| ((array[element * 4 + 1] << 8) & 0x000000000000FF00L)
				| ((array[element * 4 + 2] << 16) & 0x0000000000FF0000L) 
				| ((array[element * 4 + 3] << 24) & 0x00000000FF000000L))
				& 0x00000000FFFFFFFFL;
	}
	
	private void reset() {
		// Loads the four fixed MD5 starting words and zeroes the bit count.
		state[0] = 0x67452301L;
		state[1] = 0xefcdab89L;
		state[2] = 0x98badcfeL;
		state[3] = 0x10325476L;
        count[0] = count[1] = 0;
	}
	
	private void update(byte[] input, int inputLen) {
		// count[0] holds the message length in bits and count[1] takes the carry, keeping a 64-bit
		// length across two words.
		long oldCount = count[0];
        count[0] = oldCount + (inputLen << 3);
        if (count[0] < oldCount) count[1]++; // overflow
        count[1] += (inputLen >> 29);
        long index, copyLen; // points to the first byte that be calculated
        // the count of bytes which haven't been calculated
        index = ((oldCount >> 3) & 0x3f);
        copyLen = index;
        if (index != 0){
            copyLen = 64 - index & 0x00000000FFFFFFFFL;
            if (inputLen < copyLen){
            	copyBytes(buffer, (int) copyLen, input, 0, inputLen);
            	return;  // the input length is not enough to be calculated
            }
            copyBytes(buffer, (int) copyLen, input, 0, (int) copyLen);
            processBlock();	// start MD5 function
            inputLen -= copyLen;
        }
        // Each full 64-byte block is copied into buffer and hashed, with copyLen as the read
        // offset in input; 100 input bytes process bytes 0..63 here and leave 36 for the copy
        // below.
        while (inputLen >= 64){
        	copyBytes(buffer, 0, input, (int)copyLen, 64);
        	processBlock();
            copyLen += 64;
            inputLen -= 64;
        }
       copyBytes(buffer, 0, input, (int) copyLen, inputLen);
		
	}

	private void finish(byte digest[]) {
		long index, padLen;
		index = (count[0] >> 3) & 0x3f;
		// Put first byte(high bit on) to buffer, 
		// then put 0x00 to buffer to align
		buffer[(int) index] = (byte) 0x80;
		index = index + 1;
		padLen = 64 - index;
        // The 8 length bytes must fill offsets 56..63. If the 0x80 marker landed at 56 or later,
        // this block is zero-filled and hashed and a second block starts with 56 zeros; e.g. 60
        // buffered bytes zero 61..63, then 0..55. With 36 bytes, zeros fill 37..55.
        if (padLen < 8){
            fillBytes(buffer, (int) index, (byte) 0, (int) padLen); // the other data
            processBlock();
            fillBytes(buffer, 0, (byte) 0, 56); //the first 56 bytes
        } else {
            fillBytes(buffer, (int) index, (byte) 0, (int) (padLen - 8));
        }
        // fill last 8 bytes(64 bits(bit0 == LSB)) length of the data or the padding data
        buffer[56] = (byte) (count[0]        & 0xFF);
        buffer[57] = (byte) ((count[0] >>  8) & 0xFF);
        buffer[58] = (byte) ((count[0] >> 16) & 0xFF);
        buffer[59] = (byte) ((count[0] >> 24) & 0xFF);
        // count[1] supplies the upper four length bytes after the low four from count[0].
        buffer[60] = (byte) (count[1]        & 0xFF);
        buffer[61] = (byte) ((count[1] >> 8)  & 0xFF);
        buffer[62] = (byte) ((count[1] >> 16) & 0xFF);
        buffer[63] = (byte) ((count[1] >> 24) & 0xFF);
        // final transform
        processBlock();
        
        // write the state out little-endian
        for (int i = 0; i < 4; i++) {
        	digest[i * 4 + 0] = (byte) (state[i]        & 0xFF);
        	digest[i * 4 + 1] = (byte) ((state[i] >>  8) & 0xFF);
        	digest[i * 4 + 2] = (byte) ((state[i] >> 16) & 0xFF);
        	digest[i * 4 + 3] = (byte) ((state[i] >> 24) & 0xFF);
        }
        // reset the state
        reset();
	}
	
    /**
     * Bitwise choice: where x has a 1 bit the result takes y's bit, otherwise z's.
     */
    private long roundF(long x, long y, long z)
    { return ((((y) ^ (z)) & (x)) ^ (z)) & 0x00000000FFFFFFFFL; }
    
    private long roundG(long x, long y, long z)
    { 
    	// Reordering roundF's arguments makes z the selector: x's bit where z is 1, y's where z is
    	// 0.
    	return roundF(z, x, y); 
    }
    
    private long roundH(long x, long y, long z)
    { return ((x) ^ (y) ^ (z)) & 0x00000000FFFFFFFFL; }
    
    /**
     * Xoring with the 32-bit all-ones mask is a NOT kept within the low 32 bits, giving y xor (x
     * or not z).
     */
    private long roundI(long x, long y, long z)
    { return ((((0x00000000FFFFFFFFL ^ (z)) | x) ^ y ))& 0x00000000FFFFFFFFL; }

    /**
     * Sums x, the round function and m (block word plus constant) modulo 2^32, rotates left by s
     * within 32 bits, then adds b; since + binds tighter than &, the mask applies to that final
     * sum. For example, temp 0x80000001 with s 1 becomes 0x00000003.
     */
    private long rotateAdd(long x, long func, long b, long c, long d, long m, long s) {
    	long temp = (x + func + m) & 0x00000000FFFFFFFFL;
    	return (((temp >> (int) (32 - s)) | (temp << (int)s)) & 0x00000000FFFFFFFFL) + b &  + 0x00000000FFFFFFFFL;
    }
    
	private void processBlock(){
		// params hold the state values
		long a, b, c, d;
		// params store block data use little endian
		long[] block = new long[16]; 
		// sum = params + roundAdded + data <<< shift 
		long aa, ab, ac, ad;
		a = state[0];
		b = state[1];
		c = state[2];
		d = state[3];
		// All 16 words are decoded before any step reads them.
		for(int i = 0; i < 16; i++)
			block[i] = byteToLong(buffer, i);
		
		// round 1
		aa = rotateAdd(a, roundF(b, c, d), b, c, d, block[0] + 0xd76aa478L, 7L);
		// The first step wrote the a role into aa; each later step updates the next role in the
		// order a, d, c, b, so ab carries d, ac carries c and ad carries b.
		ab = rotateAdd(d, roundF(aa, b, c), aa, b, c, block[1] + 0xe8c7b756L, 12L);
		ac = rotateAdd(c, roundF(ab, aa, b), ab, aa, b, block[2] + 0x242070dbL, 17L);
		ad = rotateAdd(b, roundF(ac, ab, aa), ac, ab, aa, block[3] + 0xc1bdceeeL, 22L);
		aa = rotateAdd(aa, roundF(ad, ac, ab), ad, ac, ab, block[4] + 0xf57c0fafL, 7L);
		ab = rotateAdd(ab, roundF(aa, ad, ac), aa, ad, ac, block[5] + 0x4787c62aL, 12L);
		ac = rotateAdd(ac, roundF(ab, aa, ad), ab, aa, ad, block[6] + 0xa8304613L, 17L);
		ad = rotateAdd(ad, roundF(ac, ab, aa), ac, ab, aa, block[7] + 0xfd469501L, 22L);
		aa = rotateAdd(aa, roundF(ad, ac, ab), ad, ac, ab, block[8] + 0x698098d8L, 7L);
		ab = rotateAdd(ab, roundF(aa, ad, ac), aa, ad, ac, block[9] + 0x8b44f7afL, 12L);
		ac = rotateAdd(ac, roundF(ab, aa, ad), ab, aa, ad, block[10] + 0xffff5bb1L, 17L);
		ad = rotateAdd(ad, roundF(ac, ab, aa), ac, ab, aa, block[11] + 0x895cd7beL, 22L);
		aa = rotateAdd(aa, roundF(ad, ac, ab), ad, ac, ab, block[12] + 0x6b901122L, 7L);
		ab = rotateAdd(ab, roundF(aa, ad, ac), aa, ad, ac, block[13] + 0xfd987193L, 12L);
		ac = rotateAdd(ac, roundF(ab, aa, ad), ab, aa, ad, block[14] + 0xa679438eL, 17L);
		ad = rotateAdd(ad, roundF(ac, ab, aa), ac, ab, aa, block[15] + 0x49b40821L, 22L);

		// round 2
		aa = rotateAdd(aa, roundG(ad, ac, ab), ad, ac, ab, block[1] + 0xf61e2562L, 5L);
		// Round 2 reads block word (5i+1) mod 16 at step i, with shifts 5, 9, 14, 20.
		ab = rotateAdd(ab, roundG(aa, ad, ac), aa, ad, ac, block[6] + 0xc040b340L, 9L);
		ac = rotateAdd(ac, roundG(ab, aa, ad), ab, aa, ad, block[11] + 0x265e5a51L, 14L);
		ad = rotateAdd(ad, roundG(ac, ab, aa), ac, ab, aa, block[0] + 0xe9b6c7aaL, 20L);
		aa = rotateAdd(aa, roundG(ad, ac, ab), ad, ac, ab, block[5] + 0xd62f105dL, 5L);
		ab = rotateAdd(ab, roundG(aa, ad, ac), aa, ad, ac, block[10] + 0x02441453L, 9L);
		ac = rotateAdd(ac, roundG(ab, aa, ad), ab, aa, ad, block[15] + 0xd8a1e681L, 14L);
		ad = rotateAdd(ad, roundG(ac, ab, aa), ac, ab, aa, block[4] + 0xe7d3fbc8L, 20L);
		aa = rotateAdd(aa, roundG(ad, ac, ab), ad, ac, ab, block[9] + 0x21e1cde6L, 5L);
		ab = rotateAdd(ab, roundG(aa, ad, ac), aa, ad, ac, block[14] + 0xc33707d6L, 9L);
		ac = rotateAdd(ac, roundG(ab, aa, ad), ab, aa, ad, block[3] + 0xf4d50d87L, 14L);
		ad = rotateAdd(ad, roundG(ac, ab, aa), ac, ab, aa, block[8] + 0x455a14edL, 20L);
		aa = rotateAdd(aa, roundG(ad, ac, ab), ad, ac, ab, block[13] + 0xa9e3e905L, 5L);
		ab = rotateAdd(ab, roundG(aa, ad, ac), aa, ad, ac, block[2] + 0xfcefa3f8L, 9L);
		ac = rotateAdd(ac, roundG(ab, aa, ad), ab, aa, ad, block[7] + 0x676f02d9L, 14L);
		ad = rotateAdd(ad, roundG(ac, ab, aa), ac, ab, aa, block[12] + 0x8d2a4c8aL, 20L);

		// round 3
		aa = rotateAdd(aa, roundH(ad, ac, ab), ad, ac, ab, block[5] + 0xfffa3942L, 4L);
		// Round 3 reads block word (3i+5) mod 16, with shifts 4, 11, 16, 23.
		ab = rotateAdd(ab, roundH(aa, ad, ac), aa, ad, ac, block[8] + 0x8771f681L, 11L);
		ac = rotateAdd(ac, roundH(ab, aa, ad), ab, aa, ad, block[11] + 0x6d9d6122L, 16L);
		ad = rotateAdd(ad, roundH(ac, ab, aa), ac, ab, aa, block[14] + 0xfde5380cL, 23L);
		aa = rotateAdd(aa, roundH(ad, ac, ab), ad, ac, ab, block[1] + 0xa4beea44L, 4L);
		ab = rotateAdd(ab, roundH(aa, ad, ac), aa, ad, ac, block[4] + 0x4bdecfa9L, 11L);
		ac = rotateAdd(ac, roundH(ab, aa, ad), ab, aa, ad, block[7] + 0xf6bb4b60L, 16L);
		ad = rotateAdd(ad, roundH(ac, ab, aa), ac, ab, aa, block[10] + 0xbebfbc70L, 23L);
		aa = rotateAdd(aa, roundH(ad, ac, ab), ad, ac, ab, block[13] + 0x289b7ec6L, 4L);
		ab = rotateAdd(ab, roundH(aa, ad, ac), aa, ad, ac, block[0] + 0xeaa127faL, 11L);
		ac = rotateAdd(ac, roundH(ab, aa, ad), ab, aa, ad, block[3] + 0xd4ef3085L, 16L);
		ad = rotateAdd(ad, roundH(ac, ab, aa), ac, ab, aa, block[6] + 0x04881d05L, 23L);
		aa = rotateAdd(aa, roundH(ad, ac, ab), ad, ac, ab, block[9] + 0xd9d4d039L, 4L);
		ab = rotateAdd(ab, roundH(aa, ad, ac), aa, ad, ac, block[12] + 0xe6db99e5L, 11L);
		ac = rotateAdd(ac, roundH(ab, aa, ad), ab, aa, ad, block[15] + 0x1fa27cf8L, 16L);
		ad = rotateAdd(ad, roundH(ac, ab, aa), ac, ab, aa, block[2] + 0xc4ac5665L, 23L);
		
		// round 4
		aa = rotateAdd(aa, roundI(ad, ac, ab), ad, ac, ab,  block[0] + 0xf4292244L, 6L);
		// Round 4 reads block word 7i mod 16, with shifts 6, 10, 15, 21.
		ab = rotateAdd(ab, roundI(aa, ad, ac), aa, ad, ac,  block[7] + 0x432aff97L, 10L);
		ac = rotateAdd(ac, roundI(ab, aa, ad), ab, aa, ad,  block[14] + 0xab9423a7L, 15L);
		ad = rotateAdd(ad, roundI(ac, ab, aa), ac, ab, aa,  block[5] + 0xfc93a039L, 21L);
		aa = rotateAdd(aa, roundI(ad, ac, ab), ad, ac, ab,  block[12] + 0x655b59c3L, 6L);
		ab = rotateAdd(ab, roundI(aa, ad, ac), aa, ad, ac,  block[3] + 0x8f0ccc92L, 10L);
		ac = rotateAdd(ac, roundI(ab, aa, ad), ab, aa, ad,  block[10] + 0xffeff47dL, 15L);
		ad = rotateAdd(ad, roundI(ac, ab, aa), ac, ab, aa,  block[1] + 0x85845dd1L, 21L);
		aa = rotateAdd(aa, roundI(ad, ac, ab), ad, ac, ab,  block[8] + 0x6fa87e4fL, 6L);
		ab = rotateAdd(ab, roundI(aa, ad, ac), aa, ad, ac,  block[15] + 0xfe2ce6e0L, 10L);
		ac = rotateAdd(ac, roundI(ab, aa, ad), ab, aa, ad,  block[6] + 0xa3014314L, 15L);
		ad = rotateAdd(ad, roundI(ac, ab, aa), ac, ab, aa,  block[13] + 0x4e0811a1L, 21L);
		aa = rotateAdd(aa, roundI(ad, ac, ab), ad, ac, ab,  block[4] + 0xf7537e82L, 6L);
		ab = rotateAdd(ab, roundI(aa, ad, ac), aa, ad, ac,  block[11] + 0xbd3af235L, 10L);
		ac = rotateAdd(ac, roundI(ab, aa, ad), ab, aa, ad,  block[2] + 0x2ad7d2bbL, 15L);
		ad = rotateAdd(ad, roundI(ac, ab, aa), ac, ab, aa,  block[9] + 0xeb86d391L, 21L);
		//md5 end
		
        state[0] += aa;
        // ad holds the b role and ab the d role, so they go into state[1] and state[3].
        state[1] += ad;
        state[2] += ac;
        state[3] += ab;
	}
	
	public static String md5Hex(String input) {
		// A fresh instance per call keeps callers from sharing state.
		return new HashUtil().hexDigest(input);
	}

	/**
	 * hash and encode return the same lowercase hex as md5Hex.
	 */
	public static String hash(String input) {
		return md5Hex(input);
	}

	public static String encode(String input) {
		return md5Hex(input);
	}

}
