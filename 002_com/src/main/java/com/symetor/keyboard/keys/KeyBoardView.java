/*
 * Base for the keypad boards: subclasses add rows and register keys into two pools, numbers
 * through cacheNum and the rest through cacheKey. randomKeys shuffles labels and values within
 * each pool using SecureRandom, leaving the key views in place. It runs whenever the board becomes
 * visible. The constructor reads KeyBoardViewMain.mDm, so a KeyBoardViewMain must be constructed
 * first.
 */
package com.symetor.keyboard.keys;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.symetor.keyboard.KeyBoardViewMain;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public abstract class KeyBoardView extends LinearLayout {

    ArrayList<Key> randomKeys = new ArrayList<Key>();
    ArrayList<Key> randomNums = new ArrayList<Key>();

    protected OnKeyListener mOnKeyListener;

    public KeyBoardView(Context context) {
        super(context);

        if (Build.VERSION.SDK_INT > 10) {
            setMotionEventSplittingEnabled(false);
        }

        setBackgroundDrawable(ResourceUtil.getDrawableByName("keyboard_bg_down.png"));

        int paddingInt = (int) (KeyBoardViewMain.mDm.density * 3);

        setPadding(paddingInt, paddingInt, paddingInt, paddingInt);
    }

    protected void addRow(KeyRow row){
        addView(row);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    /** 数组随机排序算法 */
    protected void randomArray(Object[] keys) {
        Random rd = new SecureRandom();
        // Each position i is swapped with a random index anywhere in the array; an empty array is
        // left unchanged.
        for (int i = 0; i < keys.length; i++) {
            int a = rd.nextInt(keys.length);
            Object tmp = keys[i];
            keys[i] = keys[a];
            keys[a] = tmp;
        }
    }

    /**
     * Adds the key to the pool and returns it, so a subclass can wrap a key in this call while
     * building a row.
     */
    protected Key cacheKey(Key key) {
        randomKeys.add(key);
        return key;
    }

    protected Key cacheNum(Key key) {
        randomNums.add(key);
        return key;
    }

    protected ArrayList<Key> getCacheKeys() {
        return randomKeys;
    }

    // 随机按键算法 字母随机 数字随机
    public void randomKeys() {
        Random rd = new SecureRandom();
        // Swaps text and value between key i and random key a of the same pool, e.g. numbers 1,2,3
        // with i=0 and a=2 become 3,2,1. When a equals i the key keeps its own content.
        for (int i = 0; i < randomNums.size(); i++) {
            int a = rd.nextInt(randomNums.size());
            // 数据内容交换
            Key key1 = randomNums.get(i);
            String tmpText = key1.getText().toString();
            String tmpValue = key1.getValue().toString();

            Key key2 = randomNums.get(a);
            key1.update(key2.getText().toString(), key2.getValue().toString());
            key2.update(tmpText, tmpValue);
        }
        for (int i = 0; i < randomKeys.size(); i++) {
            int a = rd.nextInt(randomKeys.size());
            // 数据内容交换
            Key key1 = randomKeys.get(i);
            String tmpText = key1.getText().toString();
            String tmpValue = key1.getValue().toString();

            Key key2 = randomKeys.get(a);
            key1.update(key2.getText().toString(), key2.getValue().toString());
            key2.update(tmpText, tmpValue);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // 可视状态切换
        if (visibility == View.VISIBLE) {
            randomKeys();
        }

        super.onVisibilityChanged(changedView, visibility);
    }

}
