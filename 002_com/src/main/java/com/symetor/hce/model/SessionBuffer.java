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
    public short[] offsetsBuffer = CardRuntime.newShortArray((short)(5*3), (byte) 2);
    public byte[] recordBuffer = CardRuntime.newByteArray((short)201, (byte) 2);
    public byte[] dataBuffer = CardRuntime.newByteArray((short)256, (byte) 2);
	
}
