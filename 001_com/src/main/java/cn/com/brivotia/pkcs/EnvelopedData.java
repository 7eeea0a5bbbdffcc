/*
 * Keeps three Items for version, recipient infos and encrypted content info, plus a list and an
 * EncryptedContentInfo object, all created at construction. The two-argument constructor passes
 * the offset and length of itmEnvelopedData to parse.
 */
package cn.com.brivotia.pkcs;

import com.edog.ELibrary;

import java.util.ArrayList;

public class EnvelopedData {
   private Item version = new Item();
   private Item recipientInfos = new Item();
   private Item encryptedContentInfo = new Item();

   /**
    * A raw ArrayList with initial capacity 1; the element type is not fixed by the code.
    */
   private ArrayList vRecipientInfo = new ArrayList(1);
   /**
    * Creating this object here also runs EncryptedContentInfo's static initializer the first time
    * an EnvelopedData is built.
    */
   private EncryptedContentInfo oEncryptedContentInfo = new EncryptedContentInfo();

   static {
       ELibrary.getLibrary().i1("MjY4NDM2Njc3");
   }

   public EnvelopedData() {
   }

   public EnvelopedData(byte[] bData,Item itmEnvelopedData){
        this.parse(bData,itmEnvelopedData.offset,itmEnvelopedData.length);
   }

    public void parse(byte[] bData,int offset,int len){
   }

   public final Item getVer() {
       return null;
   }

   public final Item getRecipientInfos() {
       return null;
   }

   public final Item getEncryptedContentInfo() {
       return null;
   }

   public final ArrayList getVRecipientInfo() {
       return null;
   }

   public final EncryptedContentInfo getEncryptedContentInfoObject() {
       return null;
   }
}
