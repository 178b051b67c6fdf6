package com.cyletec.sdk;

/**
 * Callback for a permission check: one of the two is called once the answer is known.
 */
public interface IPermissionCallback {
    public void onPermissionGranted();

    public void onPermissionDenied();
}
