package com.mivorio.dev468896.app467435;

/**
 * Marker type whose single instance is kept in SecondAccessTokenHolder.
 */
public final class SecondAccessToken {
    /**
     * The private constructor keeps this class from being created outside its own code.
     */
    private SecondAccessToken() {
        // Prevent instantiation
    }

    /**
     * This constructor is package-private and only chains to the private one; the byte argument is
     * unused.
     */
    SecondAccessToken(byte ignored) {
        this();
    }
}
