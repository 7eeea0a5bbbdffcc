/*
 * Sends ISO-DEP commands to an NFC card over Android's IsoDep through one shared instance.
 * attachTag stores the tag and connects, so it must run before transmit, which relies on tag and
 * isoDep. transmitHex turns hex text into bytes and logs the exchange. transmit gives commands
 * that start 00 88 an 800 ms timeout, collects the full reply through transceiveAll, reconnects
 * and retries once on status 6F00, and returns the reply as hex text. The static lastTag and the
 * connected flag decide whether connect has to reopen the link.
 */
package com.symetor.nfc;

import android.annotation.SuppressLint;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import com.symetor.mobilepay.dependent.logging.Logger;
import com.symetor.helper.HexUtil;

import java.io.IOException;
import java.util.Arrays;

@SuppressLint("NewApi")
public class NfcCardChannel implements CardChannel {
	private IsoDep isoDep;
	/**
	 * Set by connect and cleared by close; together with lastTag it decides whether connect does
	 * anything.
	 */
	private boolean connected = false;

	/**
	 * ISO 7816 GET RESPONSE with Le 00; transceiveAll clones it before use, so patching the last
	 * byte never changes this template.
	 */
	private final static byte getResponseCommand[] = { 0x00, (byte) 0xC0, 0x00,
			0x00, 0x00 };

	/**
	 * A reply with this status word makes transmit close, reconnect and resend the command once.
	 */
	public final static byte errorStatus[] = { 0x6F, 0x00 };
	private Tag tag;

	/**
	 * Static, so the last connected tag is remembered across instances; connect compares it with
	 * the current tag.
	 */
	private static Tag lastTag = null;
	private static NfcCardChannel instance = null;
	private NfcCardChannel(){
		connected = false;
	}
	
	public static NfcCardChannel getInstance() {
		if(instance == null){
			instance = new NfcCardChannel();
		}
		return instance;
	}
	
	/**
	 * Returns null for a null tag. Otherwise it returns the shared instance, because connect
	 * always returns true or throws. An IOException is logged and rethrown.
	 */
	public CardChannel attachTag(Tag tag) throws IOException {
		if (tag == null)
			return null;
		this.tag = tag;
		try {
			if(!connect()){
				return instance;
			}
		} catch (IOException e) {
			Logger.logInfo("nfc异常"+e.toString());
			throw e;
		}
		return instance;
	}
	
	/**
	 * request must be hex text with an even number of digits. Every exchange is logged except the
	 * command 00A60000.
	 */
	public String transmitHex(String request) throws IOException{
		String result;
		result = transmit(hexToBytes(request));
		if(!request.equals("00A60000"))
			Logger.logInfo("请求："+request + "      响应： " +result);
		return result;
	}
	
    @SuppressLint("NewApi")
	@Override
	public String transmit(byte[] isoCommand) throws IOException {
		byte[] result;
		int previousTimeout = -1;
		//指令头为00 88时超时时间设为800毫秒
		if(isoCommand[0] == 0x00 && isoCommand[1] == (byte) 0x88 && isoDep != null){
			Logger.logInfo("超时时间为：  " + isoDep.getTimeout());
			previousTimeout = isoDep.getTimeout();
			isoDep.setTimeout(800);
			Logger.logInfo("超时时间为：  " + isoDep.getTimeout());
		}
		
		try {
			result = transceiveAll(isoCommand);
		} finally {
			if(previousTimeout >= 0){
				isoDep.setTimeout(previousTimeout);
			}
		}
		
		// The reply must have at least two bytes. The retry happens only once, and the second
		// reply is returned whatever its status.
		if(result[0] == errorStatus[0] &&result[1] == errorStatus[1] && isoDep != null){
			Logger.logError("出错指令："+HexUtil.bytesToHex(isoCommand));
			close();
			connect();
			result = transceiveAll(isoCommand);
		}
		return bytesToHex(result, result.length);
	}

	/**
	 * 发送指令并拼接分组响应（处理6C重发与61取响应）
	 */
	private byte[] transceiveAll(byte[] cmd) throws IOException {
		// Example: a reply ending 6C 10 sets the command's last byte to 10 and resends it. A reply
		// of 3 data bytes plus 61 05 is stored, and the loop then sends GET RESPONSE. A reply of 5
		// bytes plus 90 00 is appended over the stored 61 05, giving 8 data bytes plus 90 00. The
		// caller's array is changed in place when a 6C status arrives.
		byte[] resp = null;
		for (;;) {
			byte[] partresp = isoDep.transceive(cmd);
			// A null reply ends the loop with what has been collected so far, which is null on the
			// first pass.
			if(partresp == null){
				return resp;
			}
			
			int len = partresp.length - 2;
			// A reply shorter than two bytes has no status word, so it is returned as it is and
			// replaces any earlier parts.
			if(len < 0){
				resp = partresp;
				return resp;
			}

			if (partresp[len] == 0x6c) {
				cmd[cmd.length - 1] = partresp[len + 1];
				continue;
			}

			if (resp == null) {
				resp = partresp;
			} else {
				// The array grows by the new data length; the copy starts at rlen - 2, so the
				// previous status word is overwritten and only the latest one stays at the end.
				int rlen = resp.length;
				resp = Arrays.copyOf(resp, len + rlen);

				int i = rlen - 2;
				for (byte b : partresp)
					resp[i++] = b;
			}
			// Any status other than 61xx ends the loop; with 61xx and SW2 not 00 the loop fetches
			// the next part.
			if (partresp[len] != 0x61) {
				break;
			} else {
				if (partresp[len + 1] == 0x00) {
					resp[resp.length - 1] = (byte) 0x90;
					break;
				}
			}
			// Each new part is requested with a fresh copy of the template, so its Le can be
			// patched by a later 6C without changing the template.
			cmd = getResponseCommand.clone();
		}
		return resp;
	}

    
	@SuppressLint("NewApi")
	@Override
	public boolean connect() throws IOException {
		// Does work only for a tag not equal to lastTag or after close; otherwise it returns true
		// at once. IsoDep is rebuilt when it is null or when the tag's hash differs from
		// lastTag's.
		if(!tag.equals(lastTag) || !connected){
			Logger.logWarning("nfc连接");
			Logger.logWarning("tag.hashcode = "+tag.hashCode());
			Logger.logWarning("isConnected = "+connected);
			Logger.logWarning("nfcTag = "+isoDep);
			Logger.logWarning("tag.equals(lastTag) = "+tag.equals(lastTag));
			if(isoDep == null){
				Logger.logWarning("nfcTag又被初始化了");
				isoDep = IsoDep.get(tag);
			}else if(tag != null && lastTag != null && tag.hashCode() != lastTag.hashCode()){
				isoDep = IsoDep.get(tag);
			}
			Logger.logWarning("nfcTag.hashcode = "+isoDep.hashCode());

			String techs[] = tag.getTechList();
			for (String tech : techs) {
				Logger.logInfo("support : " + tech);
			}

			Logger.logWarning("infcTag.isConnected() = "+ isoDep.isConnected());
			// The 1000 ms timeout and lastTag are set only when the link was not already open.
			if(!isoDep.isConnected()){
				isoDep.connect();
				isoDep.setTimeout(1000);
				Logger.logInfo("设置NFC超时时间 = " + isoDep.getTimeout());
				lastTag = tag;  // 每次连接保存一次tag，用于判断是不是同一张卡
			}
			connected = true;
		}
		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public void close() throws IOException {
		if(isoDep != null){
			isoDep.close();
			Logger.logWarning("nfc关闭");

			Logger.logWarning("tag.hashcode = "+tag.hashCode());
			Logger.logWarning("nfcTag.hashcode = "+isoDep.hashCode());
		}
		// Also drops the shared instance, so the next getInstance creates a fresh object with no
		// tag or IsoDep.
		instance = null;
		connected = false;
	}
	
	/**
	 * Reads two characters per byte; with an odd length the last digit is ignored.
	 */
	private static byte[] hexToBytes(String hex){
		byte[] data = hex.getBytes(), b ;
		b = new byte[data.length / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = hexPairToByte(data[i * 2], data[i * 2 + 1]);
		}
		return b;
	}
	
	/**
	 * Each digit is decoded on its own with Byte.decode, giving 0 to 15. Example: "9F" gives 9
	 * shifted to 0x90, and XOR with 0x0F gives 0x9F. A character that is not a hex digit throws
	 * NumberFormatException.
	 */
	private static byte hexPairToByte(byte high, byte low){
		byte temp = Byte.decode("0x" + new String(new byte[] { high }))
		.byteValue();
		temp = (byte) (temp << 4);
		temp ^= Byte.decode("0x" + new String(new byte[] { low }))
		.byteValue();
		return temp;
	}
	
	/**
	 * Writes two characters per byte, high nibble first, by indexing the table with each nibble.
	 */
	private String bytesToHex(byte[] data, int length) {
		byte[] hexChars = new byte[length * 2];
		byte[] hex = new byte[] { 0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37,
				0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46 };
		int v;
		for (int j = 0; j < length; j++) {
			// The & 0x0f removes sign extension: for byte 0xFF, >> 4 gives -1, and the mask turns
			// it into 15.
			v = data[j] >> 4 & 0x0f;
			hexChars[j * 2] = hex[v];
			v = data[j] & 0x0F;
			hexChars[j * 2 + 1] = hex[v];
		}
		return new String(hexChars).toString();
	}
}
