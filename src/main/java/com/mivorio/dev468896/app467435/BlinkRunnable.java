package com.mivorio.dev468896.app467435;

import android.view.View;

/**
 * blinkVisible is the blink phase and flips on every run.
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
            if(radio.blinkVisible)
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            else
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            radio.blinkVisible = !radio.blinkVisible;
        }
    }

    final Radio96159 radio;
}
