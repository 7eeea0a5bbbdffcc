/*
 * Byte-array helpers in the style of a smart-card API, taking short offsets and lengths.
 * compareBytes, copyBytes and fillBytes work on plain arrays. putShort routes its two-byte write
 * through CardRuntime's status and transaction hooks.
 */
package com.symetor.hce.apdu;

import java.util.Arrays;

public class ArrayUtil {

	/**
	 * Returns 0 when the ranges match and -1 on the first differing byte; a length of 0 always
	 * gives 0.
	 */
	public static final byte compareBytes(byte[] array1Data, short array1Offset, byte[] array2Data, short array2Offset,
			short length) throws ArrayIndexOutOfBoundsException, NullPointerException {
		int array1Length = array1Data.length - array1Offset;
		int array2Length = array2Data.length - array2Offset;

		// Only offsets beyond the array end are rejected here. For example, a 4-byte array with
		// offset 5 gives -1. If offset plus length runs past the end, the loop throws
		// ArrayIndexOutOfBoundsException instead.
		if ((array1Length < 0) || (array2Length < 0)) {
			return (byte) -1;
		}

		byte result = 0;
		for (int i = 0; i < length; i++) {
			if (array1Data[(array1Offset + i)] != array2Data[(array2Offset + i)]) {
				return (byte) -1;
			}
		}

		return result;
	}

	public static final byte[] copyBytes(byte[] sourceBytes, short sourceOffset, byte[] targetBytes,
			short targetOffset, short length) {
		if ((sourceBytes == null) || (targetBytes == null)) {
			return null;
		}

		// Only the target side is clamped: a target of 8 bytes with offset 6 and length 4 copies 2
		// bytes. A source that is too short still makes arraycopy throw.
		int targetLength = targetBytes.length - targetOffset;
		if (length > targetLength) {
			length = (short) targetLength;
		}

		System.arraycopy(sourceBytes, sourceOffset, targetBytes, targetOffset, length);

		return targetBytes;
	}

	public static final short fillBytes(byte[] bArray, short bOff, short length, byte val)
			throws ArrayIndexOutOfBoundsException, NullPointerException {

		Arrays.fill(bArray, bOff, bOff + length, val);
		// Returns the length filled, not the offset after the filled range.
		return length;
	}

    /**
     * This method packs the short to the destination buffer byte array in Big-endian order
     * and returns the incremented destination offset.
     *
     * @param  bArray the destination buffer byte array
     * @param  off the offset within buffer
     * @param  value the 16-bit input value
     * @return the incremented destination offset
     */
    public static final short putShort(byte[] bArray, short off, short value) {

        // Big-endian: value 0x1234 at off 3 sets bArray[3]=0x12 and bArray[4]=0x34 and returns 5.
        // With the CardRuntime shown, getStatus is always 0, so this branch is never taken.
        if( CardRuntime.getStatus(bArray) != 0 ){
              bArray[off] = (byte)(value >> (short)8);
              bArray[(short)(off + (short)1)] = (byte)value;
            return (short)(off + (short)2);
        }
        boolean beginTrans = false;
        // A transaction is opened only if none is active, and only the one opened here is
        // committed or aborted. This leaves an enclosing transaction to its owner.
        if( CardRuntime.getTransactionState() == 0 ){
            CardRuntime.beginTransaction();
            beginTrans = true;
        }
        try{
              bArray[off] = (byte)(value >> (short)8);
              bArray[(short)(off + (short)1)] = (byte)value;
            if( beginTrans )
                CardRuntime.commitTransaction();                    
        }catch( RuntimeException e ){
            if( beginTrans )
                CardRuntime.abortTransaction();
            throw e;
        }
        return (short)(off + (short)2);
    }
}
