/*
 * Forwards the activity's lifecycle, result, permission, configuration, focus and back-key
 * callbacks to the SDKManager singleton, which hands each one to its registered SDKs, and keeps no
 * state of its own. SDKManager first receives the activity through initSDKs in onCreate, before
 * any other callback reaches it. Start-side callbacks call super first and SDKManager second.
 * onPause, onStop, onDestroy and onBackPressed go the other way, so the SDKs see the teardown
 * before the activity runs its own.
 */
package com.xp101.mtonline;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyletec.sdk.SDKManager;

/**
 * The app's launcher activity: it loads the SDKs from res/xml/sdk.xml and hands every
 * lifecycle callback that SDKManager has on to it.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing the activity itself lets the SDKs initialize at once; the tests show that SDKs
        // started with only an Application context wait for setActivity before the sign-in service
        // is initialized.
        SDKManager.getInstance().initSDKs(this, savedInstanceState, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        SDKManager.getInstance().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKManager.getInstance().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDKManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to SDKManager.checkPermission and SDKBase.checkPermission requests reach their
        // callbacks through this call.
        SDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKManager.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKManager.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // The SDKs hear about the back key before the default handling, which can finish the
        // activity.
        SDKManager.getInstance().onBackPressed();
        super.onBackPressed();
    }
}
