/*
 * Callback interface whose single no-argument method, onInit, implementers supply.
 */
package com.cyletec.sdk;

public interface IInitCallback {
    public void onInit();
}
