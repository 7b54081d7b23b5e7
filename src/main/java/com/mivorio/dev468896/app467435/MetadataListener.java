package com.mivorio.dev468896.app467435;

/**
 * Receives the stream status that InfoLoadTask read: StreamMetadata.empty() when it could not be read.
 */
interface MetadataListener {
    /**
     * When called from InfoLoadTask.onPostExecute this runs on the main thread, so views may be
     * touched.
     */
    void onMetadataLoaded(StreamMetadata metadata);
}
