/*
 * Deletes the file whose path is the first execute argument on a background thread. On completion
 * it reports to the callback whether the file was deleted. Cancelling drops the callback, and a
 * task cancelled before deleting leaves the file alone.
 */
package com.mivorio.dev468896.app467435;

import android.os.AsyncTask;

import java.io.File;

final class FileDeleteTask extends AsyncTask implements Cancellable {
    private FileDeleteCallback callback;
    
    public FileDeleteTask(FileDeleteCallback callback) {
        this.callback = callback;
    }
    
    @Override
    protected final Object doInBackground(Object[] params) {
        String path = (String)params[0];
        File file = new File(path);
        boolean deleted = false;
        if (!isCancelled()) {
            deleted = file.delete();
        }
        // The boolean is boxed to a Boolean here and unboxed again in onPostExecute.
        return deleted;
    }
    
    @Override
    protected final void onCancelled() {
        // With the callback cleared, a later onPostExecute cannot report to it.
        callback = null;
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        Boolean deleted = (Boolean)result;
        if (!isCancelled() && callback != null) {
            callback.onDeleted(deleted.booleanValue());
        }
    }
}
