/*
 * Hands one camera preview frame to a Handler per arming. setHandler stores the target handler and
 * message code. The next onPreviewFrame sends that code with the frame bytes as obj and the chosen
 * camera resolution as arg1 (width) and arg2 (height). It then disarms, so each further frame
 * needs a new setHandler call.
 */
package com.vellarex.scan.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

import com.symetor.common.log.Logger;

final class PreviewFrameCallback
implements Camera.PreviewCallback {
    private static final String TAG = PreviewFrameCallback.class.getSimpleName();
    private final CameraConfigurationManager configManager;
    private Handler previewHandler;
    private int previewMessage;

    PreviewFrameCallback(CameraConfigurationManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = this.configManager.getCameraResolution();
        Handler handler = this.previewHandler;
        if (handler != null) {
            // DecodeHandler reads this arg1/arg2 layout as the frame width and height.
            handler.obtainMessage(this.previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            this.previewHandler = null;
        } else {
            Logger.debug(TAG + "Got preview callback, but no handler for it");
        }
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }
}
