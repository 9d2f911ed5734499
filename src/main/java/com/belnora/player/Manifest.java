/*
 * Holds one permission name string as a constant nested under a permission class.
 */
package com.belnora.player;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belnora.sax.video.player.permission.C2D_MESSAGE";
    }
}
