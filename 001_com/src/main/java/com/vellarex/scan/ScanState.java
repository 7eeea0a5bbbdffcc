/*
 * Declares three scan stages: PREVIEW, SUCCESS and DONE.
 */
package com.vellarex.scan;

enum ScanState {
    PREVIEW,
    SUCCESS,
    DONE
}
