/*
 * Wraps one CryptoHelper. decrypt and decode turn its hex ciphertext back into text and map null
 * to an empty string. encryptQuotedParts replaces the contents of each closed single-quoted span
 * with their encryption.
 */
package com.symetor.btwapview.crypto;

public class Decoder {
	private CryptoHelper cipher = null;

	public Decoder() throws Exception {
		cipher = new CryptoHelper();
	}

	private String aux(String cipherData) throws Exception {
		return cipher.encrypt(cipherData);
	}

	public String decrypt(String encrypt) throws Exception {
		String result = "";
		if (encrypt == null) {
			return result;
		}
		result = cipher.decrypt(encrypt);
		return result;
	}

	public String decode(String encrypt) throws Exception {
		return decrypt(encrypt);
	}

	public String encryptQuotedParts(String input) throws Exception {
		StringBuffer buf = new StringBuffer();
		String seg = new String();
		int oldPos = 0;
		int pos = 0;
		int aux1 = 0;
		int aux2 = 0;
		boolean inQuotes = false;
		int length = input.length();
		for (pos = 0; pos < length; pos++) {
			if ('\'' == input.charAt(pos)) {
				if (pos == 0) {
					inQuotes = true;
					aux2 = 0;
					buf.append('\'');
				} else if ('\\' != input.charAt(pos - 1)) {
					if (inQuotes) {
						inQuotes = false;
						aux1 = pos;
					} else {
						inQuotes = true;
						aux2 = pos;
					}
				}
				// aux2 marks the latest opening quote and aux1 the latest closing one. A quote
				// preceded by a backslash toggles neither. For a'b'c the result is a' + encrypt("
				// b") + 'c, with the leading space added before encrypting.
				if ((aux2 >= aux1) && (aux2 > oldPos)) {
					buf.append(input.substring(oldPos, aux2 + 1));
					oldPos = aux2;
				}
				if ((!inQuotes) && (aux1 > aux2)) {
					seg = " " + input.substring(aux2 + 1, aux1);
					buf.append(aux(seg));
					oldPos = aux1;
				}
			}
		}
		// If a quote is still open, the text after it is copied unencrypted.
		return buf.append(input.substring(inQuotes ? aux2 + 1 : aux1)).toString();
	}
}
