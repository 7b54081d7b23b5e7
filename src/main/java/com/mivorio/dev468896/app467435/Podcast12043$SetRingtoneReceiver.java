/*
 * Broadcast receiver for the ringtone service's RINGTONE_SET and ERROR actions, registered by the
 * activity in onStart and unregistered in onStop; it holds the activity given to its constructor.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast12043$SetRingtoneReceiver extends BroadcastReceiver
{

    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (!"com.mivorio.dev468896.app467435.SetRingtoneService.RINGTONE_SET".equals(action))
        {
            "com.mivorio.dev468896.app467435.SetRingtoneService.ERROR".equals(action);
        }
    }

    final Podcast12043 activity;

    public Podcast12043$SetRingtoneReceiver(Podcast12043 podcast)
    {
        activity = podcast;
    }
}
