package com.symetor.keyboard.keys;

/**
 * Key-press callback; both implementers treat null text as a function key.
 */
public interface OnKeysListener {

    public boolean onKey(Key key, int keyCode, String text);

}
