package com.mivorio.dev468896.app467435;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the status of a live stream off the main thread: the SHOUTcast status page 7.html beside
 * the stream URL, handed to the listener as StreamMetadata (empty() when it can't be read).
 */
final class InfoLoadTask extends AsyncTask<String, Void, StreamMetadata> implements TrackInfoTask {
    final MetadataListener listener;

    InfoLoadTask(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected final StreamMetadata doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(new URL(urls[0]), "7.html").openConnection();
            // A SHOUTcast server answers its status page only to browsers; others get the stream.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            try {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // The whole page is read into memory before the body is looked for.
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
                String page = out.toString("UTF-8");
                int start = page.toLowerCase().indexOf("<body>");
                int end = page.toLowerCase().indexOf("</body>");
                // Both searches use the lowercased page so <BODY> matches too. start + 6 skips the
                // six characters of "<body>"; missing or misordered tags give empty().
                return start != -1 && end > start ? StreamMetadata.parse(page.substring(start + 6, end)) : StreamMetadata.empty();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure, including a bad URL or no urls[0], gives empty() rather than an error.
            return StreamMetadata.empty();
        }
    }

    @Override
    protected final void onPostExecute(StreamMetadata metadata) {
        listener.onMetadataLoaded(metadata);
    }
}
