/*
 * Models one signer's entry as Item positions into a byte array: version, digest and signature
 * algorithms, issuer and serial number, encrypted digest, and the authenticated and
 * unauthenticated attributes, each attribute group tracked as set, sequence and whole. The
 * no-argument constructor leaves every Item field null. The other two constructors pass a byte
 * region to parse, given either directly or through an Item's offset and length.
 */
package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

/**
 * This class is used to parse the signerInfo value.
 *
 */
public class SignerInfo {

   private Item version;
   /**
    * This integer version is kept beside the version Item, which only records where the value lies
    * in the bytes.
    */
   private int signerInfoVersion = 0;
   private Item digestAlgorithm;
   private Item issuerAndSerialNumber;
   private IssuerAndSerialNumber oIssuerAndSerialNumber;
   private Item aaSet;
   private Item aaSequence;
   private Item digestEncryptionAlgorithm;
   private Item encryptedDigest;
   private Item unauthenticatedAttributes;
   private Item uaSet;
   private Item uaSequence;
   private Item authenticatedAttributes;

   static {
      ELibrary.getLibrary().i1("MjY4NDM2NTc4");
   }

   public SignerInfo() {
   }

   public SignerInfo(byte[] b,int offset,int length) {
      parse(b,offset,length);
   }
   public SignerInfo(byte[] b, Item si) {
      parse(b,si.offset,si.length);
   }

   public void parse(byte[] b,int offset,int length){

   }

   public final Item getIssuerAndSerialNumber() {
      return null;
   }
   public final Item getIssuerAndSerialNumberObject(){
      return null;
   }

   public final Item getDigestAlgorithm() {
      return null;
   }

   public final Item getAaSet() {
      return null;
   }
   public final Item getAaSequence(){
      return null;
   }
   public final Item getDigestEncryptionAlgorithm() {
      return null;
   }

   public final Item getEncryptedDigest() {
      return null;
   }

   public final Item getUaSet() {
      return null;
   }
   public final Item getUaSequence(){
      return null;
   }
   public final Item getUnauthenticatedAttributes(){
      return null;
   }

   public final Item getAuthenticatedAttributes(){
      return null;
   }
   public final int getSignerInfoVersion(){
      return 0;
   }

}
