/*
 * Stand-in for the 101XP SDK's social friend (see Platform101XP); the bridge ignores friends.
 */
package com.platform101xp.sdk.entities;

public class Platform101XPSocialFriend {
}
