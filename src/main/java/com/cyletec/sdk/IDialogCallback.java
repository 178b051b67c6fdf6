package com.cyletec.sdk;

import android.content.DialogInterface;

/**
 * Callback for a button of SDKManager.showDialog: index is 1 for the first button, 2 for the
 * second; dialog and which are those of the clicked button.
 */
public interface IDialogCallback {
    public void onClick(int index, DialogInterface dialog, int which);
}
