/*
 * Collects keypad input as encrypted segments. append encrypts each piece with the held
 * SafeManager and stores it in the next free slot, which count indexes. remove drops the last slot
 * and clear drops them all. getCipherBytes signs the whole slot array when hasData is set, and
 * encrypt passes those bytes to the SafeManager it is given and then empties the slots. hasData
 * starts true, so signing before any append covers an array of nulls.
 */
package com.symetor.securekeypad;

import CCB.NETBANK.SAFE.SafeManager;

public class KeyBufferImpl implements KeyBuffer {
    /**
     * Slot capacity, applied whenever the segment array is built or rebuilt; with stride 1 that is
     * 150 pieces, and the 151st append throws inside the try and is dropped.
     */
    public static int bufferSize = 150;
    /**
     * Held per instance, so a clear on one buffer does not affect the others.
     */
    private boolean hasData = true;
    private SafeManager encryptor;

    public KeyBufferImpl(SafeManager instance) {
        this.encryptor = instance;
    }

    /**
     * Exposes the private count to other classes in this package.
     */
    static int countOf(KeyBufferImpl keyBuffer) {
        return keyBuffer.count;
    }

    @Override
    public EncryptedKeyPadResult encrypt(SafeManager encryptor, String salt, boolean useSafeChars) {
        EncryptedKeyPadResult result = new EncryptedKeyPadResult();
        // Uses the SafeManager passed in, not the held one. Signing runs before the reset below
        // because getCipherBytes reads segments; the reset leaves hasData as it was.
        encryptor.processSignedData(getCipherBytes(), salt, useSafeChars, new EncryptResultCallback(this, result));
        // The segment array, count and usedBytes are reset here.
        this.segments = new byte[bufferSize * this.stride][];
        this.count = 0;
        this.usedBytes = 0;
        return result;
    }

    /**
     * Multiplies both the slot count and the amount remove subtracts from usedBytes.
     */
    int stride = 1;
    int usedBytes = 0;
    byte[] buffer = new byte[bufferSize];
    byte[][] segments = new byte[bufferSize * stride][];
    private int count = 0;
    private String alphabetName = "SafeChars";

    @Override
    public void append(String content) {
        try {
            // getBytes uses the platform's default charset. If encryption throws, count and
            // hasData stay unchanged and the piece is lost.
            this.segments[this.count] = this.encryptor.encryptAesText(content.getBytes()).getBytes();
            this.count++;
            hasData = true;
        } catch (Exception e) {
        }
    }

    public byte[] getCipherBytes() {
        if (hasData) {
            // The full array, including the null slots after count, goes to signBlocks.
            return this.encryptor.signBlocks(this.segments);
        }
        return null;
    }

    @Override
    public void remove(int len) {
        // Removing from an empty buffer does nothing.
        if (this.count > 0) {
            // With stride 1, remove(1) lowers usedBytes by 1.
            this.usedBytes -= this.stride * len;
            this.count--;
            this.segments[this.count] = null;
            if (this.count == 0) {
                // Cleared only once the last segment is gone, so getCipherBytes then returns null.
                hasData = false;
            }
        }
    }

    @Override
    public void clear() {
        this.segments = new byte[(bufferSize * this.stride)][];
        this.usedBytes = 0;
        this.count = 0;
        hasData = false;
    }
}
