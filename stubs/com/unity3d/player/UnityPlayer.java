/*
 * Stand-in for the Unity engine's UnityPlayer. UnitySendMessage logs what the game would get
 * under the tag "Unity"; the native input calls keep what the native side would get.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /** The input text as the native side has it. */
    String inputString;
    /** Whether the native side was told that the soft input closed. */
    boolean softInputClosed;

    public static void UnitySendMessage(String receiver, String method, String message) {
        Log.i("Unity", receiver + "|" + method + "|" + message);
    }

    /** Clears the input text. */
    static void access$20300(UnityPlayer player) {
        player.nativeSetInputString("");
    }

    void nativeSetInputString(String text) {
        inputString = text;
    }

    void nativeSoftInputClosed() {
        softInputClosed = true;
    }

    /** A task that the player runs; the engine calls a(). */
    abstract class d {
        d(byte b) {
        }

        public abstract void a();
    }
}
