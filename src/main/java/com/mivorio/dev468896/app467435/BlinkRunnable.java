package com.mivorio.dev468896.app467435;

import android.view.View;

/**
 * playlistLoaded is used here as the blink phase and flips on every run.
 */
final class BlinkRunnable
    implements Runnable
{

    BlinkRunnable(Radio96159 radio)
    {
        this.radio = radio;
    }

    // Toggles the view between visible and invisible on each run
    @Override
    public final void run()
    {
        if(radio.timeCurrentView != null)
        {
            // 0 is VISIBLE and 4 is INVISIBLE, so the view keeps its layout space while hidden.
            if(radio.playlistLoaded)
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            else
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            radio.playlistLoaded = !radio.playlistLoaded;
        }
    }

    final Radio96159 radio;
}
