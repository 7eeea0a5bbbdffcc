/*
 * Locates the algorithm, parameters, modulus and exponent inside a DER-encoded public key
 * structure held in a caller's buffer, and can build a PublicKey from them. Parsing records only
 * Item offsets and lengths into that buffer, so getPublicKey must later be given the same array.
 * The modulus and exponent Items are reassigned only when the algorithm bytes match rsaAlgByte.
 * The key is built through the RSA KeyFactory of the INFOSEC provider.
 */
package cn.com.brivotia.pkcs;

import cn.com.brivotia.netsign.asn1.util.DerUtil;
import cn.com.brivotia.netsign.crypto.exception.CryptoException;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;

/**
 * Description of SubjectPublicKeyInfo:
 * <p></p>
 * 根据证书情况装入的数据
 */
public class SubjectPublicKeyInfo {
    public SubjectPublicKeyInfo() {
    }

    public SubjectPublicKeyInfo(byte[] data, Item seq) {
        parse(data, seq.offset, seq.length);
    }

    private Item alg   = new Item();
    private Item param = new Item();
    private Item pkn   = new Item();
    private Item pke   = new Item();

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

    /**
     * 获取公钥对象
     *
     * @param data    byte[]
     */
    public PublicKey getPublicKey(byte[] data) throws CryptoException {
        if (data == null || pke == null || pkn == null) {
            return null;
        }

        // An offset or length that runs past data makes arraycopy throw IndexOutOfBoundsException;
        // this call sits outside the try, so that exception is not wrapped.
        byte maxKmLen[] = new byte[pkn.length];
        byte maxKeLen[] = new byte[pke.length];
        System.arraycopy(data, pkn.offset, maxKmLen, 0, pkn.length);
        System.arraycopy(data, pke.offset, maxKeLen, 0, pke.length);
        if (DerUtil.debug) {
            DerUtil.printBytes(maxKmLen, 0, maxKmLen.length, 16);
            DerUtil.printBytes(maxKeLen, 0, maxKeLen.length, 16);
        }

        try {
            // Both parts must be non-empty; otherwise control falls through to the final return
            // null.
            if (maxKeLen.length > 0 && maxKmLen.length > 0) {
                if (DerUtil.debug) {
                    System.out.println("PKE=" + new BigInteger(maxKeLen) +
                                       "\nPKN=" + new BigInteger(maxKmLen));
                }
                // new BigInteger(byte[]) reads big-endian two's complement, so a DER integer with
                // a leading 0x00 stays positive; for example, the bytes 01 00 01 give an exponent
                // of 65537.
                java.security.spec.RSAPublicKeySpec rk = new java.security.spec.
                        RSAPublicKeySpec(new BigInteger(maxKmLen),
                                         new BigInteger(maxKeLen));
                java.security.KeyFactory fact = java.security.KeyFactory.
                        getInstance("RSA", "INFOSEC");
                return fact.generatePublic(rk);
            }
        }
        catch (Throwable t) {
            throw new CryptoException("Generate Publickey error :" + t.toString(), t);
        }
        return null;
    }

    private static byte[] rsaAlgByte = {0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7, 0x0d, 0x01, 0x01, 0x01};

    private void parse(byte[] data, int offset, int length) {
        // v receives the outer sequence's elements and vv the inner ones; vv is cleared after the
        // algorithm step and reused for the key step.
        ArrayList v = new ArrayList();
        ArrayList vv = new ArrayList();

        // 0) parse SubjectPublicKeyInfo
        DerUtil.parseSequence(data, offset, length, v);
        if (v.size() > 0) {
            // 1) parse Algorithm
            Item tmpItem = new Item( (Item) v.get(0));
            // Inside the first element, element 0 is taken as the algorithm OID and element 1,
            // when present, as its parameters.
            DerUtil.parseSequence(data, tmpItem.offset, tmpItem.length, vv);
            if (vv.size() > 0) {
                alg = new Item( (Item) vv.get(0));
            }
            if (DerUtil.debug) {
                System.out.println("algorithm=" +
                                   DerUtil.toDERObjectIdentifier(data, alg.offset,
                    alg.length));
            }
            if (vv.size() > 1) {
                param = new Item( (Item) vv.get(1));
            }
            vv.clear();
        }

        // 2) if RSA Algorithm ... parse Public Key Info
        if (v.size() > 1 && DerUtil.isEqual(data, alg.offset, rsaAlgByte, 0, rsaAlgByte.length)) {
            Item tmpItem = new Item( (Item) v.get(1));
            // computeOffset is given tmpItem and may rewrite it, so the original offset is saved
            // first, and the parse then starts at that saved offset plus the rewritten offset.
            int _offset = tmpItem.offset;
            DerUtil.computeOffset(data, tmpItem, _offset, 0);
            DerUtil.parseSequence(data, _offset + tmpItem.offset, tmpItem.length, vv);
            // Element 0 becomes the modulus and element 1 the exponent, the order in which
            // getPublicKey passes them to RSAPublicKeySpec.
            if (vv.size() > 0) {
                pkn = new Item( (Item) vv.get(0));
            }
            if (vv.size() > 1) {
                pke = new Item( (Item) vv.get(1));
            }
            if (DerUtil.debug) {
                System.out.println("PKN=" + pkn + "\nPKE=" + pke);
            }
        }
    }
}
