package com.symetor.nfc;

import static org.junit.Assert.assertEquals;

import com.symetor.nfc_activity.ShadowCardIsoDep;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.card.PbocCard;

/**
 * The NFC card channel the reader and the top-up talk through: hex commands to the
 * card held to the phone, a card's answer in parts (61xx: GET RESPONSE) joined, a wrong length
 * (6Cxx) corrected and sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowCardIsoDep.class })
public class NfcCardChannelTest {

	@After
	public void release() throws IOException {
		NfcCardChannel.getInstance().close();
		ShadowCardIsoDep.card = null;
	}

	@Test
	public void selectsTheTransitPurse() throws IOException {
		ShadowCardIsoDep.card = PbocCard.coBranded()::transceive;
		NfcCardChannel channel = NfcCardChannel.getInstance();
		channel.attachTag(ShadowCardIsoDep.isoDepTag());
		assertEquals("6F108408A000000632010105A5049F0801029000", channel.transmitHex("00A4040008A000000632010105"));
		assertEquals("000009F69000", channel.transmitHex("805C000204"));
	}

	@Test
	public void answerInPartsIsJoinedAndWrongLengthResent() throws IOException {
		List<String> sent = new ArrayList<String>();
		ShadowCardIsoDep.card = apdu -> {
			String cmd = hex(apdu);
			sent.add(cmd);
			switch (cmd) {
			case "80CA9F7900":
				return new byte[] { 0x6C, 0x09 };
			case "80CA9F7909":
				return new byte[] { (byte) 0x9F, 0x79, 0x06, 0x00, 0x00, 0x61, 0x04 };
			case "00C0000000":
				return new byte[] { 0x00, 0x01, 0x23, 0x45, (byte) 0x90, 0x00 };
			default:
				return new byte[] { 0x6D, 0x00 };
			}
		};
		NfcCardChannel channel = NfcCardChannel.getInstance();
		channel.attachTag(ShadowCardIsoDep.isoDepTag());
		assertEquals("9F79060000000123459000", channel.transmitHex("80CA9F7900"));
		assertEquals(3, sent.size());
	}

	private static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) {
			s.append(String.format("%02X", x & 0xFF));
		}
		return s.toString();
	}
}
