package cn.com.brivotia.asn1;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERSequence;

/**
 * A DER SEQUENCE built up element by element.
 */
public class DERConstructedSequence extends DERSequence {

	public void addObject(DEREncodable obj) {
		super.addObject(obj);
	}
}
