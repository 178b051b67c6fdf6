package com.unity3d.player;

final class SoftInputCloseTask extends UnityPlayer.d
{

    SoftInputCloseTask(UnityPlayer player, boolean clearInput, String inputText, int action)
    {
        // UnityPlayer.d is an inner class, so super needs the enclosing player.
        player.super((byte)0);
        unityPlayer = player;
        this.clearInput = clearInput;
        this.inputText = inputText;
        this.action = action;
    }

    // Applies the final input text (or the player's alternative handling) and
    // notifies the native side when the soft input was closed.
    @Override
    public final void a()
    {
        // clearInput overrides inputText; a null inputText leaves the native string unchanged.
        if(clearInput)
            UnityPlayer.access$20300(unityPlayer);
        else if(inputText != null)
            unityPlayer.nativeSetInputString(inputText);
        // Other action values apply the text without reporting the close.
        if(action == 1)
            unityPlayer.nativeSoftInputClosed();
    }

    final UnityPlayer unityPlayer;
    final boolean clearInput;
    final String inputText;
    final int action;
}
