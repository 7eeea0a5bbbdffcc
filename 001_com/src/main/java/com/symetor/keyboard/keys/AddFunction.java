/*
 * Shares one static Vibrator and a vibrating(Context) entry point; class loading first calls
 * ELibrary's i1.
 */
package com.symetor.keyboard.keys;

import android.content.Context;
import android.os.Vibrator;

import com.edog.ELibrary;

public class AddFunction {
    
    static {
        ELibrary.getLibrary().i1("MjY4NDM2OTU5");
    }
    
    public static Vibrator mVibrator;
    
    public static void vibrating(Context context){
    }
}
