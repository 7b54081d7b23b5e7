/*
 * Shows file-download progress, cancellation and errors for the episode on screen. Every handled
 * broadcast carries a source URI, and only one equal to the activity's current file is acted on.
 * The handlers update the status text and the download progress bar, which is looked up on first
 * need, and then refresh the download menu items. onStart registers this receiver and onStop
 * unregisters it.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast12043_Episode$FileDownloaderReceiver extends BroadcastReceiver {
	final Podcast12043_Episode activity;

	public Podcast12043_Episode$FileDownloaderReceiver(Podcast12043_Episode episode) {
		activity = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev468896.app467435.FileDownloader.broadcast.PROGRESS".equals(action)) {
			String downloadUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
			// A blank URI is rejected here so that it cannot match the "" that getCurrentFile
			// returns when no track is loaded.
			if (downloadUri != null && downloadUri.length() > 0) {
				String source = activity.getCurrentFile();

				if (downloadUri != null && downloadUri.equals(source)) {
					// Both byte counts default to 0. A total of 0 or less means the size is
					// unknown, so only the received amount is shown and the bar is left as it was.
					long progressBytes = intent.getLongExtra("com.mivorio.dev468896.app467435.extra.PROGRESS_BYTES", 0);
					long totalBytes = intent.getLongExtra("com.mivorio.dev468896.app467435.extra.TOTAL_BYTES", 0);
	
					if (totalBytes > 0) {
						activity.showStatusMessage(TimeFormatter.formatProgress(context, progressBytes, totalBytes, context.getString(R.string.downloading_x_of_y_bytesize)));
						// ProgressBar takes int values, so both byte counts go through the same
						// toProgressUnits conversion before they become the bar's max and
						// progress.
						int downloadProgress = TimeFormatter.toProgressUnits(progressBytes);
						int downloadSize = TimeFormatter.toProgressUnits(totalBytes);
						if (activity.downloadProgress == null)
							activity.downloadProgress = (ProgressBar)activity.findViewById(R.id.download_progress);
						if (activity.downloadProgress != null) {
							activity.downloadProgress.setMax(downloadSize);
							activity.downloadProgress.setProgress(downloadProgress);
							// The bar hides once progress reaches the size. For example, 5,000,000
							// of 5,000,000 bytes gives equal units and GONE, while any smaller
							// count keeps it VISIBLE.
							activity.downloadProgress.setVisibility(downloadProgress >= downloadSize ? View.GONE : View.VISIBLE);
						}
					} else {
						activity.showStatusMessage(TimeFormatter.formatProgress(context, progressBytes, context.getString(R.string.downloading_x_bytesize)));
					}

					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev468896.app467435.FileDownloader.broadcast.CANCELLED".equals(action)) {
			String downloadUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
			if (downloadUri != null && downloadUri.length() > 0) {
				String source = activity.getCurrentFile();

				if (downloadUri != null && downloadUri.equals(source)) {
					activity.setStatusText(CacheStatus.CANCELLED);
					// A cancelled download hides the bar, looking it up first if no progress
					// broadcast has done so.
					if (activity.downloadProgress == null)
						activity.downloadProgress = (ProgressBar)activity.findViewById(R.id.download_progress);
					if (activity.downloadProgress != null)
						activity.downloadProgress.setVisibility(View.GONE);
					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev468896.app467435.FileDownloader.broadcast.ERROR".equals(action)) {
			String downloadUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
			if (downloadUri != null && downloadUri.length() > 0) {
				String source = activity.getCurrentFile();

				if (downloadUri != null && downloadUri.equals(source)) {
					String errorMsg = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.ERROR_MESSAGE");
					// A non-empty error text is shown through error_message; otherwise the generic
					// ERROR status description is used.
					if (errorMsg != null && errorMsg.length() > 0)
						activity.showStatusMessage(context.getString(R.string.error_message, errorMsg));
					else
						activity.setStatusText(CacheStatus.ERROR);
					// The bar is hidden on error, just as on cancel.
					if (activity.downloadProgress == null)
						activity.downloadProgress = (ProgressBar)activity.findViewById(R.id.download_progress);
					if (activity.downloadProgress != null)
						activity.downloadProgress.setVisibility(View.GONE);
					activity.updateMenuItems();
				}
			}
		}
	}
}
