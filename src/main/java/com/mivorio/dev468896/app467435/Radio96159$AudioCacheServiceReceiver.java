/*
 * A broadcast receiver that holds a Radio96159 reference; its onReceive ignores every intent it is
 * given.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio96159$AudioCacheServiceReceiver extends BroadcastReceiver {
	Radio96159 activity;

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}
}
