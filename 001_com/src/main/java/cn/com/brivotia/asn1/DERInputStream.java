package cn.com.brivotia.asn1;

import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;

/**
 * Reads DER encoded objects from a stream.
 */
public class DERInputStream extends ASN1InputStream {

	public DERInputStream(InputStream is) {
		super(is);
	}
}
