/*
 * Computes MD5 of a string and returns it as 32 lowercase hex characters. digest resets the
 * context with init and feeds the string's bytes to update, which buffers partial 64-byte blocks
 * and passes full ones to processBlock. finish then pads the message, appends its bit length and
 * writes the state words into digestBytes. All working data lives in instance fields, so one
 * instance must not run two digests at once. hash avoids this by creating a fresh instance per
 * call.
 */
package com.symetor.btwapview.crypto;

public class Md5 {
    /**
     * The first byte is 0x80, a single 1 bit, followed by zeros. finish takes between 1 and 64
     * bytes of this table as needed.
     */
    private static final byte[] PADDING = { -128, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private long[] state = new long[4]; // state (ABCD)
    private long[] count = new long[2]; // number of bits, modulo 2^64 (lsb
    // first)

    private byte[] buffer = new byte[64]; // input buffer

    /**
     * Holds the result of the latest digest call; each call rebuilds it from an empty string.
     */
    public String hexDigest;

    /**
     * Sixteen bytes written by finish: the four state words, each low byte first.
     */
    private byte[] digestBytes = new byte[16];

    public Md5() {
        init(); // initialize the variables...
    }

    /**
     * Calling init first makes repeated calls independent. getBytes uses the platform default
     * charset, so non-ASCII strings can hash differently under different defaults.
     */
    public String digest(String str) {
        init();
        byte[] bytes = str.getBytes();
        update(bytes, bytes.length);
        finish();
        hexDigest = "";
        for (int i = 0; i < 16; i++) {
            hexDigest += toHex(digestBytes[i]);
        }
        return hexDigest;
    }

    // MD5 initialization. Begins an MD5 operation, writing a new context.
    private void init() {
        count[0] = 0L;
        count[1] = 0L;
        // load magic initialization constants
        state[0] = 0x67452301L;
        state[1] = 0xefcdab89L;
        state[2] = 0x98badcfeL;
        state[3] = 0x10325476L;
    }

    // F, G, H, I are basic MD5 functions.
    private long auxF(long x, long y, long z) {
        return (x & y | ~x & z);
    }

    private long auxG(long x, long y, long z) {
        return (x & z | y & ~z);
    }

    private long auxH(long x, long y, long z) {
        return (x ^ y ^ z);
    }

    private long auxI(long x, long y, long z) {
        return (y ^ (x | ~z));
    }

    // Each transform rotates the 32-bit sum left by s bits and adds b.
    private long transformF(long a, long b, long c, long d, long x, long s,
                            long ac) {
        a += auxF(b, c, d) + x + ac;
        // The int casts make this a 32-bit rotation of the low bits of a; with s = 7, the top 7
        // bits come back in at the bottom through >>> 25. Bits above 31 in the longs can become
        // nonzero, but later int casts and encodeLongs drop them.
        return ((int) a << (int) s | (int) a >>> (int) (32 - s)) + b;
    }

    private long transformG(long a, long b, long c, long d, long x, long s,
                            long ac) {
        a += auxG(b, c, d) + x + ac;
        return ((int) a << (int) s | (int) a >>> (int) (32 - s)) + b;
    }

    private long transformH(long a, long b, long c, long d, long x, long s,
                            long ac) {
        a += auxH(b, c, d) + x + ac;
        return ((int) a << (int) s | (int) a >>> (int) (32 - s)) + b;
    }

    private long transformI(long a, long b, long c, long d, long x, long s,
                            long ac) {
        a += auxI(b, c, d) + x + ac;
        return ((int) a << (int) s | (int) a >>> (int) (32 - s)) + b;
    }

    // MD5 block update operation. Continues an MD5 message-digest
    // operation, processing another message block, and updating the
    // context.
    private void update(byte[] bytes, int length) {
        // compute number of bytes mod 64
        int index = (int) (count[0] >>> 3) & 0x3f;
        // Update number of bits
        if ((count[0] += (length << 3)) < (length << 3))
            count[1]++;
        // count holds the bit total in two words, and length >>> 29 is the part of length * 8 that
        // does not fit in 32 bits.
        count[1] += (length >>> 29);
        int partLen = 64 - index;
        int i = 0;
        // Example with 10 bytes buffered and length 100: partLen is 54, so the buffer is filled
        // and processed. No further full block fits, since 54 + 63 is not below 100. The remaining
        // 46 bytes go to the start of the buffer.
        if (length >= partLen) {
            copyBytes(buffer, bytes, index, i, partLen);
            processBlock(buffer);
            // Whole 64-byte blocks are copied straight out of bytes and processed without passing
            // through buffer.
            for (i = partLen; i + 63 < length; i += 64) {
                byte[] block = new byte[64];
                copyBytes(block, bytes, 0, i, 64);
                processBlock(block);
            }
            index = 0;
        }
        // buffer remaining input
        copyBytes(buffer, bytes, index, i, length - i);
    }

    // MD5 finalization. Ends an MD5 message-digest operation, writing the
    // the message digest.
    private void finish() {
        // The bit count is saved before padding because the update calls below also add to count.
        byte[] bits = new byte[8];
        int i = 0;

        // Save number of bits
        encodeLongs(bits, count, 8);

        // Pad out to 56 mod 64.
        i = (int) (count[0] >>> 3) & 0x3f;
        // Pads the buffered bytes up to 56 mod 64, leaving room for the 8 length bytes. With 3
        // bytes buffered, padLen is 53. With 60 bytes buffered it is 60, so 60 + 60 + 8 ends
        // exactly on the 128-byte boundary.
        int padLen = (i < 56) ? (56 - i) : (120 - i);
        update(PADDING, padLen);

        // Append length (before padding)
        update(bits, 8);

        // Store state in digest
        encodeLongs(digestBytes, state, 16);
    }

    /**
     * The third argument offsets writes into target and the fourth offsets reads from source,
     * which is how update's calls use them.
     */
    private void copyBytes(byte[] target, byte[] source, int sourceIdx,
                           int targetIdx, int length) {
        for (int i = 0; i < length; i++)
            target[sourceIdx + i] = source[targetIdx + i];
    }

    /**
     * Runs four rounds of 16 steps on one block, each step mixing one input word into a, b, c or d
     * in rotating order. Adding the result into state carries each block's effect into all later
     * blocks.
     */
    private void processBlock(byte[] block) {
        long a = state[0];
        long b = state[1];
        long c = state[2];
        long d = state[3];

        long[] x = new long[16];
        // The 64 block bytes become sixteen 32-bit words, read low byte first.
        decodeBytes(x, block, 64);

        a = transformF(a, b, c, d, x[0], 7L, 0xd76aa478L); /* 1 */
        d = transformF(d, a, b, c, x[1], 12L, 0xe8c7b756L); /* 2 */
        c = transformF(c, d, a, b, x[2], 17L, 0x242070dbL); /* 3 */
        b = transformF(b, c, d, a, x[3], 22L, 0xc1bdceeeL); /* 4 */
        a = transformF(a, b, c, d, x[4], 7L, 0xf57c0fafL); /* 5 */
        d = transformF(d, a, b, c, x[5], 12L, 0x4787c62aL); /* 6 */
        c = transformF(c, d, a, b, x[6], 17L, 0xa8304613L); /* 7 */
        b = transformF(b, c, d, a, x[7], 22L, 0xfd469501L); /* 8 */
        a = transformF(a, b, c, d, x[8], 7L, 0x698098d8L); /* 9 */
        d = transformF(d, a, b, c, x[9], 12L, 0x8b44f7afL); /* 10 */
        c = transformF(c, d, a, b, x[10], 17L, 0xffff5bb1L); /* 11 */
        b = transformF(b, c, d, a, x[11], 22L, 0x895cd7beL); /* 12 */
        a = transformF(a, b, c, d, x[12], 7L, 0x6b901122L); /* 13 */
        d = transformF(d, a, b, c, x[13], 12L, 0xfd987193L); /* 14 */
        c = transformF(c, d, a, b, x[14], 17L, 0xa679438eL); /* 15 */
        b = transformF(b, c, d, a, x[15], 22L, 0x49b40821L); /* 16 */

        // Round 2
        a = transformG(a, b, c, d, x[1], 5L, 0xf61e2562L); /* 17 */
        d = transformG(d, a, b, c, x[6], 9L, 0xc040b340L); /* 18 */
        c = transformG(c, d, a, b, x[11], 14L, 0x265e5a51L); /* 19 */
        b = transformG(b, c, d, a, x[0], 20L, 0xe9b6c7aaL); /* 20 */
        a = transformG(a, b, c, d, x[5], 5L, 0xd62f105dL); /* 21 */
        d = transformG(d, a, b, c, x[10], 9L, 0x2441453L); /* 22 */
        c = transformG(c, d, a, b, x[15], 14L, 0xd8a1e681L); /* 23 */
        b = transformG(b, c, d, a, x[4], 20L, 0xe7d3fbc8L); /* 24 */
        a = transformG(a, b, c, d, x[9], 5L, 0x21e1cde6L); /* 25 */
        d = transformG(d, a, b, c, x[14], 9L, 0xc33707d6L); /* 26 */
        c = transformG(c, d, a, b, x[3], 14L, 0xf4d50d87L); /* 27 */
        b = transformG(b, c, d, a, x[8], 20L, 0x455a14edL); /* 28 */
        a = transformG(a, b, c, d, x[13], 5L, 0xa9e3e905L); /* 29 */
        d = transformG(d, a, b, c, x[2], 9L, 0xfcefa3f8L); /* 30 */
        c = transformG(c, d, a, b, x[7], 14L, 0x676f02d9L); /* 31 */
        b = transformG(b, c, d, a, x[12], 20L, 0x8d2a4c8aL); /* 32 */

        // Round 3
        a = transformH(a, b, c, d, x[5], 4L, 0xfffa3942L); /* 33 */
        d = transformH(d, a, b, c, x[8], 11L, 0x8771f681L); /* 34 */
        c = transformH(c, d, a, b, x[11], 16L, 0x6d9d6122L); /* 35 */
        b = transformH(b, c, d, a, x[14], 23L, 0xfde5380cL); /* 36 */
        a = transformH(a, b, c, d, x[1], 4L, 0xa4beea44L); /* 37 */
        d = transformH(d, a, b, c, x[4], 11L, 0x4bdecfa9L); /* 38 */
        c = transformH(c, d, a, b, x[7], 16L, 0xf6bb4b60L); /* 39 */
        b = transformH(b, c, d, a, x[10], 23L, 0xbebfbc70L); /* 40 */
        a = transformH(a, b, c, d, x[13], 4L, 0x289b7ec6L); /* 41 */
        d = transformH(d, a, b, c, x[0], 11L, 0xeaa127faL); /* 42 */
        c = transformH(c, d, a, b, x[3], 16L, 0xd4ef3085L); /* 43 */
        b = transformH(b, c, d, a, x[6], 23L, 0x4881d05L); /* 44 */
        a = transformH(a, b, c, d, x[9], 4L, 0xd9d4d039L); /* 45 */
        d = transformH(d, a, b, c, x[12], 11L, 0xe6db99e5L); /* 46 */
        c = transformH(c, d, a, b, x[15], 16L, 0x1fa27cf8L); /* 47 */
        b = transformH(b, c, d, a, x[2], 23L, 0xc4ac5665L); /* 48 */

        // Round 4
        a = transformI(a, b, c, d, x[0], 6L, 0xf4292244L); /* 49 */
        d = transformI(d, a, b, c, x[7], 10L, 0x432aff97L); /* 50 */
        c = transformI(c, d, a, b, x[14], 15L, 0xab9423a7L); /* 51 */
        b = transformI(b, c, d, a, x[5], 21L, 0xfc93a039L); /* 52 */
        a = transformI(a, b, c, d, x[12], 6L, 0x655b59c3L); /* 53 */
        d = transformI(d, a, b, c, x[3], 10L, 0x8f0ccc92L); /* 54 */
        c = transformI(c, d, a, b, x[10], 15L, 0xffeff47dL); /* 55 */
        b = transformI(b, c, d, a, x[1], 21L, 0x85845dd1L); /* 56 */
        a = transformI(a, b, c, d, x[8], 6L, 0x6fa87e4fL); /* 57 */
        d = transformI(d, a, b, c, x[15], 10L, 0xfe2ce6e0L); /* 58 */
        c = transformI(c, d, a, b, x[6], 15L, 0xa3014314L); /* 59 */
        b = transformI(b, c, d, a, x[13], 21L, 0x4e0811a1L); /* 60 */
        a = transformI(a, b, c, d, x[4], 6L, 0xf7537e82L); /* 61 */
        d = transformI(d, a, b, c, x[11], 10L, 0xbd3af235L); /* 62 */
        c = transformI(c, d, a, b, x[2], 15L, 0x2ad7d2bbL); /* 63 */
        b = transformI(b, c, d, a, x[9], 21L, 0xeb86d391L); /* 64 */

        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    // Encodes long[] source into byte[] target
    private void encodeLongs(byte[] target, long[] source, int targetLength) {
        // Writes the low 32 bits of each source word, low byte first, so 0x67452301 becomes 01 23
        // 45 67. A targetLength of 8 writes count[0] then count[1]; 16 writes all four state
        // words.
        for (int i = 0, j = 0; j < targetLength; i++, j += 4) {
            target[j] = (byte) (source[i] & (long) 0xff);
            target[j + 1] = (byte) (source[i] >>> 8 & (long) 0xff);
            target[j + 2] = (byte) (source[i] >>> 16 & (long) 0xff);
            target[j + 3] = (byte) (source[i] >>> 24 & (long) 0xff);
        }
    }

    // Decodes byte[] source into long[] target
    private void decodeBytes(long[] target, byte[] source, int blocksize) {
        // Builds each word low byte first, so bytes 01 02 03 04 give 0x04030201. toUnsignedLong
        // keeps negative bytes from spreading sign bits into higher positions.
        for (int i = 0, j = 0; j < blocksize; i++, j += 4)
            target[i] = (toUnsignedLong(source[j])
                    | toUnsignedLong(source[j + 1]) << 8
                    | toUnsignedLong(source[j + 2]) << 16 | toUnsignedLong(source[j + 3]) << 24);
    }

    private static long toUnsignedLong(byte b) {
        // -128 becomes 128, not a negative long.
        return (b < 0) ? (long) (b & 0xFF) : b;
    }

    private static String toHex(byte b) {
        char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        // b >>> 4 shifts the sign-extended int, so the 0x0f mask is what limits it to the high
        // nibble; -1 gives "ff".
        char[] array = { hexDigit[(b >>> 4) & 0x0f], hexDigit[b & 0x0f] };
        return new String(array);
    }

    public static String hash(String str) {
        // A fresh instance per call keeps callers from sharing buffer and state.
        return new Md5().digest(str);
    }
}
