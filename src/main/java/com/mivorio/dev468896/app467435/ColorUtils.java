package com.mivorio.dev468896.app467435;

import android.graphics.Color;

/**
 * Helper colour conversion library.
 */
public final class ColorUtils {
    /**
     * Parses a colour string into an integer representative value.
     * @param colorString An HTML colour string.
     * @return An integer colour value.
     */
    public static int parseColorString(String colorString) {
        // Null skips the expansion but still reaches parseColor; an empty string throws from
        // charAt.
        if (colorString != null && colorString.charAt(0) == '#') {
            // Expand the shorthand formats by doubling each digit.
            switch (colorString.length()) {
                case 4: // #RGB format
                case 5: // #ARGB format
                    StringBuilder sb = new StringBuilder("#");
                    // Each digit is doubled, so "#F0A" becomes "#FF00AA" and "#8F0A" becomes
                    // "#88FF00AA".
                    for (int i = 1; i < colorString.length(); ++i) {
                        char c = colorString.charAt(i);
                        sb.append(c);
                        sb.append(c);
                    }
                    colorString = sb.toString();
                    break;
            }
        }
        return Color.parseColor(colorString);
    }
}
