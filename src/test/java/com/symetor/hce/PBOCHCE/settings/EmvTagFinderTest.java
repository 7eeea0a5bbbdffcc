package com.symetor.hce.PBOCHCE.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.card.PbocCard;

/**
 * The HCE side's reading of SELECT answers: the payment application's AID out of the
 * payment directory (PPSE, 6F/A5/BF0C/61/4F) and the PDOL (9F38) out of the application's FCI, on
 * the answers a PBOC card gives.
 */
public class EmvTagFinderTest {

	@Test
	public void aidFromPaymentDirectory() throws Exception {
		byte[] ppse = PbocCard.seeded().transceive(HexUtil.hexToBytes("00A404000E325041592E5359532E444446303100"));
		assertEquals("A000000333010101", HexUtil.bytesToHex(EmvTagFinder.findAid(ppse).getPayload()).toUpperCase());
	}

	@Test
	public void pdolFromApplicationFci() throws Exception {
		byte[] fci = PbocCard.seeded().transceive(HexUtil.hexToBytes("00A4040008A00000033301010100"));
		assertEquals("9F66049F02069F03069F1A0295055F2A029A039C019F3704",
				HexUtil.bytesToHex(EmvTagFinder.findTag9F38(fci).getPayload()).toUpperCase());
	}

	@Test(expected = Exception.class)
	public void applicationNotFound() throws Exception {
		EmvTagFinder.findAid(PbocCard.seeded().transceive(HexUtil.hexToBytes("00A4040007A000000004101000")));
	}
}
