/*
 * Keeps a map of downloaded audio files and drives three helper services through intents.
 * FileDownloader fetches a uri into a path from createPath, while AudioCacheSaver and
 * AudioCacheLoader write and read the whole map under a file name. Their result broadcasts come
 * back to three receivers registered in onCreate. These update the map and the saving, loading and
 * queued file-name fields, then send AudioCache.broadcast.* events. Switching cache files is
 * serialised: queueCache saves the current file first, and the saver receiver starts the queued
 * load however that save ends. Commands arrive as onStartCommand actions or as direct calls
 * through the binder.
 */
package com.mivorio.dev468896.app467435;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Bound and started service that owns the in-memory audio cache map. It turns FileDownloader,
 * AudioCacheSaver and AudioCacheLoader broadcasts into AudioCache.broadcast.* events, and it
 * forwards CacheStateStore calls to the current map.
 */
public class AudioCacheService extends Service implements CacheStateStore {
    /**
     * Starts as a fresh AudioCacheMap so the forwarding methods work even before onCreate. The
     * loader receiver replaces it with the map it receives, and onDestroy sets it to null, which
     * is why every forwarding method checks for null.
     */
    CacheStateStore cache = new AudioCacheMap();

    CacheListener listener;

    /**
     * Name of the file the current map was loaded from. It is set only when a LOADED broadcast
     * matches loadingFileName; "" means nothing has been loaded yet, which makes queueCache load
     * directly instead of saving first.
     */
    String cacheFileName = "";
    /**
     * saving and savingFileName are set together by startSave and cleared together by the saver
     * receiver, onCreate and onDestroy. savingFileName is the only one read, to match SAVED,
     * CANCELLED and ERROR broadcasts and to stop a second save of the same name.
     */
    boolean saving;
    String savingFileName;
    /**
     * Same pairing as the saving fields, but for AudioCacheLoader: startLoad sets them, and the
     * loader receiver clears them on any matching result.
     */
    boolean loading;
    String loadingFileName;
    /**
     * A file waiting to be loaded once the current save ends; "" means none. queueCache fills it,
     * and the saver receiver, startLoad and a matching LOADED broadcast clear it.
     */
    String queuedFileName = "";

    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;

    private final Handler handler = new Handler();

    /**
     * Turns FileDownloader progress and result broadcasts into status changes on the current map.
     * Broadcasts whose FROM_URI is null, empty or not an entry in the map are ignored, so
     * downloads started outside this map leave it unchanged.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public FileDownloaderReceiver(AudioCacheService service) {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev468896.app467435.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
                // Only DOWNLOADING and DOWNLOADED are re-sent as AudioCache broadcasts here;
                // CANCELLED only updates the status.
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasEntry(fromUri)) {
                    final String toPath = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.TO_PATH");
                    service.cache.setStatus(fromUri, CacheStatus.DOWNLOADING);
                    service.broadcastDownloading(fromUri, toPath);
                }
            }

            // This is a separate if rather than an else-if, but an intent carries one action, so
            // at most one branch runs.
            if ("com.mivorio.dev468896.app467435.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasEntry(fromUri)) {
                    final String toPath = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.TO_PATH");
                    // The entry is marked available before its status becomes DOWNLOADED. The
                    // AUTOPLAY flag passes through from the intent that download() built, so the
                    // listener of the AudioCache broadcast can start playback.
                    service.cache.setAvailable(fromUri, true);
                    service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);

                    final boolean autoplay = intent.getBooleanExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", false);
                    service.broadcastDownloaded(fromUri, toPath, autoplay);
                }
            } else if("com.mivorio.dev468896.app467435.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasEntry(fromUri)) {
                    service.cache.setStatus(fromUri, CacheStatus.CANCELLED);
                }
            } else if("com.mivorio.dev468896.app467435.FileDownloader.broadcast.ERROR".equals(action)) {
                final String fromUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0 && service.cache.hasEntry(fromUri)) {
                    service.cache.setStatus(fromUri, CacheStatus.ERROR);
                    final String errorMessage = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.ERROR_MESSAGE");
                    // The downloader's error message is sent with the uri in the FILE extra. An
                    // empty or missing message sends FILE as "".
                    if (errorMessage != null && errorMessage.length() > 0)
                        service.broadcastErrorMessage(fromUri, errorMessage);
                    else
                        service.broadcastError();
                }
            }
        }
    }

    /**
     * Ends a save started by startSave. Every outcome (saved, cancelled or error) clears the
     * saving fields and then starts any queued load. So a cache switch requested through
     * queueCache goes ahead even when the save fails. A broadcast for a name other than
     * savingFileName is ignored.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheSaverReceiver(AudioCacheService service) { super(); this.service = service; }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev468896.app467435.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                final String fileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
                // Example: with savingFileName "a.dat" and queuedFileName "b.dat", a SAVED for
                // "a.dat" sends AudioCache SAVED, clears the saving fields and calls
                // startLoad("b.dat"). A SAVED for "c.dat" does nothing.
                if (fileName != null && fileName.equals(service.savingFileName)) {
                    service.broadcastSaved(fileName);

                    service.saving = false;
                    service.savingFileName = "";

                    if (service.queuedFileName != null && service.queuedFileName.length() > 0) {
                        // startLoad already clears queuedFileName when the names match; the next
                        // line clears it even when startLoad refuses, for example because that
                        // name is already loading.
                        service.startLoad(service.queuedFileName);
                        service.queuedFileName = "";
                    }
                }
            }
            else if ("com.mivorio.dev468896.app467435.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                final String fileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
                if (fileName != null && fileName.equals(service.savingFileName)) {
                    service.broadcastCancelled(fileName);

                    service.saving = false;
                    service.savingFileName = "";

                    if (service.queuedFileName != null && service.queuedFileName.length() > 0) {
                        service.startLoad(service.queuedFileName);
                        service.queuedFileName = "";
                    }
                }
            }
            else if ("com.mivorio.dev468896.app467435.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                final String fileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
                if (fileName != null && fileName.equals(service.savingFileName)) {
                    service.broadcastError();

                    service.saving = false;
                    service.savingFileName = "";

                    if (service.queuedFileName != null && service.queuedFileName.length() > 0) {
                        service.startLoad(service.queuedFileName);
                        service.queuedFileName = "";
                    }
                }
            }
        }
    }

    /**
     * Ends a load started by startLoad. Only LOADED changes cacheFileName and the map; cancel and
     * error leave the previous map and file name in place and only clear the loading fields.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {
        final AudioCacheService service;

        public AudioCacheLoaderReceiver(AudioCacheService service) { super(); this.service = service; }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            if ("com.mivorio.dev468896.app467435.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                final String fileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
                if (fileName != null && fileName.equals(service.loadingFileName)) {
                    service.cacheFileName = fileName;
                    // The whole map is replaced by the parcelled copy from the loader, so entries
                    // and statuses held before the load are dropped.
                    service.cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev468896.app467435.extra.AUDIO_CACHE");
                    if (fileName.equals(service.queuedFileName)) {
                        service.queuedFileName = "";
                    }

                    // The loaded map gets a LoaderCacheListener built from this receiver, in place
                    // of the ServiceCacheListener that onCreate installs on the first map.
                    service.cache.setListener(new LoaderCacheListener(this));
                    service.broadcastLoaded(fileName);

                    service.loading = false;
                    service.loadingFileName = "";
                }
            }
            else if ("com.mivorio.dev468896.app467435.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                final String fileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
                if (fileName != null && fileName.equals(service.loadingFileName)) {
                    service.broadcastCancelled(fileName);

                    service.loading = false;
                    service.loadingFileName = "";
                }
            }
            else if ("com.mivorio.dev468896.app467435.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                final String fileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
                if (fileName != null && fileName.equals(service.loadingFileName)) {
                    service.broadcastError();

                    service.loading = false;
                    service.loadingFileName = "";
                }
            }
        }
    }

    /**
     * Each CacheStateStore method below forwards to the current map, which may have been swapped
     * by a load. When the map is null they return a fixed default or do nothing.
     */
    @Override
    public void setAvailable(String fromUri, boolean available) {
        if (cache != null)
            cache.setAvailable(fromUri, available);
    }

    @Override
    public String getCacheDirPath() { return (cache != null) ? cache.getCacheDirPath() : ""; }

    @Override
    public void setProgress(String fromUri, int progress, CacheStatus status) {
        if (cache != null)
            cache.setProgress(fromUri, progress, status);
    }

    @Override
    public void setStatus(String fromUri, CacheStatus status) {
        if (cache != null)
            cache.setStatus(fromUri, status);
    }

    @Override
    public void setPath(String fromUri, String path) {
        if (cache != null)
            cache.setPath(fromUri, path);
    }

    @Override
    public void setProgress(String fromUri, int progress) {
        if (cache != null)
            cache.setProgress(fromUri, progress);
    }

    @Override
    public CacheItem getItem(String fromUri) {
        return (cache != null) ? cache.getItem(fromUri) : CacheItem.empty();
    }

    @Override
    public String createPath(String fromUri) {
        return (cache != null) ? cache.createPath(fromUri) : "";
    }

    @Override
    public CacheStatus getStatus(String fromUri) { return (cache != null) ? cache.getStatus(fromUri) : CacheStatus.NONE; }

    @Override
    public boolean isCached(String fromUri) { return (cache != null) ? cache.isCached(fromUri) : false; }

    @Override
    public String getPath(String fromUri) {
        return (cache != null) ? cache.getPath(fromUri) : "";
    }

    /**
     * -1 is the fallback when no map exists.
     */
    @Override
    public int getProgress(String fromUri) { return (cache != null) ? cache.getProgress(fromUri) : -1; }

    /**
     * Unlike the other methods this does not forward: it stores the listener on the service, and
     * the map keeps whatever listener onCreate or the loader receiver set.
     */
    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public String getTempPath(String fromUri) { return (cache != null) ? cache.getTempPath(fromUri) : ""; }

    @Override
    public boolean hasEntry(String fromUri) { return (cache != null) ? cache.hasEntry(fromUri) : false; }

    /**
     * Each broadcast helper adds CATEGORY_DEFAULT and uses the shared extra keys. FROM_URI and
     * TO_PATH carry the download source and target path; FILE or FILENAME names the item or the
     * cache file.
     */
    void broadcastDownloading(String fromUri, String toFile) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.DOWNLOADING");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.TO_PATH", toFile);
        sendBroadcast(broadcast);
    }

    void broadcastErrorMessage(String file, String errorMessage) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.ERROR_MESSAGE", errorMessage);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FILE", file);
        sendBroadcast(broadcast);
    }

    /**
     * Sends ERROR with an empty FILE extra, so receivers cannot tie it to a uri or cache file; the
     * saver and loader receivers use it for their errors.
     */
    void broadcastError() {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FILE", "");
        sendBroadcast(broadcast);
    }

    void broadcastFileError(String file) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FILE", file);
        sendBroadcast(broadcast);
    }

    void broadcastSaved(String file) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.SAVED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FILENAME", file);
        sendBroadcast(broadcast);
    }

    void broadcastLoaded(String file) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.LOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FILENAME", file);
        sendBroadcast(broadcast);
    }

    void broadcastCancelled(String file) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.CANCELLED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FILENAME", file);
        sendBroadcast(broadcast);
    }

    void broadcastDownloaded(String fromUri, String toFile, boolean autoplayOnCompletion) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.DOWNLOADED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.TO_PATH", toFile);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", autoplayOnCompletion);
        sendBroadcast(broadcast);
    }

    /**
     * The status goes out as its enum name string, so receivers must convert it back, for example
     * with CacheStatus.valueOf.
     */
    void broadcastStatusChange(String fromUri, CacheStatus status) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.STATUS_CHANGE");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.STATUS", status.name());
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FILE", fromUri);
        sendBroadcast(broadcast);
    }

    void broadcastDeleted(String fromUri, String toFile) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.DELETED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.TO_PATH", toFile);
        sendBroadcast(broadcast);
    }

    void broadcastAlreadyInCache(String fromUri, String toFile, boolean autoplayOnCompletion) {
        final Intent broadcast = new Intent();
        broadcast.setAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.ALREADY_IN_CACHE");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", fromUri);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.TO_PATH", toFile);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", autoplayOnCompletion);
        sendBroadcast(broadcast);
    }

    /**
     * Starts AudioCacheSaver with a parcelled copy of the map. The cast needs the current map to
     * be an AudioCacheMap, as both the initial map and a loaded map are. A request for the name
     * already being saved is ignored, so repeated SAVE_CACHE actions do not start duplicate saves;
     * a different name replaces savingFileName, so only the newest save's result is matched.
     */
    void startSave(String cacheFileName) {
        if (cacheFileName != null && cacheFileName.length() > 0 && cache != null && !cacheFileName.equals(savingFileName)) {
            final Intent intentSave = new Intent(this, AudioCacheSaver.class);
            intentSave.putExtra("com.mivorio.dev468896.app467435.extra.AUDIO_CACHE", (AudioCacheMap)cache);
            intentSave.putExtra("com.mivorio.dev468896.app467435.extra.FILENAME", cacheFileName);
            saving = true;
            savingFileName = cacheFileName;
            startService(intentSave);
        }
    }

    /**
     * Mirrors startSave for AudioCacheLoader, but sends only the file name. It also needs a
     * non-null map, so it does nothing after onDestroy. Starting the queued name clears the queue
     * so the saver receiver does not start it a second time.
     */
    void startLoad(String cacheFileName) {
        if (cacheFileName != null && cacheFileName.length() > 0 && cache != null && !cacheFileName.equals(loadingFileName)) {
            final Intent intentLoad = new Intent(this, AudioCacheLoader.class);
            intentLoad.putExtra("com.mivorio.dev468896.app467435.extra.FILENAME", cacheFileName);
            loading = true;
            loadingFileName = cacheFileName;
            startService(intentLoad);
            if (cacheFileName.equals(queuedFileName))
                queuedFileName = "";
        }
    }

    // Facade Methods
    public boolean download(String fromUri, boolean redownload, boolean autoplayOnCompletion) {
        if (cache == null || fromUri == null || fromUri.length() <= 0)
            return false;

        // Example: redownload false, the uri is cached and its path exists, so the status becomes
        // READY and ALREADY_IN_CACHE is sent without any network use. If the cached path no longer
        // exists, control falls through and the file is fetched again.
        if (!redownload && cache.isCached(fromUri)) {
            final String toPath = cache.getPath(fromUri);
            if (new File(toPath).exists()) {
                cache.setStatus(fromUri, CacheStatus.READY);
                broadcastAlreadyInCache(fromUri, toPath, autoplayOnCompletion);
                return true;
            }
        }

        // The status is QUEUED until FileDownloader reports DOWNLOADING. cancelDownload ignores
        // QUEUED entries, so a download cannot be cancelled in that window.
        if (NetworkUtil.isConnected()) {
            cache.setStatus(fromUri, CacheStatus.QUEUED);
            final File audioDir = new File(cache.getCacheDirPath());
            // The cache directory is created before the path is assigned so the downloader can
            // write into it; mkdirs returns false when the directory already exists, which is
            // ignored.
            audioDir.mkdirs();
            cache.setPath(fromUri, cache.createPath(fromUri));

            final Intent downloadIntent = new Intent(this, FileDownloader.class);
            downloadIntent.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", fromUri);
            downloadIntent.putExtra("com.mivorio.dev468896.app467435.extra.TO_PATH", cache.getPath(fromUri));
            downloadIntent.putExtra("com.mivorio.dev468896.app467435.extra.ACCEPT_HEADER", "audio/*");
            downloadIntent.putExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", autoplayOnCompletion);
            // OVERWRITE is always false here even when redownload is true; a fresh path from
            // createPath is assigned above before the download starts. Responses of type text/html
            // are listed as unacceptable to the downloader.
            downloadIntent.putExtra("com.mivorio.dev468896.app467435.extra.OVERWRITE", false);
            final ArrayList<String> unacceptableMimeTypes = new ArrayList<>();
            unacceptableMimeTypes.add("text/html");
            downloadIntent.putStringArrayListExtra("com.mivorio.dev468896.app467435.extra.UNACCEPTABLE_MIME_TYPES", unacceptableMimeTypes);

            startService(downloadIntent);
        }
        else
            return false;

        return true;
    }

    /**
     * A null or empty name does nothing. Trace: with no file loaded yet, queueCache("a.dat") loads
     * it directly. Once "a.dat" is loaded, queueCache("b.dat") saves "a.dat" and loads "b.dat"
     * afterwards, while queueCache("a.dat") only clears any pending queued file.
     */
    public void queueCache(String cacheFileName) {
        if (cacheFileName != null && cacheFileName.length() > 0) {
            if (this.cacheFileName != null && this.cacheFileName.length() != 0) {
                if (!cacheFileName.equals(this.cacheFileName)) {
                    // Save the current cache first; the queued file is loaded once saving finishes
                    queuedFileName = cacheFileName;
                    startSave(this.cacheFileName);
                }
                else
                    queuedFileName = "";
            }
            else
                startLoad(cacheFileName);
        }
    }

    /**
     * Returns false when there is no map, the uri is null or empty, there is no network, or the
     * uri is not cached. Otherwise it returns true at once, before any deletion has run.
     */
    public boolean deleteItem(String fromUri) {
        if (cache == null || fromUri == null || fromUri.length() <= 0 || !NetworkUtil.isConnected() || !cache.isCached(fromUri))
            return false;

        final String toPath = cache.getPath(fromUri);
        if (toPath != null && toPath.length() > 0) {
            final File file = new File(toPath);
            if (file.exists()) {
                // The file is deleted off the calling thread by FileDeleteTask; DeleteCallback
                // receives the service, uri and path to handle the result.
                new FileDeleteTask(new DeleteCallback(this, fromUri, toPath)).execute(toPath);
            }
            else {
                // When the file is already gone, the entry is only marked unavailable and READY,
                // with no task and no broadcast.
                cache.setAvailable(fromUri, false);
                cache.setStatus(fromUri, CacheStatus.READY);
            }
        }

        return true;
    }

    /**
     * Only a DOWNLOADING entry is cancelled, by sending the CANCEL action to FileDownloader; its
     * CANCELLED broadcast then sets the status through FileDownloaderReceiver. Entries in any
     * other status are left unchanged.
     */
    public void cancelDownload(String fromUri) {
        if (cache == null || fromUri == null || fromUri.length() <= 0)
            return;

        final CacheStatus status = cache.getStatus(fromUri);

        if (status == CacheStatus.QUEUED) {
            return;
        }
        else if (status == CacheStatus.DOWNLOADING) {
            final Intent intentCancel = new Intent("com.mivorio.dev468896.app467435.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
            intentCancel.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", fromUri);
            startService(intentCancel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new ServiceBinder wrapping this service is returned on each bind, so clients call the
        // facade methods directly.
        return new ServiceBinder<>(this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // true: onRebind() is called when clients bind again
        return true;
    }

    /**
     * Replaces a null map or AudioCacheMap.EMPTY with a new map, then registers each receiver only
     * if it is not already registered. A receiver that is registered here also has its saving or
     * loading fields reset, so stale names from before cannot match new broadcasts.
     */
    @Override
    public void onCreate() {
        if (cache == null || cache == AudioCacheMap.EMPTY)
            cache = new AudioCacheMap();

        cache.setListener(new ServiceCacheListener(this));

        if (downloaderReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev468896.app467435.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev468896.app467435.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev468896.app467435.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev468896.app467435.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null)
                registerPackageReceiver(downloaderReceiver, filter);
        }

        if (saverReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev468896.app467435.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCacheSaver.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);
            if (saverReceiver != null) {
                registerPackageReceiver(saverReceiver, filter);
                saving = false;
                savingFileName = "";
            }
        }

        if (loaderReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev468896.app467435.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCacheLoader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if (loaderReceiver != null) {
                registerPackageReceiver(loaderReceiver, filter);
                loading = false;
                loadingFileName = "";
            }
        }
    }

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps are
     * not delivered to it; older versions have no such flag.
     */
    private void registerPackageReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            this.registerReceiver(receiver, filter);
    }

    /**
     * Receivers are unregistered before the final save, so the SAVED result of that save is never
     * handled here. Clearing savingFileName first lets startSave accept cacheFileName even if that
     * same name was being saved. The save must run before the map is nulled, since startSave needs
     * a map.
     */
    @Override
    public void onDestroy() {
        if (downloaderReceiver != null) {
            this.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }

        if (saverReceiver != null) {
            this.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFileName = "";
        }

        if (loaderReceiver != null) {
            this.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFileName = "";
        }

        // Nothing is saved when no file was ever loaded, because startSave rejects the empty
        // cacheFileName.
        startSave(cacheFileName);

        if (cache != null)
            cache.setListener(null);
        // After this point every CacheStateStore method falls back to its default value: "",
        // false, -1, CacheStatus.NONE or CacheItem.empty().
        cache = null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final String action = intent.getAction();

        if (action.equals("com.mivorio.dev468896.app467435.AudioCache.action.START")) {
            /* We were started with a bare action command, do nothing */
         }
        else if (action.equals("com.mivorio.dev468896.app467435.AudioCache.action.SAVE_CACHE")) {
            // A missing or empty FILENAME falls back to the default cache file name, so SAVE_CACHE
            // and LOAD_CACHE use the same file by default.
            String cacheFileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
            if (cacheFileName == null || cacheFileName.length() == 0)
                cacheFileName = "com.mivorio.dev468896.app467435_cache.dat";

            startSave(cacheFileName);
         }
        else if (action.equals("com.mivorio.dev468896.app467435.AudioCache.action.LOAD_CACHE")) {
            String cacheFileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
            if (cacheFileName == null || cacheFileName.length() == 0)
                cacheFileName = "com.mivorio.dev468896.app467435_cache.dat";

            startLoad(cacheFileName);
        }
          else if (action.equals("com.mivorio.dev468896.app467435.AudioCache.action.SET_ITEM")) {

        }
        else if (action.equals("com.mivorio.dev468896.app467435.AudioCache.action.DOWNLOAD")) {
            final String fromUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
            final boolean redownload = intent.getBooleanExtra("com.mivorio.dev468896.app467435.extra.OVERWRITE", false);
            final boolean autoplayOnCompletion = intent.getBooleanExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", false);
            download(fromUri, redownload, autoplayOnCompletion);
        }
        else if (action.equals("com.mivorio.dev468896.app467435.AudioCache.action.DELETE")) {
            final String fromUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
            deleteItem(fromUri);
        }

        // START_NOT_STICKY: if the process is killed, the system does not restart the service
        // unless new start intents are pending.
        return Service.START_NOT_STICKY;
    }
}
