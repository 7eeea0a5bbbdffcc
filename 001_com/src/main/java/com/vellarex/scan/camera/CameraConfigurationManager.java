package com.vellarex.scan.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Camera;

import com.symetor.common.log.Logger;
import com.edog.ELibrary;

import java.util.Collection;

/**
 * Holds the screen and camera resolutions and applies preferred parameters to a Camera.
 */
@SuppressLint(value="NewApi")
final class CameraConfigurationManager {
    private Point cameraResolution;
    private final Context context;
    private Point screenResolution;

    static {
        ELibrary.getLibrary().i1("MjY4NDM4OTYx");
    }

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    private static void applyPreferences(Camera.Parameters parameters, SharedPreferences preferences) {
    }

    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution, boolean portrait) {
        return null;
    }

    /**
     * Returns the first desired value that the camera supports, or null if none is supported.
     */
    private static String findSupportedValue(Collection<String> supportedValues, String ... desiredValues) {
        Logger.info("CameraConfigurationSupported values: " + supportedValues);
        String result = null;
        // A null supported list returns null, as does a desired list with no supported entry.
        if (supportedValues != null) {
            // Desired values are tried in argument order, so earlier ones win. Asking for "auto"
            // then "macro" returns "auto" when both are supported.
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    result = desiredValue;
                    break;
                }
            }
        }
        Logger.info("CameraConfigurationSettable value: " + result);
        return result;
    }

    private static void setFlash(Camera.Parameters parameters, boolean enabled) {
    }

    Point getCameraResolution() {
        return null;
    }

    Point getScreenResolution() {
        return null;
    }

    void applyDesiredParameters(Camera camera) {
    }

    void initFromCamera(Camera camera) {
    }
}
