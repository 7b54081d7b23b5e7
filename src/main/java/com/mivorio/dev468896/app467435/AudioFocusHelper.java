package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and gives up audio focus for AudioService and tells it when focus changes.
 */
final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    final AudioService service;
    final AudioManager audioManager;

    AudioFocusHelper(AudioService service) {
        this.service = service;
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    }

    final boolean requestFocus(int streamType) {
        // True only for GRANTED. Any other answer leaves the caller without focus.
        return audioManager.requestAudioFocus(this, streamType, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    final boolean abandonFocus() {
        return audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Both AUDIOFOCUS_LOSS and LOSS_TRANSIENT end up in NoFocusNoDuck, which pauses the
        // player.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
            service.audioFocusState = AudioFocusState.Focused;
        else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)
            service.audioFocusState = AudioFocusState.NoFocusCanDuck;
        else
            service.audioFocusState = AudioFocusState.NoFocusNoDuck;
        // The player follows the new focus: louder, ducked, or held until focus comes back.
        if (service.playbackState == PlaybackState.Playing)
            service.startPlayer();
    }
}
