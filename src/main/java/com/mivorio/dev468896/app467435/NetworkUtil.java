package com.mivorio.dev468896.app467435;

import android.os.Environment;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network and storage checks that need no Context.
 */
public final class NetworkUtil {
    private NetworkUtil() { }

    /**
     * True when some network interface is up.
     */
    public static boolean isConnected() {
        try {
            // An up interface of any kind counts, and the first one found ends the search.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces()))
                if (networkInterface.isUp())
                    return true;
        } catch (SocketException e) {
            // no interfaces to ask: not connected
        }
        // Reached when no interface is up or the list could not be read.
        return false;
    }

    /**
     * True when external storage, where the audio cache lives, is mounted.
     */
    public static boolean isStorageAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount is a different state and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
