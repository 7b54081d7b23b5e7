package com.mivorio.dev468896.app467435;

/**
 * Holds the single shared AccessToken instance.
 */
final class AccessTokenHolder {
    /**
     * This is created once, when the class is loaded, and is shared by every reader.
     */
    public static final AccessToken token = new AccessToken((byte) 0);
}
