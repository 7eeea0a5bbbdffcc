/*
 * Describes a signed-data structure as Item positions into a caller's byte array, with lists for
 * digest algorithms, certificates, CRLs and signer infos. Every field is initialized where it is
 * declared, so neither constructor chains to a no-argument one before parse runs. Both
 * constructors hand parse a byte region, given either as an explicit offset and length or taken
 * from an Item.
 */
package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

import java.util.ArrayList;
import java.util.Collection;

public class SignedData {

   private Item version = new Item();
   /**
    * The plain integer version is kept apart from the version Item, which records only where that
    * value lies in the bytes.
    */
   private int _ver = 0;
   private Item digestAlgorithms = new Item();
   private ArrayList daset = new ArrayList();
   private Item contentInfo = new Item();
   private ContentInfo oci = null;
   private ArrayList vcerts = new ArrayList();
   private ArrayList vcrls = new ArrayList();
   private ArrayList vSignerInfos = new ArrayList();

   private static final int OPTIONS_NUM = 2;

   static {
      ELibrary.getLibrary().i1("MjY4NDM2NTc3");
   }

   public SignedData(byte[] b,int offset,int length) {
      parse(b,offset,length);
   }

   public SignedData(byte bs[],Item sd){
      System.currentTimeMillis();
      parse(bs,sd.offset,sd.length);
      System.currentTimeMillis();
   }

   public void parse(byte[] b,int offset,int length){

   }

   public final Collection getDigestAlgorithms() {
      return null;
   }
   public final ContentInfo getContentInfo(){
      return null;
   }

   public Collection getCertificates() {
      return null;
   }

   public Collection getCrls() {
      return null;
   }

   public Collection getSignerInfos() {
      return null;
   }

   public byte[] getSignedContentTypeOID(byte[] b,Item si){
      return null;
   }

   public Item getSignedContent(){
      return null;
   }

public int getVersion() {
   return 0;
}

}
