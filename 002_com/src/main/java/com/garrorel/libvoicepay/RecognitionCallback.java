package com.garrorel.libvoicepay;

/**
 * Receives progress and recognition results from the voice-pay layer.
 */
public interface RecognitionCallback {
    /**
     * called on progress
     */
	void onProgress(long position);

    /**
     * called on recognized
     */
    void onRecognized(int status, String hashcode, String vpcode, String filenames, String antiforgedstatus, String pformoutputerror);

}
