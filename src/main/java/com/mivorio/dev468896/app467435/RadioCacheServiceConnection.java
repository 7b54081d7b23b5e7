/*
 * Binds Radio96159 to the audio cache service: on connect it stores the service, marks it bound
 * and queues the activity's cache file, and on disconnect it only clears the bound flag.
 */
package com.mivorio.dev468896.app467435;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioCacheServiceConnection
    implements ServiceConnection
{

    RadioCacheServiceConnection(Radio96159 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw.
        radio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        radio.cacheServiceBound = true;
        radio.audioCacheService.queueCache("Radio96159_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        radio.cacheServiceBound = false;
    }

    final Radio96159 radio;
}
