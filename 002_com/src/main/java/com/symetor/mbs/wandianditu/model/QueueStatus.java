/*
 * Serializable status detail for a branch queue. It holds a status text and two integer counts,
 * estimated wait and people queued ahead, with no units or range checks. Unset counts read as 0.
 */
package com.symetor.mbs.wandianditu.model;

import java.io.Serializable;

public class QueueStatus implements Serializable {
    private static final long serialVersionUID = 4887095751875519443L;
    private String statusText;
    private int estimatedWait;
    private int queuedAhead;

    public int getEstimatedWait() {
        return estimatedWait;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getQueuedAhead() {
        return queuedAhead;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setEstimatedWait(int estimatedWait) {
        this.estimatedWait = estimatedWait;
    }

    public void setQueuedAhead(int queuedAhead) {
        this.queuedAhead = queuedAhead;
    }
}
