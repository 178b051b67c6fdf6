/*
 * Builds a UnityPlayer whose inputString starts as "typed", runs SoftInputCloseTask on it and
 * reads both fields back. With clearInput the text becomes "" whatever inputText is; otherwise a
 * non-null text replaces it and null leaves "typed". softInputClosed is set for action 1 and left
 * unset for action 0.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the engine's soft-input close task hands to the native side. */
public class SoftInputCloseTaskTest {

    private static UnityPlayer run(boolean clearInput, String inputText, int action) {
        UnityPlayer player = new UnityPlayer();
        player.inputString = "typed";
        new SoftInputCloseTask(player, clearInput, inputText, action).a();
        return player;
    }

    @Test
    public void clearInputClearsTheTextAndActionOneReportsTheClose() {
        UnityPlayer player = run(true, "ignored", 1);
        assertEquals("", player.inputString);
        assertTrue(player.softInputClosed);
    }

    @Test
    public void otherwiseANonNullTextIsSetAndOtherActionsReportNothing() {
        assertEquals("hello", run(false, "hello", 0).inputString);
        UnityPlayer player = run(false, null, 0);
        assertEquals("typed", player.inputString);
        assertFalse(player.softInputClosed);
    }
}
