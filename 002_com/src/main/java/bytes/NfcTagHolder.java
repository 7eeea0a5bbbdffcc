/*
 * Static, process-wide holder for the current NFC Tag, a CardInfo2 list, a counter and a lock
 * array.
 */
package bytes;

import android.nfc.Tag;

import com.symetor.mobilepay.CardInfo2;

import java.util.ArrayList;

public class NfcTagHolder {

    public static Tag tag;
    public static ArrayList<CardInfo2> cardInfos;

    public static int counter = 0;

    public static byte[] lock = new byte[0];

}
