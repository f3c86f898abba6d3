/*
 * Converts an angle in degrees to float radians.
 */
package com.telberel.custom.skin.creator.minecraftskinrender;

public class AngleUtils {

    public static float toRadians(float degree) {
        // For example, 180 gives pi.
        return (float) Math.PI * degree / 180.0F;
    }

}
