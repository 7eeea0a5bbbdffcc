package com.symetor.mobilepay.dependent.tlv;

import static org.junit.Assert.assertEquals;

import com.symetor.mobilepay.dependent.emv.tlv.TagValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.card.PbocCard;

/**
 * The PBOC kernel's TLV reading on the records a bank IC card answers: a READ RECORD
 * template (70) and the contactless GET PROCESSING OPTIONS answer (77), nested tags with one- and
 * two-byte tags taken out by name.
 */
@RunWith(RobolectricTestRunner.class)
public class TlvParserTest {

	private static Map<String, TagValue> parse(byte[] answer) {
		Map<String, TagValue> tags = new HashMap<String, TagValue>();
		TlvParser.parseNestedTlvs(Arrays.copyOf(answer, answer.length - 2), tags);
		return tags;
	}

	@Test
	public void readRecordTemplate() {
		// SFI 1, record 2: PAN, expiry, CDOL1
		Map<String, TagValue> tags = parse(PbocCard.seeded().transceive(HexUtil.hexStringToBytes("00B2020C00")));
		assertEquals("6217000010001234567F", tags.get("5A").getValue());
		assertEquals("301231", tags.get("5F24").getValue());
		assertEquals("0156", tags.get("5F28").getValue());
		assertEquals("9F02069F03069F1A0295055F2A029A039C019F37049F21039F4E14", tags.get("8C").getValue());
	}

	@Test
	public void processingOptionsTemplate() {
		PbocCard card = PbocCard.seeded();
		card.transceive(HexUtil.hexStringToBytes("00A4040008A00000033301010100"));
		Map<String, TagValue> tags = parse(card.transceive(HexUtil.hexStringToBytes("80A800000383010000")));
		assertEquals("7C00", tags.get("82").getValue());
		assertEquals("6217000010001234567D30122200000000000F", tags.get("57").getValue());
		assertEquals("0021", tags.get("9F36").getValue());
		assertEquals("0F", tags.get("9F10").getData());
	}
}
