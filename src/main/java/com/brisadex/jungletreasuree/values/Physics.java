/*
 * Groups three gravity values as public static final float constants.
 */
package com.brisadex.jungletreasuree.values;

public class Physics {
    static public final float HIGH_VERT_GRAV = 30.0F;
    static public final float PLAYER_GRAVITY = 25.0F;
    static public final float OBJ_GRAVITY = 15.0F;
}
