package com.symetor.hce.apdu;

public final class CardRuntime {

  /**
   * Always returns 0, so ArrayUtil.putShort always takes the transactional path.
   */
  public static byte getStatus(Object obj) {
	  return (byte)0x00;
  }

  /**
   * The second argument is ignored; a negative size throws NegativeArraySizeException.
   */
  public static short[] newShortArray(short size, byte b) throws NegativeArraySizeException {
      return new short[size];
  }
    
  // Transaction Manager APIs
  public static void beginTransaction() { return; }
  public static void abortTransaction() { return; }
  public static void commitTransaction() { return; }
  public static byte getTransactionState() { return (byte)0x00; }
  public static byte[] newByteArray(short size, byte b) {
      return new byte[size];
  }

}
