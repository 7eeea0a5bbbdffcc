package com.symetor.nfc_activity;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.function.Function;


/**
 * IsoDep whose commands go to the card held to the phone (a stand-in card), as the phone's NFC
 * controller would pass them.
 */
@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowIsoDep {

	/** the card held to the phone (its answer to each command), or null */
	public static Function<byte[], byte[]> card;

	@Override
	@Implementation
	protected byte[] transceive(byte[] data) throws IOException {
		if (card == null) {
			throw new IOException("Tag was lost.");
		}
		return card.apply(data);
	}

	/** the tag the NFC service hands the app when an IsoDep card comes near */
	public static Tag isoDepTag() {
		return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ClassParameter.from(byte[].class, new byte[] { 0x04, 0x12, 0x34, 0x56 }),
				ClassParameter.from(int[].class, new int[] { TagTechnology.ISO_DEP }),
				ClassParameter.from(Bundle[].class, new Bundle[] { new Bundle() }),
				ClassParameter.from(long.class, 1L));
	}
}
