/*
 * Chooses and applies camera preview settings. initFromCamera reads the display size and picks the
 * supported preview size whose area is nearest the screen's. applyDesiredParameters then writes
 * that size, a supported focus mode and flash-off to the camera in one setParameters call.
 * initFromCamera must run first: until it does, the resolution getters return null and
 * applyDesiredParameters fails on the null preview size. Mode choices go through
 * findSupportedValue, which honours the order in which the desired values are listed.
 */
package com.vellarex.scan.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.symetor.common.log.Logger;
import com.edog.ELibrary;

import java.util.Collection;
import java.util.List;

/**
 * Both resolutions stay null until initFromCamera fills them.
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
        setFlash(parameters, false);
    }

    /**
     * The supported preview size closest in area to the screen (taken in landscape, as the camera
     * delivers frames); the current preview size when none is listed.
     */
    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screenResolution, boolean portrait) {
        // Portrait screens are swapped into landscape order to match how the camera reports sizes.
        int screenWidth = portrait ? screenResolution.y : screenResolution.x;
        int screenHeight = portrait ? screenResolution.x : screenResolution.y;
        Point best = null;
        long bestDiff = Long.MAX_VALUE;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // The products are widened to long so large sizes cannot overflow int. For
                // example, against a 1920x1080 screen (area 2073600), 1280x720 differs by 1152000
                // and 1920x1080 differs by 0, so 1920x1080 wins.
                long diff = Math.abs((long) size.width * size.height - (long) screenWidth * screenHeight);
                // The strict comparison keeps the earliest listed size when two sizes tie.
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = new Point(size.width, size.height);
                }
            }
        }
        // Reached when the camera lists no sizes, in which case the preview size already set is
        // kept.
        if (best == null) {
            Camera.Size current = parameters.getPreviewSize();
            best = new Point(current.width, current.height);
        }
        return best;
    }

    /**
     * Returns the first desired value that the camera supports, or null if none is supported.
     */
    private static String findSupportedValue(Collection<String> supportedValues, String ... desiredValues) {
        Logger.info("CameraConfigurationSupported values: " + supportedValues);
        String result = null;
        if (supportedValues != null) {
            // Desired values are tried in the order given, so earlier ones take priority; a null
            // supported list yields null.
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
        // When enabled, torch is preferred, then on; when disabled, only off is accepted.
        String mode = enabled ? findSupportedValue(parameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_TORCH,
                Camera.Parameters.FLASH_MODE_ON) : findSupportedValue(parameters.getSupportedFlashModes(),
                Camera.Parameters.FLASH_MODE_OFF);
        // When no requested mode is supported, the flash mode is left as the camera had it.
        if (mode != null) {
            parameters.setFlashMode(mode);
        }
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * Preview size, auto focus where supported, flash off.
     */
    void applyDesiredParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            return;
        }
        applyPreferences(parameters, PreferenceManager.getDefaultSharedPreferences(context));
        // Auto focus is preferred, and macro is used only when auto is unsupported; if neither is
        // supported, the focus mode is left unchanged.
        String focusMode = findSupportedValue(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_MACRO);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        // getParameters hands back a separate Parameters object, so none of the changes above
        // reach the camera until this call.
        camera.setParameters(parameters);
    }

    /**
     * Reads the screen size and picks the preview size to use.
     */
    void initFromCamera(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        // A screen whose height exceeds its width counts as portrait; a square screen counts as
        // landscape.
        boolean portrait = screenResolution.y > screenResolution.x;
        cameraResolution = findBestPreviewSize(camera.getParameters(), screenResolution, portrait);
        Logger.info("CameraConfiguration screen " + screenResolution + ", camera " + cameraResolution);
    }
}
