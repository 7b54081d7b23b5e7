/*
 * Soundboard flavour of AudioService. It gives the base class its own action strings and player
 * types, leaves the title, progress and playback hooks empty, and turns incoming start intents
 * into play, pause, skip, stop, rewind and URL commands. Playback begins in onPrepared once the
 * media player is ready. A play request made while already playing restarts the sound from the
 * start when the player can seek.
 */
package com.mivorio.dev468896.app467435;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {

    private static final String ACTION_BASE = "com.mivorio.dev468896.app467435.soundboard.action.";
    private static final String ACTION_PLAY = ACTION_BASE + "PLAY";
    private static final String ACTION_PAUSE = ACTION_BASE + "PAUSE";
    private static final String ACTION_STOP = ACTION_BASE + "STOP";
    private static final String ACTION_SKIP = ACTION_BASE + "SKIP";
    private static final String ACTION_REWIND = ACTION_BASE + "REWIND";
    private static final String ACTION_URL = ACTION_BASE + "URL";
    private static final String ACTION_PAUSE_IF_PLAYING = ACTION_BASE + "PAUSE_IF_PLAYING";
    private static final String ACTION_PLAY_IF_PAUSED = ACTION_BASE + "PLAY_IF_PAUSED";

    @Override
    final int getPlayerType() {
        return 1;
    }

    @Override
    final int getSecondaryPlayerType() {
        return 2;
    }

    @Override
    protected final void onTitleChanged(String title) {
    }

    @Override
    protected final void onProgressChanged(String file, long position) {
    }

    @Override
    public final String getPlayAction() {
        return ACTION_PLAY;
    }

    @Override
    public final String getPauseAction() {
        return ACTION_PAUSE;
    }

    @Override
    public final String getStopAction() {
        return ACTION_STOP;
    }

    @Override
    public final String getSkipAction() {
        return ACTION_SKIP;
    }

    @Override
    public final String getRewindAction() {
        return ACTION_REWIND;
    }

    @Override
    protected final void onPlaybackStart() {
    }

    @Override
    protected final void onPlaybackStop() {
    }

    @Override
    protected final void onPlaybackComplete() {
    }

    @Override
    protected final void onPlaybackReset() {
    }

    @Override
    final void requestAudioFocus() {
        // Skips the request when focus is already held or no helper exists; the state becomes
        // Focused only if the helper reports success.
        if (audioFocusState != AudioFocusState.Focused && audioFocusHelper != null) {
            // Request audio focus for playback
            if (audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC))
                audioFocusState = AudioFocusState.Focused;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder wrapping this service instance.
        return new ServiceBinder<SoundboardService>(this);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Marks the state Playing, shows the now-playing text with the playing label in
        // parentheses, then starts the player.
        setPlaybackState(PlaybackState.Playing);

        updateNotification(getNowPlayingText() + " (" + getString(R.string.audio_notification_playing) + ")");
        startPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent is null-checked because the system may deliver a null one; unknown or missing
        // actions do nothing.
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_PLAY.equals(action))
                play(intent);
            else if (ACTION_PAUSE.equals(action))
                pause(true);
            else if (ACTION_SKIP.equals(action))
                skip();
            else if (ACTION_STOP.equals(action))
                stop();
            else if (ACTION_REWIND.equals(action))
                rewind();
            else if (ACTION_URL.equals(action))
                handleUrl(intent);
            else if (ACTION_PAUSE_IF_PLAYING.equals(action))
                pauseIfPlaying();
            else if (ACTION_PLAY_IF_PAUSED.equals(action))
                playIfPaused(intent);
        }

        // Not sticky: if the process is killed, the service is not restarted until a new start
        // intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    final void play(Intent intent) {
        // When already playing and the player supports seeking, rewinding to 0 first makes the
        // repeated play start the sound from its beginning before the base play runs.
        if (playbackState == PlaybackState.Playing) {
            if (player != null && (player.supports(PlayerFeature.SEEK_TO))) {
                player.seekTo(0);
            }
        }
        super.play(intent);
    }
}
