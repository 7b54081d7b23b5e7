/*
 * Runs queued intents one at a time on the IntentService worker thread, so downloads never
 * overlap. A download is refused if the target exists. Otherwise it is requested, checked by
 * status code and content type, and copied to the temporary file with throttled PROGRESS
 * broadcasts. A cancel has two steps. onStartCommand runs as the intent arrives and marks the uri
 * in the shared set that the copy loop polls. The CANCEL intent itself later reaches
 * onHandleIntent, which clears the mark.
 */
package com.mivorio.dev468896.app467435;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads FROM_URI over HTTP to TO_PATH, one intent at a time, reporting DOWNLOADING, PROGRESS
 * (PROGRESS_BYTES, TOTAL_BYTES), DOWNLOADED, CANCELLED and ERROR (ERROR_MESSAGE) broadcasts. The
 * track is written to TO_PATH + ".tmp" and renamed when complete; a cancelled or failed download
 * drops that file.
 */
public class FileDownloader extends IntentService {
    /**
     * An intent with this action stops the download whose FROM_URI it carries instead of starting
     * one.
     */
    static final String ACTION_CANCEL = "com.mivorio.dev468896.app467435.FileDownloader.action.CANCEL";

    /** Uris whose download was cancelled; a CANCEL must not wait behind the download it stops. */
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The name is given to the worker thread.
     */
    public FileDownloader() {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Marked here, not in onHandleIntent, because this runs at once while a download may still
        // be in its loop. A uri marked before its download starts makes that download stop after
        // its first read.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction()))
            cancelled.add(intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI"));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String fromUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
        // The CANCEL comes after the download it stopped, so that download is over by now.
        if (ACTION_CANCEL.equals(intent.getAction())) {
            cancelled.remove(fromUri);
            return;
        }

        final String toPath = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.TO_PATH");
        final File toFile = new File(toPath);
        // An existing target fails unless OVERWRITE is set, before any network traffic.
        if (toFile.exists() && !intent.getBooleanExtra("com.mivorio.dev468896.app467435.extra.OVERWRITE", false)) {
            broadcastError(fromUri, "File exists: " + toPath);
            return;
        }

        final File tempFile = new File(toPath + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            final String accept = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.ACCEPT_HEADER");
            if (accept != null)
                connection.setRequestProperty("Accept", accept);

            // Sends the request; any code but 200, 206 included, ends in ERROR.
            final int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                broadcastError(fromUri, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }

            final String contentType = connection.getContentType();
            final ArrayList<String> unacceptable = intent.getStringArrayListExtra("com.mivorio.dev468896.app467435.extra.UNACCEPTABLE_MIME_TYPES");
            if (contentType != null && unacceptable != null) {
                // Parameters and case are dropped, so "Audio/MPEG; charset=x" becomes
                // "audio/mpeg"; list entries must be lowercase to match.
                final String mimeType = contentType.split(";")[0].trim().toLowerCase();
                if (unacceptable.contains(mimeType)) {
                    broadcastError(fromUri, "Unacceptable content type: " + mimeType);
                    return;
                }
            }

            // getContentLength gives -1 when the length is unknown or too big for an int, so
            // TOTAL_BYTES is then 0.
            final long totalBytes = Math.max(connection.getContentLength(), 0);
            broadcastDownloading(fromUri, toPath);

            long progressBytes = 0;
            // Starting at 0 makes the first chunk always send a PROGRESS broadcast.
            long lastProgress = 0;
            final InputStream in = connection.getInputStream();
            final OutputStream out = new FileOutputStream(tempFile);
            try {
                final byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    // Checked after each read, so the chunk in hand when the cancel is seen is
                    // never written.
                    if (cancelled.contains(fromUri))
                        break;
                    out.write(buffer, 0, count);
                    progressBytes += count;
                    // At most two PROGRESS broadcasts a second.
                    if (System.currentTimeMillis() - lastProgress >= 500) {
                        lastProgress = System.currentTimeMillis();
                        broadcastProgress(fromUri, progressBytes, totalBytes);
                    }
                }
            } finally {
                out.close();
                in.close();
            }

            // Asked again because a cancel that arrives after the last read still counts; the
            // partial file is then removed.
            if (cancelled.contains(fromUri)) {
                tempFile.delete();
                broadcastCancelled(fromUri);
            }
            else if (tempFile.renameTo(toFile)) {
                // A last PROGRESS with the full count, since the throttle may have skipped the
                // final chunks.
                broadcastProgress(fromUri, progressBytes, totalBytes);
                broadcastDownloaded(fromUri, toPath, intent.getBooleanExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", false));
            }
            else {
                tempFile.delete();
                broadcastError(fromUri, "Unable to write " + toPath);
            }
        } catch (IOException e) {
            // Also reached when the connection or the temporary file cannot be opened; delete then
            // just returns false.
            tempFile.delete();
            broadcastError(fromUri, e.toString());
        } finally {
            // Runs on every path, including the early returns after a bad status or content type.
            if (connection != null)
                connection.disconnect();
        }
    }

    private Intent broadcast(String action, String fromUri) {
        // The action is the broadcast prefix plus the event name, e.g. ending in
        // ".broadcast.PROGRESS", and FROM_URI is always added.
        final Intent broadcast = new Intent("com.mivorio.dev468896.app467435.FileDownloader.broadcast." + action);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", fromUri);
        return broadcast;
    }

    private void broadcastDownloading(String fromUri, String toPath) {
        sendBroadcast(broadcast("DOWNLOADING", fromUri).putExtra("com.mivorio.dev468896.app467435.extra.TO_PATH", toPath));
    }

    private void broadcastProgress(String fromUri, long progressBytes, long totalBytes) {
        sendBroadcast(broadcast("PROGRESS", fromUri)
                .putExtra("com.mivorio.dev468896.app467435.extra.PROGRESS_BYTES", progressBytes)
                .putExtra("com.mivorio.dev468896.app467435.extra.TOTAL_BYTES", totalBytes));
    }

    private void broadcastDownloaded(String fromUri, String toPath, boolean autoplay) {
        sendBroadcast(broadcast("DOWNLOADED", fromUri)
                .putExtra("com.mivorio.dev468896.app467435.extra.TO_PATH", toPath)
                .putExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", autoplay));
    }

    private void broadcastCancelled(String fromUri) {
        sendBroadcast(broadcast("CANCELLED", fromUri));
    }

    private void broadcastError(String fromUri, String errorMessage) {
        sendBroadcast(broadcast("ERROR", fromUri).putExtra("com.mivorio.dev468896.app467435.extra.ERROR_MESSAGE", errorMessage));
    }
}
