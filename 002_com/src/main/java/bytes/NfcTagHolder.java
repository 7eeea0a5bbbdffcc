package bytes;

import android.nfc.Tag;

import com.symetor.mobilepay.CardInfo2;

import java.util.ArrayList;

public class NfcTagHolder {

    public static Tag tag;
    public static ArrayList<CardInfo2> sessions;

    public static int counter = 0;

    public static byte[] emptyBytes = new byte[0];

}
