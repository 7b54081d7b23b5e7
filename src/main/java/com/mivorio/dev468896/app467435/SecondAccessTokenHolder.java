package com.mivorio.dev468896.app467435;

/**
 * Holds the single shared SecondAccessToken instance.
 */
final class SecondAccessTokenHolder {
    /**
     * This is created once, when the class is loaded, and is shared by every reader.
     */
    public static final SecondAccessToken token = new SecondAccessToken((byte) 0);
}
