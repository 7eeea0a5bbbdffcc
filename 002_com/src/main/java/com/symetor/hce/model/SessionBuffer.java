/*
 * Groups the fixed-size byte and short arrays that a card session works in, all allocated through
 * CardRuntime when the object is constructed, each with 2 as the second argument. The fields are
 * public and no methods wrap them, so callers read and write the arrays directly and must keep
 * every index within that array's fixed length.
 */
package com.symetor.hce.model;

import com.symetor.hce.apdu.CardRuntime;

public class SessionBuffer {
    public byte[]  amountBuffer = CardRuntime.newByteArray((short)4, (byte) 2);

    public byte[]  terminalIdBuffer = CardRuntime.newByteArray((short)6, (byte) 2);
    public byte[]  statusBuffer = CardRuntime.newByteArray((short)2, (byte) 2);

    public byte[]  timeBuffer = CardRuntime.newByteArray((short)4, (byte) 2);
    public byte[]  lengthBuffer = CardRuntime.newByteArray((short)2, (byte) 2);
    public byte[]  dateBuffer = CardRuntime.newByteArray((short)6, (byte) 2);
    public byte[]  macBuffer = CardRuntime.newByteArray((short)6, (byte) 2);
    public byte[]  otherBuffer = CardRuntime.newByteArray((short)6, (byte) 2);
    public byte[]  counterBuffer = CardRuntime.newByteArray((short)4, (byte) 2);
    public byte[]  keyBuffer = CardRuntime.newByteArray((short)16, (byte) 2);
    public byte[]  indexBuffer = CardRuntime.newByteArray((short)2, (byte) 2);
    public byte[]  randomBuffer = CardRuntime.newByteArray((short)8, (byte) 2);
    public byte[]  cryptogramBuffer = CardRuntime.newByteArray((short)16, (byte) 2);
    public byte[]  responseBuffer = CardRuntime.newByteArray((short)18, (byte) 2);
    /**
     * 5*3 = 15 short entries.
     */
    public short[] offsetsBuffer = CardRuntime.newShortArray((short)(5*3), (byte) 2);
    public byte[] recordBuffer = CardRuntime.newByteArray((short)201, (byte) 2);
    public byte[] dataBuffer = CardRuntime.newByteArray((short)256, (byte) 2);

    // 交易过程状态
    public byte[] states = CardRuntime.newByteArray((short)16, (byte) 2);
    /**
     * Eight short entries kept alongside the 16 state bytes above.
     */
    public short[] lengths = CardRuntime.newShortArray((short)8, (byte) 2);
    public byte[] terminalQualifiers = CardRuntime.newByteArray((short)4, (byte) 2); // 9F66
    public byte[] cardQualifiers = CardRuntime.newByteArray((short)2, (byte) 2); // 9F6C
    public byte[] verifyResults = CardRuntime.newByteArray((short)4, (byte) 2); // CVR
    public byte[] authorizedAmount = CardRuntime.newByteArray((short)6, (byte) 2); // 9F02
    public byte[] unpredictableNumber = CardRuntime.newByteArray((short)4, (byte) 2); // 9F37
    public byte[] terminalCountry = CardRuntime.newByteArray((short)2, (byte) 2); // 9F1A
    public byte[] offlineBalance = CardRuntime.newByteArray((short)6, (byte) 2); // 9F5D
    public byte[] cryptogram = CardRuntime.newByteArray((short)8, (byte) 2); // 9F26
    /**
     * pdolData and dataBuffer are the largest arrays at 256 bytes; recordBuffer holds 201.
     */
    public byte[] pdolData = CardRuntime.newByteArray((short)256, (byte) 2);
    public byte[] tradeData = CardRuntime.newByteArray((short)32, (byte) 2);
	
}
