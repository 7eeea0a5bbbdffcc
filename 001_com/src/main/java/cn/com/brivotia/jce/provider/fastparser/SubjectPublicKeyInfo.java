/*
 * Finds the algorithm identifier, its parameters and, for RSA keys, the modulus and exponent
 * inside a DER-encoded public key info. Each part is stored as an Item offset and length into the
 * caller's array, with no bytes copied. The constructor that takes an Item parses at once.
 * getPublicKey must then be given that same array, because it copies the recorded ranges out of it
 * to build the key.
 */
package cn.com.brivotia.jce.provider.fastparser;

import cn.com.brivotia.jce.provider.InfosecProvider;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;

/**
 * This class is used to parse the subject-public-key-info in X509 cert.
 * 
 */
public class SubjectPublicKeyInfo {
	private Item alg, param, pkn, pke;
	/**
	 * Content bytes of the algorithm identifier; parse compares them with alg to decide whether to
	 * read an RSA modulus and exponent.
	 */
	private static byte[] rsaAlgByte = new byte[] { 0x2a,
			(byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d,
			0x01, 0x01, 0x01 };

	public SubjectPublicKeyInfo() {
		alg = new Item();
		param = new Item();
		pkn = new Item();
		pke = new Item();
	}

	public SubjectPublicKeyInfo(byte[] b, Item si) {
		this();
		parse(b, si.offset, si.length);
	}

	public final Item getAlg() {
		return alg;
	}

	public final Item getParam() {
		return param;
	}

	public final Item getPkn() {
		return pkn;
	}

	public final Item getPke() {
		return pke;
	}

	public PublicKey getPublicKey(byte[] b) {
		if (b == null || pke == null || pkn == null) {
			return null;
		}
		byte[] key_n = new byte[pkn.length];
		byte[] key_e = new byte[pke.length];
		System.arraycopy(b, pkn.offset, key_n, 0, pkn.length);
		System.arraycopy(b, pke.offset, key_e, 0, pke.length);

		if (DerUtil.debug) {
			DerUtil.printBytes(key_n, 0, key_n.length, 16);
			DerUtil.printBytes(key_e, 0, key_e.length, 16);
		}

		try {
			// An empty modulus or exponent range gives null instead of a key, and any failure
			// while building the key is printed and also gives null.
			if (key_e.length > 0 && key_n.length > 0) {
				if (DerUtil.debug)
					System.out.println("PKE=" + new BigInteger(key_e)
							+ "\nPKN=" + new BigInteger(key_n));
				// addProvider installs nothing when a provider of the same name is already
				// present, so calling this for every key does not stack up providers.
				Security.addProvider(new InfosecProvider());

				RSAPublicKeySpec lpk = new RSAPublicKeySpec(new BigInteger(
						key_n), new BigInteger(key_e));
				KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
				return keyf.generatePublic(lpk);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void parse(byte[] b, int sp, int len) {
		ArrayList list = new ArrayList();
		ArrayList list2 = new ArrayList();
		DerUtil.parseSequence(b, sp, len, list);
		if (list.size() > 0) {
			Item sequence = new Item((Item) list.get(0));
			DerUtil.parseSequence(b, sequence.offset, sequence.length, list2);
			if (list2.size() > 0) {
				alg = new Item((Item) list2.get(0));
			}
			if (DerUtil.debug)
				System.out.println("algorithm="
						+ DerUtil.toDERObjectIdentifier(b, alg.offset,
								alg.length));
			if (list2.size() > 1) {
				param = new Item((Item) list2.get(1));
			}
			list2.clear();
		}

		// the RSA key is a sequence of modulus and public exponent
		if (list.size() > 1
				&& DerUtil.isEqual(b, alg.offset, rsaAlgByte, 0,
						rsaAlgByte.length)) {
			Item pk = new Item((Item) list.get(1));
			sp = pk.offset;
			DerUtil.computeOffset(b, pk, sp, 0);
			DerUtil.parseSequence(b, sp + pk.offset, pk.length, list2);

			if (list2.size() > 0) {
				pkn = new Item((Item) list2.get(0));
			}
			if (list2.size() > 1) {
				pke = new Item((Item) list2.get(1));
			}
			if (DerUtil.debug)
				System.out.println("PKN=" + pkn + "\nPKE=" + pke);

		}

	}
}
