package com.symetor.UKey;

import android.content.Context;

/**
 * Contract for the signing key device. Every asynchronous call reports through OnSafeCallback;
 * only getVersion returns directly and throws UKeyException on failure.
 */
public interface CCBUKeyInterface {

    void getSN(Context context, OnSafeCallback<String> callback);

    void keyTool(Context context, String request, OnSafeCallback<String> callback);

    void CCBSign(Context context, String data, String text, String extra, int keyType, int certType, int hashType, OnSafeCallback<String> callback);

    void setDisplayLanguage(Context context, int langType, OnSafeCallback<String> callback);

    String getVersion(Context context) throws UKeyException;

    /**
     * code carries the outcome and result the payload; compare code with the UKeyException
     * constants, where CCB_OK is 0.
     */
    public interface OnSafeCallback<T> {
        void onResult(int code, T result);
    }

    /**
     * Pass one of these constants as the keyType argument of CCBSign.
     */
    public interface KeyType {
        public static final int RSA1024 = 0;
        public static final int RSA2048 = 1;
        public static final int SM2 = 2;
    }

    public interface CertType {
        public static final int RSA = 0;
        public static final int SM2_SHOW = 1;
        public static final int SM2 = 2;
    }

    /**
     * Hash identifiers start at 256, not 0, so they cannot be mixed up with the KeyType or
     * CertType values.
     */
    public interface Hash {
        public static final int CM_HASH_NO = 256;
        public static final int CM_HASH_SHA_1 = 257;
        public static final int CM_HASH_MD5 = 258;
        public static final int CM_HASH_SM3 = 259;
        public static final int CM_HASH_SHA256_SM3 = 260;
        public static final int CM_HASH_SHA256 = 261;
    }

    /**
     * Values start at 1, unlike KeyType and CertType, which start at 0.
     */
    public interface LangType {
        public static final int CN = 1;
        public static final int TW = 2;
        public static final int EN = 3;
    }

    /**
     * Error codes read by leading hex digit: 4097 is 0x1001 (device), 8193 is 0x2001 (operation),
     * 12289 is 0x3001 (PIN), 16385 is 0x4001 (certificate), 20481 is 0x5001 (parameter), 24577 is
     * 0x6001 (audio).
     */
    public static abstract class UKeyException
            extends Exception {
        @Override
        public abstract String getMessage();

        public abstract int getErrorCode();

        public static final int CCB_OK = 0;
        private static final long serialVersionUID = 1L;
        public static final int CCB_DEVICE_FAILURE = 4097;
        public static final int CCB_COMM_ERROR = 4098;
        public static final int CCB_ENERGY_LOW = 4099;
        public static final int CCB_DEVICE_BUSY = 4100;
        public static final int CCB_NOT_CORRECT_DEVICE = 8193;
        public static final int CCB_OPERATOR_OUTTIME = 8194;
        public static final int CCB_USER_CANCEL = 8195;
        public static final int CCB_OPERATION_INTERRUPT = 8196;
        public static final int CCB_NO_CERT = 16385;
        public static final int CCB_CERT_DAMAGE = 16386;
        public static final int CCB_CERT_EXPIRED = 16387;
        public static final int CCB_INVALID_PARAMETER = 20481;
        public static final int CCB_INVALID_ALGORITHM = 20482;
        public static final int CCB_MIC_UNUSED = 24577;
        public static final int CCB_AUDIO_SETTING = 24578;
        public static final int CCB_DEFAULT_PASSWORD = 12289;
        public static final int CCB_PIN_LOCK = 12290;
        /**
         * 12480 is 0x30C0, which keeps it in the 0x3xxx PIN group even though it breaks the
         * 0x3001, 0x3002 sequence.
         */
        public static final int CCB_INVALID_PASSWORD = 12480;
        /**
         * 65520 is 0xFFF0, outside every device group.
         */
        public static final int CCB_UNKOWN_ERROR = 65520;
    }
}
