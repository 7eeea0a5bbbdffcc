package cn.com.brivotia.jce.provider.fastparser;

import com.edog.ELibrary;

import java.math.BigInteger;

/**
 * Holds a certificate serial number as raw bytes copied out of a DER buffer.
 */
public class SerialNumber {
   private byte[] sn = null;
   private int length;

   //序列号最长为32个字节
   public static final int MAXLENGTH=32;

   static {
      ELibrary.getLibrary().i1("MjY4NDM2NTc1");
   }

   /**
    * Reserves a buffer of the largest allowed size, MAXLENGTH, and holds nothing yet, so length
    * starts at 0.
    */
   public SerialNumber(){
      sn = new byte[MAXLENGTH];
      length = 0;
   }

   public SerialNumber(byte[] b,int offset,int length){
      sn=new byte[length];
      this.length=length;
      // The copy runs only when length is positive and offset+length does not exceed
      // b.length. Otherwise sn stays an all-zero array of the requested size.
      if(length>0 && (offset+length)<=b.length)
         System.arraycopy(b,offset,this.sn,0,length);
   }

   public SerialNumber(byte[] b,Item sn){
      this(b,sn.offset,sn.length);
   }

   public byte[] getSn() {
      return sn;
   }

   public int getLength() {
      return length;
   }

   public void setSn(byte[] b) {
      sn = b;
   }

   public void setLength(int length) {
      this.length = length;
   }

   public BigInteger getSerialNumber(){
      byte[] b = new byte[length];
      System.arraycopy(sn, 0, b, 0, length);
      return new BigInteger(b);
   }
}
