/*
 * Turns the audio cache service's broadcasts into updates on the Podcast12043 activity given to
 * the constructor. Status changes and a finished cache load redraw the list rows. A finished or
 * already-cached download can start that track's playback. Deletions and errors appear as long
 * toasts. The receiver reads and writes the activity's package-visible fields directly, and the
 * activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast12043$AudioCacheServiceReceiver extends BroadcastReceiver
{

    public void onReceive(Context context, Intent intent)
    {
        Podcast12043 podcast = activity;
        String action = intent.getAction();
        // A status change only forces a redraw, and no extras are read here.
        if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.STATUS_CHANGE".equals(action))
        {
            // The adapter is null until updateListAdapter first runs, which in the expandable case
            // waits for the playlist receiver, so broadcasts that arrive earlier redraw nothing.
            BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        } else
        if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev468896.app467435.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
        {
            String uri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
            // A missing or empty URI cannot be matched to a track, so nothing happens.
            if (uri != null && uri.length() > 0)
            {
                int trackIndex;
                // With no playlist the index stays -1, the same value indexOfUri gives for an
                // unknown URI, so only tracks of the current playlist can autoplay.
                if (podcast.playlist != null)
                {
                    trackIndex = podcast.playlist.indexOfUri(uri);
                } else
                {
                    trackIndex = -1;
                }
                // AUTOPLAY defaults to false, so only downloads requested with it set start
                // playback, such as the fallback DOWNLOAD intent of the download-and-play menu
                // entry. ALREADY_IN_CACHE is handled exactly like DOWNLOADED.
                if (trackIndex != -1 && intent.getBooleanExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", false))
                {
                    // When the service is not bound yet, the playlist and options cannot be handed
                    // over here, but the PLAY intent below still starts the service with the track
                    // index.
                    if (podcast.audioService != null)
                    {
                        podcast.audioService.setPlaylist(podcast.playlist);
                        podcast.audioService.setPlayerType(2);
                        podcast.audioService.setAutoAdvance(true);
                    }
                    Intent playIntent = new Intent("com.mivorio.dev468896.app467435.audio.action.PLAY", null, podcast, AudioService.class);
                    playIntent.putExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX", trackIndex);
                    playIntent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 2);
                    podcast.startService(playIntent);
                    // bindAudioService returns at once if a bind is done or pending, so repeated
                    // DOWNLOADED broadcasts do not bind twice.
                    podcast.bindAudioService();
                }
            }
        } else
        if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.DELETED".equals(action))
        {
            String uri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
            // Deletions of files whose URI is not in the current playlist are not reported.
            if (uri != null && uri.length() > 0 && podcast.playlist != null && podcast.playlist.indexOfUri(uri) != -1)
            {
                Toast.makeText(podcast, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
            }
        } else
        if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.LOADED".equals(action))
        {
            String filename = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
            // Only the load of Podcast12043_cache.dat triggers a reload; LOADED broadcasts naming
            // other files are ignored.
            if (filename != null && filename.equals("Podcast12043_cache.dat"))
            {
                // onStop cancels whatever task this field holds and then clears it.
                podcast.cacheLoadTask = new CacheLoadTask(podcast);
                if (podcast.cacheLoadTask != null)
                {
                    podcast.cacheLoadTask.execute(new Void[0]);
                }
                BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        } else
        if (!"com.mivorio.dev468896.app467435.AudioCache.broadcast.CANCELLED".equals(action) && "com.mivorio.dev468896.app467435.AudioCache.broadcast.ERROR".equals(action))
        {
            // CANCELLED is accepted by the filter but changes nothing, so only ERROR reaches here,
            // and an empty message shows no toast.
            String message = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.ERROR_MESSAGE");
            if (message != null && message.length() > 0)
            {
                Toast.makeText(podcast, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    final Podcast12043 activity;

    public Podcast12043$AudioCacheServiceReceiver(Podcast12043 podcast)
    {
        activity = podcast;
    }
}
