/*
 * Links an AudioService to its AudioCacheService. On connection it stores the service taken from
 * the binder and sets cacheServiceBound. On disconnection it clears both the flag and the
 * reference.
 */
package com.mivorio.dev468896.app467435;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceCacheConnection implements ServiceConnection {
    final AudioService service;
    
    AudioServiceCacheConnection(AudioService service) {
        this.service = service;
    }
    
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to ServiceBinder, so binding to any other binder type throws
        // ClassCastException here.
        this.service.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.service.cacheServiceBound = true;
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        service.cacheServiceBound = false;
        service.cacheService = null;
    }
}
