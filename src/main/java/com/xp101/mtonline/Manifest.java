/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.xp101.mtonline;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.xp101.mtonline.permission.C2D_MESSAGE";
    }
}
