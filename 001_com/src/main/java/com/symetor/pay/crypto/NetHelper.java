/*
 * Encrypts and decrypts strings with DES and carries the ciphertext as lowercase hex. The
 * constructor makes sure a random key string is stored in the private "dk" preferences, derives a
 * DES key from it, and sets up one encrypting and one decrypting Cipher for this instance. encrypt
 * and decrypt are inverses: encrypt writes each cipher byte as two hex digits, and decrypt parses
 * those pairs back before decrypting.
 */
package com.symetor.pay.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.symetor.pay.account.AccountPayInputActivity;
import com.symetor.pay.dialog.ProcessDialogs;

import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class NetHelper {

    /**
     * Static, so each constructor call reassigns it for all instances.
     */
    private static SharedPreferences prefs;

    /**
     * Key string read from preferences; it is shared across instances and overwritten by every
     * constructor call.
     */
    private static String key = "";

    private Cipher encryptCipher = null;

    private Cipher decryptCipher = null;

    private final int pad = 0x11;

    public NetHelper() {
        try {
            prefs = AccountPayInputActivity.getAppContext().getSharedPreferences("dk", Context.MODE_PRIVATE);
            String dkFlag = prefs.getString("dkFlag", "");
            // A flag of "0" means a key is already stored. Any other value, including a missing
            // entry, creates a new random key and stores it with the flag, so later constructions
            // reuse that key.
            if (ProcessDialogs.isEmpty(dkFlag) || !"0".equals(dkFlag)) {
                String randomKey = NetHelper.generateRandomKey();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("dkFlag", "0");
                editor.putString("dk", randomKey);
                editor.commit();
            }

            key = prefs.getString("dk", "ab1ie8399");

            KeyGenerator keyGen = KeyGenerator.getInstance("DES");
            // On API 17 and above, a SHA1PRNG from the "Crypto" provider is seeded before its
            // first use, so the same key string yields the same DES key on every run.
            if (Build.VERSION.SDK_INT >= 17) {
                SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
                random.setSeed(key.getBytes());
                keyGen.init(random);
            } else {
                keyGen.init(new SecureRandom(key.getBytes()));
            }
            SecretKey secretKey = keyGen.generateKey();
            // Modes 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE, and both ciphers
            // share the one SecretKey.
            this.encryptCipher = Cipher.getInstance("DES");
            this.encryptCipher.init(1, secretKey);
            this.decryptCipher = Cipher.getInstance("DES");
            this.decryptCipher.init(2, secretKey);

        } catch (Exception e) {
            // Any failure, such as a missing algorithm or provider, is wrapped so that
            // construction fails instead of leaving the ciphers null.
            throw new RuntimeException("Error initializing DESEncryptTool class. Cause: " + e);
        }
    }

    /**
     * Builds a 20-character string. Each round draws a digit 0–9 and a lowercase letter, then
     * appends the digit if it is even and the letter if it is odd, so the result holds only 0, 2,
     * 4, 6, 8 and a–z. For example, a draw of 4 appends "4", while a draw of 7 appends the letter.
     */
    private static String generateRandomKey() {
        String rs = "";
        SecureRandom random = new SecureRandom();
        for(int index=0;index<20;index++){
            int i = random.nextInt(10);
            char j = (char) (random.nextInt(26)+97);
            if(i%2==0){
                rs += i;
            }else{
                rs += String.valueOf(j);
            }
        }
        return rs;
    }

    /**
     * Returns "" for null. Otherwise the default-charset bytes are encrypted and each cipher byte
     * becomes two hex digits, so the output is twice as long as the ciphertext.
     */
    public final String encrypt(String str) throws BadPaddingException, IllegalBlockSizeException {
        if (str != null) {
            byte[] bytes = this.encryptCipher.doFinal(str.getBytes());

            int len = bytes.length;

            StringBuffer strBuf = new StringBuffer(len * 2);

            for (int i = 0; i < bytes.length; i++) {
                int data = bytes[i];

                // Java bytes are signed; adding 256 turns -1 into 255, which prints as "ff".
                while (data < 0) {
                    data += 256;
                }

                // Pads small values so that every byte takes exactly two characters, e.g. 10
                // becomes "0a" rather than "a"; decrypt depends on this fixed width.
                if (data < 16) {
                    strBuf.append("0");
                }
                strBuf.append(Integer.toString(data, 16));
            }
            return strBuf.toString();
        }

        return "";
    }

    /**
     * Reverses encrypt. It returns "" for null; otherwise it reads the input two characters at a
     * time as hex, where "ff" parses to 255 and the cast makes it -1, then decrypts and decodes
     * with the default charset. The input must be an even-length string of hex digits, or an
     * exception is thrown.
     */
    public final String decrypt(String str) throws BadPaddingException, IllegalBlockSizeException {
        if (str != null) {
            byte[] bytes = str.getBytes();

            int len = bytes.length;

            byte[] dest = new byte[len / 2];

            for (int i = 0; i < len; i += 2) {
                String output = new String(bytes, i, 2);
                dest[(i / 2)] = (byte) Integer.parseInt(output, 16);
            }

            byte[] decryptedBytes = this.decryptCipher.doFinal(dest);
            return new String(decryptedBytes);
        }

        return "";
    }
}
