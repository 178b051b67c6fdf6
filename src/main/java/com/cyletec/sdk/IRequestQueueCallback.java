package com.cyletec.sdk;

/**
 * A request queued with SDKBase.processRequestInQueue; it runs when its turn comes.
 */
public interface IRequestQueueCallback {
    public void onProcessInQueue();
}
