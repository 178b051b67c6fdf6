/*
 * Stand-in for the 101XP SDK's message (see Platform101XP); the bridge ignores messages.
 */
package com.platform101xp.sdk;

public class Platform101XPMessage {
}
