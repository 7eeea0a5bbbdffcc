/*
 * Records where each part of a signed-and-enveloped structure sits, as Item positions into a
 * shared byte array, alongside a recipient-info vector and an EncryptedContentInfo. The
 * no-argument constructor allocates empty holders. The (byte[], Item) constructor runs it first,
 * so parse always receives initialized fields, then passes the Item's offset and length as the
 * region to read.
 */
package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

import java.util.Vector;

public class SignedAndEnvelopedData {

   private int version;
   private Item recipientInfos;
   private Item digestAlgorithms;
   private Item encryptedContentInfo;
   private Item certificates;
   private Item crls;
   private Item signerInfos;

   private Vector vRecipientInfo;
   private EncryptedContentInfo oEncryptedContentInfo;

   static {
      ELibrary.getLibrary().i1("MjY4NDM2NTc2");
   }

   public SignedAndEnvelopedData() {
      recipientInfos = new Item();
      digestAlgorithms = new Item();
      encryptedContentInfo = new Item();
      certificates = new Item();
      crls = new Item();
      signerInfos = new Item();
      oEncryptedContentInfo = new EncryptedContentInfo();
      // Starts with room for one entry and grows as more are added.
      vRecipientInfo=new Vector(1);
   }

   
   public SignedAndEnvelopedData(byte[] b,Item sed) {
      this();
      parse(b,sed.offset,sed.length);
   }

   public void parse(byte[] b,int offset,int length){

   }

   public final Item getCertificates() {
      return null;
   }
   public final Item getCrls() {
      return null;
   }
   public final Item getSignerInfos() {
      return null;
   }
   public final EncryptedContentInfo getEncryptedContentInfo(){
      return null;
   }
   public final Vector getRecipientInfo(){
      return null;
   }
   
   public Item getDigestAlgorithms() {
    return null;
  }

public int getVersion() {
      return 0;
   }
}
