package com.symetor.pay.dialog;

/**
 * A pending image load handed to ImageResolver and ResultHandler.
 */
public interface ImageRequest {
}
