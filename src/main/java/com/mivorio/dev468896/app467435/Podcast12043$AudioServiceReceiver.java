/*
 * Mirrors audio service broadcasts onto the Podcast12043 activity, but only while that activity's
 * playlist is the one the service is playing. State changes redraw the list, position changes move
 * the seek bar and the elapsed-time label, and an error message replaces the track title.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Podcast12043$AudioServiceReceiver extends BroadcastReceiver
{

    public void onReceive(Context context, Intent intent)
    {
        Podcast12043 podcast = activity;
        String action = intent.getAction();
        // isPlayingPlaylist is false when either the service or the playlist is missing, so every
        // action is dropped until both exist and match.
        if (!podcast.isPlayingPlaylist())
        {
            return;
        }
        if ("com.mivorio.dev468896.app467435.broadcast.STATE_CHANGED".equals(action))
        {
            intent.getStringExtra("com.mivorio.dev468896.app467435.extra.STATE");
            intent.getIntExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 0);
            BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        } else
        if ("com.mivorio.dev468896.app467435.broadcast.POSITION_CHANGED".equals(action))
        {
            // progressBar is cleared in onStop, and while it is null the time label is not updated
            // either.
            if (podcast.progressBar != null)
            {
                int position = intent.getIntExtra("com.mivorio.dev468896.app467435.extra.SEEK_POSITION", 0);
                podcast.progressBar.setProgress(position);
                String time = TimeFormatter.formatTime(position);
                // The label is looked up once and cached in the activity's field for later
                // position updates.
                if (podcast.currentTimeView == null)
                {
                    podcast.currentTimeView = (TextView)podcast.findViewById(R.id.time_current);
                }
                if (podcast.currentTimeView != null)
                {
                    podcast.currentTimeView.setText(time);
                }
            }
        } else
        if (!"com.mivorio.dev468896.app467435.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action) && !"com.mivorio.dev468896.app467435.broadcast.TRACK_CHANGED".equals(action) && "com.mivorio.dev468896.app467435.broadcast.ERROR".equals(action))
        {
            // NOW_PLAYING_TEXT_CHANGED and TRACK_CHANGED are accepted by the filter but change
            // nothing; only ERROR gets here.
            String message = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.ERROR_MESSAGE");
            if (message != null)
            {
                // setTrackTitle also stores the text as statusText, which onSaveInstanceState
                // keeps, so the error text survives recreation.
                podcast.setTrackTitle(message);
            }
        }
    }

    final Podcast12043 activity;

    public Podcast12043$AudioServiceReceiver(Podcast12043 podcast)
    {
        activity = podcast;
    }
}
