package com.mivorio.dev468896.app467435;

/**
 * Marker type whose single instance is kept in AccessTokenHolder.
 */
public final class AccessToken {
    /**
     * The private constructor keeps this class from being created outside its own code.
     */
    private AccessToken() {
        // Prevent instantiation
    }

    /**
     * This constructor is package-private and only chains to the private one; the byte argument is
     * unused.
     */
    AccessToken(byte ignored) {
        this();
    }
}
