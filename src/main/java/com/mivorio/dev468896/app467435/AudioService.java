/*
 * Playback moves through playbackState. playItem creates the one AudioPlayer or resets it, then
 * either prepares it at once or, for a source that cannot seek, hands the URI to an InfoLoadTask
 * instead. onPrepared sets Playing, applies the saved seek and starts the player as audio focus
 * allows. Every state change goes through setPlaybackState, which also updates the playlist and
 * broadcasts the change. isCached is consulted only once cacheServiceBound is true, so a track
 * loaded before the cache binding completes streams from its URI. stop tears down the player,
 * focus and notification, and then stops the service.
 */
package com.mivorio.dev468896.app467435;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

/**
 * The app's player. The radio, podcast and episode screens bind to it, hand it a Playlist and a
 * player type (2 podcast and episode, 3 radio), start it with audio.action.* intents and follow its
 * broadcasts. A track the audio cache holds plays from its file, others stream from their URI; a
 * live stream's status is read first. SoundboardService extends it with its own actions.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String PREFIX = "com.mivorio.dev468896.app467435.";
    public static final String ACTION_START = PREFIX + "audio.action.START";
    public static final String ACTION_PLAY = PREFIX + "audio.action.PLAY";
    public static final String ACTION_PAUSE = PREFIX + "audio.action.PAUSE";
    public static final String ACTION_STOP = PREFIX + "audio.action.STOP";
    public static final String ACTION_NEXT = PREFIX + "audio.action.NEXT";
    public static final String ACTION_PREVIOUS = PREFIX + "audio.action.PREVIOUS";
    public static final String ACTION_SKIP = PREFIX + "audio.action.SKIP";
    public static final String ACTION_REWIND = PREFIX + "audio.action.REWIND";
    public static final String BROADCAST_STATE_CHANGED = PREFIX + "broadcast.STATE_CHANGED";
    public static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED";
    public static final String BROADCAST_POSITION_CHANGED = PREFIX + "broadcast.POSITION_CHANGED";
    public static final String BROADCAST_TRACK_CHANGED = PREFIX + "broadcast.TRACK_CHANGED";
    public static final String BROADCAST_ERROR = PREFIX + "broadcast.ERROR";
    public static final String EXTRA_TRACK_INDEX = PREFIX + "extra.TRACK_INDEX";
    public static final String EXTRA_SEEK_TO = PREFIX + "extra.SEEK_TO";
    public static final String EXTRA_PLAYER_TYPE = PREFIX + "extra.PLAYER_TYPE";
    public static final String EXTRA_STATE = PREFIX + "extra.STATE";
    public static final String EXTRA_CURRENT_ITEM = PREFIX + "extra.CURRENT_ITEM";
    public static final String EXTRA_NOW_PLAYING_TEXT = PREFIX + "extra.NOW_PLAYING_TEXT";
    public static final String EXTRA_SEEK_POSITION = PREFIX + "extra.SEEK_POSITION";
    public static final String EXTRA_FILE = PREFIX + "extra.FILE";
    public static final String EXTRA_ERROR_MESSAGE = PREFIX + "extra.ERROR_MESSAGE";

    private static final String TAG = "AudioService";
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    PlaybackState playbackState = PlaybackState.Stopped;
    AudioPlayer player;
    /** True while there is no player holding a source. */
    boolean released = true;
    final Handler handler = new Handler();
    /** Position updates: the first 100 ms after a start, then each tick of the timer. */
    final Runnable delayedTask = new AudioServiceRunnable(this);
    /**
     * Ticks delayedTask repeatedly for a seekable source; in this class it is started only in
     * playItem and stopped only in stop.
     */
    final RepeatingTimer timer = new RepeatingTimer(delayedTask);
    AudioCacheService cacheService;
    boolean cacheServiceBound;
    /**
     * Starts without focus. A granted requestAudioFocus sets Focused, AudioFocusHelper sets it on
     * each focus change, and giveUpAudioFocus resets it after a granted abandon.
     */
    AudioFocusState audioFocusState = AudioFocusState.NoFocusNoDuck;
    AudioFocusHelper audioFocusHelper;

    private final ServiceConnection cacheConnection = new AudioServiceCacheConnection(this);
    private Playlist playlist;
    private int playerType;
    /**
     * On by default, so a finished track moves to the next one unless a screen turns this off.
     */
    private boolean autoAdvance = true;
    private boolean verbose;
    private AudioItem currentItem;
    private String dataSource;
    private boolean playingFromCache;
    private String nowPlayingText = "";
    /**
     * Milliseconds to jump to once the next track is prepared. play reads it from SEEK_TO, and
     * handleUrl and changeTrack clear it to 0.
     */
    private int seekTo;
    /**
     * Kept so that the next playItem can cancel a lookup still running for the previous source.
     */
    private InfoLoadTask infoLoadTask;

    @Override
    public void onCreate() {
        super.onCreate();
        audioFocusHelper = new AudioFocusHelper(this);
        // The cache service is bound when this service is created, and BIND_AUTO_CREATE creates it
        // if it is not running.
        bindService(new Intent("com.mivorio.dev468896.app467435.AudioCache.action.START", null, this,
                AudioCacheService.class), cacheConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // stop runs while the cache service is still bound, so the current track's position is
        // written to the cache before the unbind.
        stop();
        if (cacheServiceBound) {
            unbindService(cacheConnection);
            cacheServiceBound = false;
            cacheService = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<AudioService>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();

            // ACTION_START and any other action fall through here and do nothing.
            if (ACTION_PLAY.equals(action))
                play(intent);
            else if (ACTION_PAUSE.equals(action))
                pause(true);
            else if (ACTION_STOP.equals(action))
                stop();
            else if (ACTION_NEXT.equals(action))
                next();
            else if (ACTION_PREVIOUS.equals(action))
                previous();
            else if (ACTION_SKIP.equals(action))
                skip();
            else if (ACTION_REWIND.equals(action))
                rewind();
        }
        // START_NOT_STICKY: after the process is killed, the system does not recreate the service
        // until a new start intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * These getters can be overridden, so a subclass can answer with different action strings.
     */
    public String getPlayAction() {
        return ACTION_PLAY;
    }

    public String getPauseAction() {
        return ACTION_PAUSE;
    }

    public String getStopAction() {
        return ACTION_STOP;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public String getPreviousAction() {
        return ACTION_PREVIOUS;
    }

    public String getSkipAction() {
        return ACTION_SKIP;
    }

    public String getRewindAction() {
        return ACTION_REWIND;
    }

    /** The type sent with STATE_CHANGED, so a screen can tell its own player's broadcasts. */
    int getPlayerType() {
        return playerType;
    }

    /** A second type code; SoundboardService supplies one, nothing here reads it. */
    int getSecondaryPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    /** Whether the end of a track moves on to the next one of the playlist. */
    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public void setRepeatMode(RepeatMode mode) {
        if (playlist != null)
            playlist.setRepeatMode(mode);
    }

    public ShuffleMode getShuffleMode() {
        return playlist != null ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public int getCurrentTrackIndex() {
        return playlist != null ? playlist.getCurrentIndex() : -1;
    }

    /** The URI of the track the player holds. */
    public String getCurrentSource() {
        return currentItem != null ? currentItem.getUri() : null;
    }

    public String getNowPlayingText() {
        return nowPlayingText;
    }

    /** Milliseconds, or -1 when no track is loaded. */
    public int getCurrentPosition() {
        return isLoaded() ? player.getCurrentPosition() : -1;
    }

    /** Milliseconds, or -1 when no track is loaded. */
    public int getDuration() {
        return isLoaded() ? player.getDuration() : -1;
    }

    public boolean isPlaying() {
        return playbackState == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return playbackState == PlaybackState.Paused;
    }

    public boolean isStopped() {
        return playbackState == PlaybackState.Stopped;
    }

    /** Stopped with no track ever loaded. */
    public boolean isIdle() {
        return playbackState == PlaybackState.Stopped && currentItem == null;
    }

    public boolean isActive() {
        return playbackState != PlaybackState.Stopped;
    }

    /** Prepared: playing or paused. */
    public boolean isLoaded() {
        return player != null && (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Paused);
    }

    public boolean isStreaming() {
        // Preparing counts as active, so a track that is still preparing already reports streaming
        // or cache play according to playingFromCache.
        return isActive() && !playingFromCache;
    }

    public boolean isPlayingFromCache() {
        return isActive() && playingFromCache;
    }

    /**
     * Plays the playlist's item at TRACK_INDEX (the current one without it) from SEEK_TO; the item
     * already loaded resumes when paused and goes on when playing.
     */
    void play(Intent intent) {
        // Focus is asked for before the item is looked up, even when no item is found.
        requestAudioFocus();
        // Without TRACK_INDEX the playlist's current index is used; with no playlist, item stays
        // null and the call ends.
        int index = intent.getIntExtra(EXTRA_TRACK_INDEX, getCurrentTrackIndex());
        AudioItem item = playlist != null ? playlist.getItem(index) : null;
        if (item == null)
            return;
        // Same track means the same type, URI and title. A track that is Preparing or Playing is
        // left alone; a Paused one resumes without reloading or seeking.
        if (playbackState != PlaybackState.Stopped && AudioItem.isSameTrack(item, currentItem)) {
            if (playbackState == PlaybackState.Paused) {
                setPlaybackState(PlaybackState.Playing);
                updateNotification(getNowPlayingText() + " (" + getString(R.string.audio_notification_playing) + ")");
                startPlayer();
            }
            return;
        }
        // The index is committed only once an item exists for it.
        playlist.setCurrentIndex(index);
        seekTo = intent.getIntExtra(EXTRA_SEEK_TO, 0);
        playItem(item);
    }

    /** Plays the address in the intent's data. */
    void handleUrl(Intent intent) {
        if (intent.getData() == null)
            return;
        String url = intent.getData().toString();
        requestAudioFocus();
        seekTo = 0;
        // The address is wrapped as a REMOTE item titled with itself and is not added to the
        // playlist, so getCurrentTrackIndex still reports the playlist's index.
        playItem(new AudioItem(url, AudioItem.TrackType.REMOTE, url, ""));
    }

    void playIfPaused(Intent intent) {
        if (playbackState == PlaybackState.Paused)
            play(intent);
    }

    void pauseIfPlaying() {
        // This is not a user pause, so pause(false) keeps audio focus.
        if (playbackState == PlaybackState.Playing)
            pause(false);
    }

    /** Pauses a playing track; a pause the user asked for also gives up audio focus. */
    void pause(boolean userRequest) {
        if (playbackState != PlaybackState.Playing)
            return;
        player.pause();
        setPlaybackState(PlaybackState.Paused);
        updateNotification(getNowPlayingText() + " (" + getString(R.string.audio_notification_paused) + ")");
        if (userRequest)
            giveUpAudioFocus();
    }

    void stop() {
        // The timer and the pending first update are removed first, so no position broadcast runs
        // against the player about to be released.
        timer.stop();
        handler.removeCallbacks(delayedTask);
        // The position is written while the player still exists; released keeps a second stop from
        // writing it again.
        if (currentItem != null && !released)
            onPlaybackStop();
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        released = true;
        giveUpAudioFocus();
        // Stopped is broadcast after the player is gone; stopSelf ends the service only once no
        // screen is still bound to it.
        setPlaybackState(PlaybackState.Stopped);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        stopSelf();
    }

    void next() {
        // When the playlist refuses the move, nothing changes and the current track goes on.
        if (playlist != null && playlist.moveNext(AdvanceMode.MANUAL))
            changeTrack();
    }

    void previous() {
        if (playlist != null && playlist.movePrevious())
            changeTrack();
    }

    /** Goes on to the next track, if one is loaded. */
    void skip() {
        // A track that is still preparing is not skipped, although next itself would move it.
        if (isLoaded())
            next();
    }

    void rewind() {
        if (isLoaded())
            seekTo(0);
    }

    public void seekTo(int position) {
        // A live stream not played from the cache is not seekable, so the request is dropped.
        if (isLoaded() && player.supports(PlayerFeature.SEEK_TO))
            player.seekTo(position);
    }

    private void changeTrack() {
        // TRACK_CHANGED with the new index is sent before the new item starts loading.
        Intent intent = new Intent(BROADCAST_TRACK_CHANGED);
        intent.putExtra(EXTRA_TRACK_INDEX, playlist.getCurrentIndex());
        sendBroadcast(intent);
        requestAudioFocus();
        seekTo = 0;
        playItem(playlist.getCurrentItem());
    }

    /** Loads the item into the player: a live stream after its status was read (StreamErrorListener). */
    private void playItem(AudioItem item) {
        // A stream lookup for the previous source is cancelled before the new item replaces
        // currentItem.
        if (infoLoadTask != null)
            infoLoadTask.cancel(true);
        // The outgoing track's position goes to the cache while currentItem still names that
        // track.
        if (currentItem != null && !released)
            onPlaybackReset();
        currentItem = item;
        String uri = item.getUri();
        // For example, a cached REMOTE track plays from cacheService.getPath(uri) and can seek,
        // while an uncached STREAM track keeps its URI and cannot.
        playingFromCache = cacheServiceBound && cacheService.isCached(uri);
        dataSource = playingFromCache ? cacheService.getPath(uri) : uri;
        // With no title, or an empty one, the URI is shown instead.
        nowPlayingText = item.getTitle() != null && item.getTitle().length() > 0 ? item.getTitle() : uri;
        if (player == null) {
            player = new AudioPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        } else {
            // The player is reused across tracks; reset returns it to the idle state, so
            // setDataSource can be called again.
            player.reset();
        }
        released = false;
        // A cached copy of a live stream is a file, so it counts as seekable.
        player.seekable = playingFromCache || !item.getTrackType().isLiveStream();
        setPlaybackState(PlaybackState.Preparing);
        onTitleChanged(nowPlayingText);
        updateNotification(nowPlayingText);
        // A source that cannot seek gets no timer or 100 ms update here; only the InfoLoadTask is
        // started for it.
        if (!player.seekable) {
            infoLoadTask = new InfoLoadTask(new StreamErrorListener(this));
            infoLoadTask.execute(uri);
        } else {
            // One update runs after 100 ms, then the repeating timer takes over;
            // runScheduledUpdate ignores ticks until the state reaches Playing.
            handler.postDelayed(delayedTask, 100L);
            timer.start();
            preparePlayer();
        }
    }

    /** Hands the source to the player, which calls onPrepared when it can play. */
    void preparePlayer() {
        // Preparing is set only when the state differs, so no second STATE_CHANGED follows the one
        // playItem already sent.
        if (playbackState != PlaybackState.Preparing)
            setPlaybackState(PlaybackState.Preparing);
        try {
            player.setDataSource(dataSource);
            player.prepareAsync();
        } catch (Exception e) {
            reportError(getString(R.string.error_accessing_audio_file));
        }
    }

    /** Stops, then tells the screens the message with ERROR (after Stopped, which clears the radio's title). */
    void reportError(String message) {
        stop();
        Intent intent = new Intent(BROADCAST_ERROR);
        intent.putExtra(EXTRA_ERROR_MESSAGE, message);
        sendBroadcast(intent);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playing is set before the seek and the start. The saved seek applies only to a seekable
        // source: SEEK_TO 30000 on a podcast resumes at 30 s, while an uncached live stream
        // ignores it.
        setPlaybackState(PlaybackState.Playing);
        updateNotification(getNowPlayingText() + " (" + getString(R.string.audio_notification_playing) + ")");
        if (seekTo > 0 && player.supports(PlayerFeature.SEEK_TO))
            player.seekTo(seekTo);
        startPlayer();
        // The cache status is written after the seek, so the stored position is the one the track
        // starts from.
        onPlaybackStart();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The finished track's cached position is reset to 0 before any move.
        onPlaybackComplete();
        // With autoAdvance off, no playlist, or a playlist that refuses an AUTOMATIC move, the
        // whole service stops.
        if (autoAdvance && playlist != null && playlist.moveNext(AdvanceMode.AUTOMATIC))
            changeTrack();
        else
            stop();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        reportError(getString(R.string.error_accessing_audio_file));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /** Starts the prepared player as audio focus allows: full volume, ducked, or held paused. */
    void startPlayer() {
        // Without focus and without ducking, a playing player is paused but playbackState stays
        // Playing, so a later focus gain seen by AudioFocusHelper starts it again.
        if (audioFocusState == AudioFocusState.NoFocusNoDuck) {
            if (player.isPlaying())
                player.pause();
            return;
        }
        // Ducking plays at a tenth of full volume, and any focused state restores 1.0.
        float volume = audioFocusState == AudioFocusState.NoFocusCanDuck ? 0.1f : 1.0f;
        player.setVolume(volume, volume);
        if (!player.isPlaying())
            player.start();
    }

    void requestAudioFocus() {
        // A denied request leaves the state unchanged, and audioFocusHelper is null only before
        // onCreate.
        if (audioFocusState != AudioFocusState.Focused && audioFocusHelper != null
                && audioFocusHelper.requestFocus(AudioManager.STREAM_MUSIC))
            audioFocusState = AudioFocusState.Focused;
    }

    private void giveUpAudioFocus() {
        if (audioFocusState == AudioFocusState.Focused && audioFocusHelper != null
                && audioFocusHelper.abandonFocus())
            audioFocusState = AudioFocusState.NoFocusNoDuck;
    }

    /** Sets the state on the service and its playlist and sends STATE_CHANGED. */
    void setPlaybackState(PlaybackState state) {
        // currentItem goes with every state, so even Stopped tells screens which track it
        // concerns.
        playbackState = state;
        if (playlist != null)
            playlist.setPlaybackState(state);
        if (verbose)
            Log.d(TAG, state + " " + getCurrentSource());
        Intent intent = new Intent(BROADCAST_STATE_CHANGED);
        intent.putExtra(EXTRA_STATE, state.name());
        intent.putExtra(EXTRA_PLAYER_TYPE, getPlayerType());
        intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
        sendBroadcast(intent);
    }

    /** Each tick while playing: the position. */
    void runScheduledUpdate() {
        // Ticks that come while Preparing or Paused send nothing.
        if (playbackState == PlaybackState.Playing && player != null)
            onProgressChanged(getCurrentSource(), player.getCurrentPosition());
    }

    void updateNotification(String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        // Android 8 and later need a channel before notify; creating the same channel again keeps
        // its existing settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        builder.setSmallIcon(android.R.drawable.ic_media_play).setContentTitle(getString(R.string.app_name))
                .setContentText(text).setOngoing(true);
        // Notifying with the same id replaces the earlier notification, and stop cancels it by
        // that id.
        manager.notify(NOTIFICATION_ID, builder.getNotification());
    }

    /** Sends NOW_PLAYING_TEXT_CHANGED. */
    protected void onTitleChanged(String title) {
        Intent intent = new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED);
        intent.putExtra(EXTRA_NOW_PLAYING_TEXT, title);
        sendBroadcast(intent);
    }

    /** Sends POSITION_CHANGED for the track (its URI) at the position in milliseconds. */
    protected void onProgressChanged(String file, long position) {
        Intent intent = new Intent(BROADCAST_POSITION_CHANGED);
        // MediaPlayer positions are int milliseconds, so casting to int for the extra loses
        // nothing.
        intent.putExtra(EXTRA_SEEK_POSITION, (int) position);
        intent.putExtra(EXTRA_FILE, file);
        sendBroadcast(intent);
    }

    /** The cache shows the track as playing from its file or streaming. */
    protected void onPlaybackStart() {
        // Playing from the file is marked PLAYING and playing from the URI is marked STREAMING,
        // both at the position just after the seek.
        setCacheStatus(player.getCurrentPosition(), playingFromCache ? CacheStatus.PLAYING : CacheStatus.STREAMING);
    }

    /** The cache keeps the stopped track's position. */
    protected void onPlaybackStop() {
        // isLoaded is false when stopping during Preparing, so 0 is stored in that case.
        setCacheStatus(isLoaded() ? player.getCurrentPosition() : 0, CacheStatus.STOPPED);
    }

    /** A finished track starts from the beginning next time. */
    protected void onPlaybackComplete() {
        setCacheStatus(0, CacheStatus.STOPPED);
    }

    /** The track being left for another keeps its position. */
    protected void onPlaybackReset() {
        onPlaybackStop();
    }

    private void setCacheStatus(int position, CacheStatus status) {
        // Without a bound cache service, or with no current track, the update is dropped.
        if (cacheServiceBound && currentItem != null)
            cacheService.setProgress(currentItem.getUri(), position, status);
    }
}
