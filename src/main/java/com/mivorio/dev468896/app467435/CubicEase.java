/*
 * Cubic ease-out returning length times (1 + (t/duration - 1)^3), which rises from 0 at time 0 to
 * length at time duration.
 */
package com.mivorio.dev468896.app467435;

public final class CubicEase {
    public static float easeOut(float currentTime, float length, float duration)
    {
        float f = (currentTime / duration) - 1.0f;
        return (0.0f + (length * ((f * (f * f)) + 1.0f)));
    }
}
