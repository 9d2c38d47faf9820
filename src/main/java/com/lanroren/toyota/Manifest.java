package com.lanroren.toyota;

/**
 * Generated constant; the value must stay equal to the permission name declared in the app
 * manifest.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanroren.toyota.permission.C2D_MESSAGE";
    }
}
